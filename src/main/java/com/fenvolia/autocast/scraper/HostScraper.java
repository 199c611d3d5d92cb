/*
 * Holds the host rules that mark a url as video, and returns such urls unchanged for playing.
 */
package com.fenvolia.autocast.scraper;

import android.content.Context;

import com.fenvolia.common.action.ResultCallback;

import java.util.ArrayList;

/**
 * Knows the hosts whose pages are videos.
 */
public class HostScraper {
	private Context context;
	private ResultCallback<ScrapeResult> listener;
	private ArrayList<HostRule> rules = new ArrayList<>();

	public HostScraper(Context context, ResultCallback<ScrapeResult> listener) {
		this.context = context;
		this.listener = listener;
		rules.add(new HostRule("youtube.com", PreferredContentType.Video));
		// Both the full host and the short host are listed, because a HostRule checks one host
		// only.
		rules.add(new HostRule("youtu.be", PreferredContentType.Video));
	}

	public ArrayList<HostRule> getRules() {
		// This returns the live list, so changes made by a caller affect this scraper.
		return rules;
	}

	/**
	 * The media address for a value. The receiver plays the known hosts' pages from their own
	 * address, so the address is kept as it is.
	 */
	public String scrape(String url) {
		return url;
	}
}
