/*
 * Recognises a url by a host name that appears anywhere in it.
 */
package com.fenvolia.autocast.scraper;

/**
 * Matches a url that holds the rule's host, in any case.
 */
public class HostRule {
	private String host;
	private PreferredContentType contentType;

	public HostRule(String host, PreferredContentType contentType) {
		this.host = host;
		this.contentType = contentType;
	}

	public boolean matches(String value) {
		// Only the value is lowercased, so the host must be given in lowercase: "YouTube.com/x"
		// matches "youtube.com".
		return value != null && value.toLowerCase().contains(host);
	}

	public PreferredContentType getContentType(String value) {
		return contentType;
	}
}
