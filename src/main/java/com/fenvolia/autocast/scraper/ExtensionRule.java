package com.fenvolia.autocast.scraper;

import java.util.Arrays;
import java.util.List;

/**
 * Matches a single url or file path by the extension of its path, ignoring case, query and
 * fragment. Several values joined by "=:=" are left to the slideshow.
 */
public class ExtensionRule {
	private List<String> extensions;
	private PreferredContentType contentType;

	public ExtensionRule(PreferredContentType contentType, String... extensions) {
		this.contentType = contentType;
		this.extensions = Arrays.asList(extensions);
	}

	public boolean matches(String value) {
		if (value == null || value.contains("=:="))
			return false;
		String path = value.trim().toLowerCase();
		int end = path.length();
		if (path.indexOf('#') >= 0) end = path.indexOf('#');
		if (path.indexOf('?') >= 0 && path.indexOf('?') < end) end = path.indexOf('?');
		path = path.substring(0, end);
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/'))
			return false;
		return extensions.contains(path.substring(dot + 1));
	}

	public PreferredContentType getContentType(String value) {
		return contentType;
	}
}
