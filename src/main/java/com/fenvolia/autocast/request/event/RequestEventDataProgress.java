/*
 * Progress event data (current media time and volume) exposed as Tasker variables. Its equals
 * decides whether a new event differs from the old one, gated by Prefs under the "timeupdate" key.
 */
package com.fenvolia.autocast.request.event;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.TaskerVariable;

public class RequestEventDataProgress extends RequestEventDataFile {
	private String currentTime;
	private String volume;
	@Override
	public boolean equals(Object obj){
		if(obj==null)
			return false;
		boolean equal=super.equals(obj);
		// Outside the allowed "timeupdate" check interval the event counts as unchanged
		if(!Prefs.shouldSend(getContext(), "timeupdate", 2, false))
			return true;
		// Reached only when shouldSend allowed the check; the mark happens before any field
		// comparison, so it is taken even when the result ends up false.
		Prefs.markSent(getContext(), "timeupdate");
		// The cast runs for any non-null obj, so an object of another type throws
		// ClassCastException.
		RequestEventDataProgress progressOld=(RequestEventDataProgress)obj;
		if(!equal)
			return false;
		String currentTimeOld=progressOld.getCurrentTime();
		// Two null times count as equal; a null old time against a set new time gives false, and
		// volume takes no part in the comparison.
		if(currentTimeOld==null){
			equal=getCurrentTime()==null&&equal;
		}
		if(equal&&currentTimeOld!=null)
			equal=currentTimeOld.equals(getCurrentTime());
		return equal;
	}
	@TaskerVariable(Name = "currenttime", Label = "Current Media Time")
	public String getCurrentTime() {
		return currentTime;
	}
	@TaskerVariable(Name = "volume", Label = "Current Media Volume")
	public String getVolume() {
		return volume;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
}
