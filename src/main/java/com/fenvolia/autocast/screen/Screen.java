/*
 * A list item for one screen definition, backed by a ScreenDescription parsed from JSON with
 * AutoCastHelper.json. fromJson and fromResource build a screen, copy its id and name from the
 * description and pass its URL through ScreenScraper.fixUrl. toJsonString writes the description
 * back out, which is the form ScreenDB stores.
 */
package com.fenvolia.autocast.screen;

import android.content.Context;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.scraper.ScreenScraper;
import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.items.ListItem;

public class Screen extends ListItem<Screens, Screen, ScreenControl> {
	private ScreenDescription screenDescription;
	private Context context;

	public Screen() {
	}

	public Screen(Context context) {
		this.context = context;
	}

	/**
	 * Any exception gives null plus an error message. This includes JSON that parses to no
	 * description, because getScreenDescription().getUrl() then throws a NullPointerException.
	 */
	public static Screen fromJson(Context context, String json) {
		Screen screen = null;
		try {
			screen = new Screen(context);
			screen.setFromJson(json);
			String url=screen.getScreenDescription().getUrl();
			if(url!=null){
				url=ScreenScraper.fixUrl(url);
				screen.getScreenDescription().setUrl(url);
			}
		} catch (Exception e) {
			screen = null;
			AutoCastHelper.showError(context, e.toString());
		}
		return screen;
	}

	public static Screen fromResource(Context context, int resId) {
		return Screen.fromJson(context,
				BitmapLoader.readRawResource(context, resId));
	}

	public ScreenDescription getScreenDescription() {
		return screenDescription;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * When parsing yields null, the id, name and description keep their previous values.
	 */
	public void setFromJson(String json) {
		ScreenDescription screenDescription = AutoCastHelper.json.fromJson(
				json, ScreenDescription.class);
		if (screenDescription != null) {
			setId(screenDescription.getId());
			setName(screenDescription.getName());
			setScreenDescription(screenDescription);
		}
	}

	public void setScreenDescription(ScreenDescription screenDescription) {
		this.screenDescription = screenDescription;
	}

	/**
	 * Only the description is serialised, so a name set later through withName is not written out
	 * unless the description carries it.
	 */
	public String toJsonString() {
		return AutoCastHelper.json.toJson(getScreenDescription());
	}

	public Screen withName(String name) {
		setName(name);
		return this;
	}

}
