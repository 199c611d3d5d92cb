/*
 * Decides whether a single value names a file of one content type by the way the value ends.
 */
package com.fenvolia.autocast.scraper;

import java.util.Arrays;
import java.util.List;

/**
 * Matches a single url or file path that ends with one of the extensions, as written (so
 * "SONG.MP3" is not "mp3"). Several values joined by "=:=" are left to the slideshow.
 */
public class ExtensionRule {
	private List<String> extensions;
	private PreferredContentType contentType;

	public ExtensionRule(PreferredContentType contentType, String... extensions) {
		this.contentType = contentType;
		// Arrays.asList gives a fixed-size list backed by the argument array.
		this.extensions = Arrays.asList(extensions);
	}

	public boolean matches(String value) {
		if (value == null || value.contains("=:="))
			return false;
		// For example, "clip.mp4" matches the video rule; the first matching extension ends the
		// search.
		for (String extension : extensions)
			if (value.endsWith(extension))
				return true;
		return false;
	}

	public PreferredContentType getContentType(String value) {
		// The value is not looked at, so every match gets the rule's one type.
		return contentType;
	}
}
