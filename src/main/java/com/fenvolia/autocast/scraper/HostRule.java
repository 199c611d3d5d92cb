package com.fenvolia.autocast.scraper;

import android.net.Uri;

/**
 * Matches a url whose host is the rule's host or one of its subdomains.
 */
public class HostRule {
	private String host;
	private PreferredContentType contentType;

	public HostRule(String host, PreferredContentType contentType) {
		this.host = host;
		this.contentType = contentType;
	}

	public boolean matches(String value) {
		if (value == null)
			return false;
		String valueHost = Uri.parse(value.trim()).getHost();
		if (valueHost == null)
			return false;
		valueHost = valueHost.toLowerCase();
		return valueHost.equals(host) || valueHost.endsWith("." + host);
	}

	public PreferredContentType getContentType(String value) {
		return contentType;
	}
}
