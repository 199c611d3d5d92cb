/*
 * Holds the extension rules for video, audio and image, and splits a value that lists several
 * items into those items.
 */
package com.fenvolia.autocast.scraper;

import android.content.Context;

import com.fenvolia.common.action.ResultCallback;

import java.util.ArrayList;

/**
 * Knows the file extensions of each content type.
 */
public class ExtensionScraper {
	private Context context;
	private ResultCallback<ScrapeResult> listener;
	private ArrayList<ExtensionRule> rules = new ArrayList<>();

	public ExtensionScraper(Context context, ResultCallback<ScrapeResult> listener) {
		this.context = context;
		this.listener = listener;
		rules.add(new ExtensionRule(PreferredContentType.Video, "mp4", "mkv"));
		rules.add(new ExtensionRule(PreferredContentType.Audio, "mp3", "wav"));
		// The rules are kept in this order, with video first.
		rules.add(new ExtensionRule(PreferredContentType.Image, "png", "jpg", "gif"));
	}

	public ArrayList<ExtensionRule> getRules() {
		// This returns the live list, so changes made by a caller affect this scraper.
		return rules;
	}

	/**
	 * The items of a value that holds several joined by "=:=", e.g. "a.jpg=:=b.jpg"; null for a
	 * single value.
	 */
	public ArrayList<String> scrape(String value) {
		// Values without the separator are single items and give null, not a one-item list.
		if (value == null || !value.contains("=:="))
			return null;
		ArrayList<String> items = new ArrayList<>();
		// Blank parts are dropped and the rest are trimmed: "a.jpg=:= =:=b.jpg " gives ["a.jpg",
		// "b.jpg"].
		for (String item : value.split("=:="))
			if (!item.trim().isEmpty())
				items.add(item.trim());
		return items;
	}
}
