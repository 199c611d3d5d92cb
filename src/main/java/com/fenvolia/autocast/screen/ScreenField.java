/*
 * Screen element with helpers that derive related keys by appending a short suffix to the id; for
 * example, id "title" gives "titlev" for volume. Its type checks match exactly the lowercase
 * strings audio, image and video.
 */
package com.fenvolia.autocast.screen;

import com.fenvolia.autocast.AutoCastHelper;

public class ScreenField extends ScreenElement {
	public ScreenField() {
		super();
	}

	public String getAutoPlayKey() {
		return getId() + "a";
	}

	public String getPositionKey() {
		return getId() + "k";
	}

	public String getSlideshowTimeKey() {
		return getId() + "st";
	}

	public String getSubtitlesKey() {
		return getId() + "sub";
	}
	
	public String getTransitionTimeKey() {
		return getId() + "tt";
	}

	public String getVolumeKey() {
		return getId() + "v";
	}

	public boolean isAudio() {
		return "audio".equals(getType());
	}

	public boolean isImage() {
		return "image".equals(getType());
	}

	public boolean isMedia() {
		return AutoCastHelper.isMediaField(this);
	}

	public boolean isVideo() {
		return "video".equals(getType());
	}

	
}
