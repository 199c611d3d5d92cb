/*
 * An immutable carrier of one status text, handed to a ResultCallback.
 */
package com.fenvolia.autocast.scraper;

/**
 * What a scraper reports to its listener while it works: a text to show.
 */
public class ScrapeResult {
	private String text;

	public ScrapeResult(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
