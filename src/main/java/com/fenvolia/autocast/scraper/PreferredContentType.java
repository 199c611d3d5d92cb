/*
 * Kinds of content that can be preferred: video, image, audio, or image and video together.
 */
package com.fenvolia.autocast.scraper;

public enum PreferredContentType {
	Video,
	Image, 
	Audio,
	ImageAndVideo
}
