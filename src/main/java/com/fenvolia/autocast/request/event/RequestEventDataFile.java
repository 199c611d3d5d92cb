/*
 * Event data that carries the playing file and its duration as Tasker variables, on top of the
 * sender data.
 */
package com.fenvolia.autocast.request.event;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * Event data naming the media file that plays and its duration.
 */
public class RequestEventDataFile extends RequestEventDataSenders {
	private String file;
	private String duration;

	@Override
	public boolean equals(Object obj) {
		// Objects are equal only when the sender data matches and the file matches; a change of
		// duration alone does not count.
		if (!super.equals(obj))
			return false;
		String fileOld = ((RequestEventDataFile) obj).getFile();
		// The file comparison is null-safe: two null files count as equal.
		return fileOld == null ? getFile() == null : fileOld.equals(getFile());
	}

	@TaskerVariable(Name = "file", Label = "Current Media File")
	public String getFile() {
		return file;
	}

	@TaskerVariable(Name = "duration", Label = "Current Media Duration")
	public String getDuration() {
		return duration;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
