/*
 * Adds a scheme to a screen address that lacks one.
 */
package com.fenvolia.autocast.scraper;

/**
 * Normalises a screen's web address.
 */
public class ScreenScraper {
	/**
	 * An address without a scheme, e.g. "example.com/screen", gets "http://".
	 */
	public static String fixUrl(String url) {
		// url must not be null, and surrounding spaces are dropped before the scheme check.
		String fixed = url.trim();
		if (!fixed.contains("://"))
			fixed = "http://" + fixed;
		return fixed;
	}
}
