/*
 * Holds the saved settings of a best-guess cast action (device, content type and value) as Tasker
 * values, and guesses which receiver element should show the value. When fired, a background
 * thread resolves an element id in a fixed order: the saved type, then scraper rules, then the
 * video host table, then the file extension or slideshow separator. It then passes the value to a
 * new IntentCastScreen for the "media" screen and starts its service, or shows a toast if nothing
 * matched. The static lookup tables are built lazily under the class lock, and the scrapers are
 * built lazily per instance.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigCastBestGuess;
import com.fenvolia.autocast.scraper.PreferredContentType;
import com.fenvolia.autocast.scraper.ExtensionRule;
import com.fenvolia.autocast.scraper.HostRule;
import com.fenvolia.autocast.scraper.ExtensionScraper;
import com.fenvolia.autocast.scraper.HostScraper;
import com.fenvolia.autocast.scraper.ScrapeResult;
import com.fenvolia.autocast.screen.ScreenField;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

public class IntentCastBestGuess extends IntentActionBase {

	/**
	 * Static tables filled on first use by the synchronized getters below, so read them only
	 * through those getters.
	 */
	private static HashMap<String, PreferredContentType> videoHosts;
	private static HashMap<String, PreferredContentType> extensionTypes;
	private static HashMap<PreferredContentType, String> elementIdByType;
	/**
	 * Created on first use by getHostScraper; the getter is not synchronized and normally runs on
	 * the fire thread.
	 */
	private HostScraper hostScraper;
	private ExtensionScraper extensionScraper;

	public IntentCastBestGuess(Context context) {
		super(context);
	}

	public IntentCastBestGuess(Context context, Intent intent) {
		super(context, intent);
	}

	private HostScraper getHostScraper(Context context) {
		if (hostScraper == null) {
			hostScraper = new HostScraper(context, getScrapeListener());
		}
		return hostScraper;
	}

	/**
	 * Maps a content type to the receiver element id used as a Tasker key; a type with no entry
	 * yields null, which fire treats as unresolved.
	 */
	public synchronized static HashMap<PreferredContentType, String> getElementIdByType() {
		if (elementIdByType == null) {
			elementIdByType = new HashMap<>();
			elementIdByType.put(PreferredContentType.Video, "receiverVideoElement");
			elementIdByType.put(PreferredContentType.Audio, "receiverAudioElement");
			elementIdByType.put(PreferredContentType.Image, "receiverImageElement");
			elementIdByType.put(PreferredContentType.ImageAndVideo, "slideShow");
		}
		return elementIdByType;
	}

	private ExtensionScraper getExtensionScraper(Context context) {
		if (extensionScraper == null) {
			extensionScraper = new ExtensionScraper(context, getScrapeListener());
		}
		return extensionScraper;
	}

	/**
	 * Keys are matched as substrings of the lowercased value, so "m.youtube.com/watch" matches
	 * "youtube.com".
	 */
	private synchronized static HashMap<String, PreferredContentType> getVideoHosts() {
		if (videoHosts == null) {
			videoHosts = new HashMap<>();
			videoHosts.put("youtube.com", PreferredContentType.Video);
			videoHosts.put("youtu.be", PreferredContentType.Video);
		}
		return videoHosts;
	}	

	/**
	 * Keys carry no dot and are matched with endsWith, so "song.mp3" gives Audio and then
	 * "receiverAudioElement", but "clipmp4" also counts as Video.
	 */
	private synchronized static HashMap<String, PreferredContentType> getExtensionTypes() {
		if (extensionTypes == null) {
			extensionTypes = new HashMap<>();
			extensionTypes.put("png", PreferredContentType.Image);
			extensionTypes.put("jpg", PreferredContentType.Image);
			extensionTypes.put("gif", PreferredContentType.Image);
			extensionTypes.put("mp4", PreferredContentType.Video);
			extensionTypes.put("mp3", PreferredContentType.Audio);
			extensionTypes.put("wav", PreferredContentType.Audio);
			extensionTypes.put("mkv", PreferredContentType.Video);
		}
		return extensionTypes;
	}
	
	/**
	 * Within each rule list the first matching rule wins, but an extension match replaces a host
	 * match. If no rule matches, the passed-in elementId comes back unchanged; a matching rule
	 * whose type has no entry sets null.
	 */
	public String resolveScraperElement(Context context, String value, String elementId) {
		for (HostRule hostRule:getHostScraper(context).getRules()) {
			if(hostRule.matches(value)) {
				elementId = getElementIdByType().get(hostRule.getContentType(value));
				break;
			}
		}
		
		for (ExtensionRule extensionRule:getExtensionScraper(context).getRules()) {
			if(extensionRule.matches(value)) {
				elementId = getElementIdByType().get(extensionRule.getContentType(value));
				break;
			}
		}
		return elementId;
	}

	/**
	 * No break: every host is checked and a later match overwrites an earlier one. Null or empty
	 * input returns elementId as given.
	 */
	public String resolveElementByHost(String value, String elementId) {
		if (!Util.isEmpty(value)) {
			for (String host : getVideoHosts().keySet()) {
				if (value.toLowerCase().contains(host)) {
					PreferredContentType contentType = getVideoHosts().get(host);
					elementId = getElementIdByType().get(contentType);
				}
			}
		}
		return elementId;
	}
	public void setBestGuessType(String value) {
		setTaskerValue(R.string.config_BestGuessType, value);
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addStringKey(R.string.config_CastDevice);
		addStringKey(R.string.config_BestGuessType);
		addStringKey(R.string.config_BestGuessValue);
	}

	@Override
	protected void appendToStringBlurb(StringBuilder sb) {
		appendIfNotNull(sb, "Cast Device", getCastDeviceName());
		appendIfNotNull(sb, "Value to Cast", getBestGuessValue());
		appendIfNotNull(sb, "Content Type", getBestGuessTypeName());
		super.appendToStringBlurb(sb);
	}

	/**
	 * One no-op callback shared by both scrapers, which are used here only for their rules.
	 */
	ResultCallback<ScrapeResult> scrapeListener = null;

	public ResultCallback<ScrapeResult> getScrapeListener() {
		if (scrapeListener == null) {
			// scrape results are not used here
			scrapeListener = new ResultCallback<ScrapeResult>() {

				@Override
				public void run(ScrapeResult result) {
				}
			};
		}
		return scrapeListener;
	}

	public void setCastDevice(String castDevice) {
		setTaskerValue(R.string.config_CastDevice, castDevice);
	}

	public String getBestGuessType() {
		return getTaskerValue(R.string.config_BestGuessType);
	}

	public void setBestGuessValue(String value) {
		setTaskerValue(R.string.config_BestGuessValue, value);
	}

	/**
	 * Translates the stored value into its display entry using the parallel values and entries
	 * arrays.
	 */
	public String getBestGuessTypeName() {
		return getEntryFromListValue(R.array.config_BestGuessType_values,
				R.array.config_BestGuessType_entries, getBestGuessType());
	}

	public String getCastDevice() {
		return getTaskerValue(R.string.config_CastDevice);
	}

	public String getCastDeviceName() {
		return IntentCastScreen.getDeviceName(context, getCastDevice());
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigCastBestGuess.class;
	}

	@Override
	public void fire(final ResultCallback<ActionFireResult> result) {
		// Runs on a new thread so rule matching and service start stay off the caller's thread;
		// result is called from this thread.
		new Thread() {
			public void run() {
				// A saved type is used as the element id directly, so the config values must be
				// element ids such as "slideShow".
				String elementId = getBestGuessType();
				String value = getBestGuessValue();
				if (elementId == null) {
					elementId = resolveScraperElement(context, value, elementId);
				}

				if (elementId == null) {
					elementId = resolveElementByHost(value, elementId);
				}

				if (elementId == null && value != null) {
					if (!value.contains("=:=")) {
						for (String key : getExtensionTypes().keySet()) {
							if (value.endsWith(key)) {
								PreferredContentType preferredContentType = getExtensionTypes().get(
										key);
								elementId = getElementIdByType().get(preferredContentType);
								break;
							}
						}
					}
					else {
						elementId = "slideShow";
					}
				}
				
				if (elementId != null) {
					ScreenField field = new ScreenField();
					field.setId(elementId);
					IntentCastScreen intentCast = new IntentCastScreen(context);
					// "First Available Cast Device" is no saved device: no id lets selectDevice pick it.
					intentCast.setCastDevice("HAASUDHASDHH".equals(getCastDevice()) ? null : getCastDevice());
					// The receiver reads the value from the key named after the chosen element.
					intentCast.setTaskerValue(field.getId(), value);

					intentCast.setTaskerValue(field.getAutoPlayKey(), true);
					intentCast.setTaskerValue("slideShowSeparator", "=:=");
					intentCast.setScreenId("media");
					intentCast.startService();
				} else {
					Util.showToast(context, "Content doesn't seem to be supported");
				}
				// Reports success even when the content was unsupported and only the toast was
				// shown.
				result.run(new ActionFireResult(true));
			}
		}.start();

	}

	public String getBestGuessValue() {
		return getTaskerValue(R.string.config_BestGuessValue);
	}
	
	

}
