/*
 * Carries the list of connected sender names for connect and disconnect events. Two events compare
 * equal when they hold the same senders in any order.
 */
package com.fenvolia.autocast.request.event;

import com.fenvolia.common.tasker.TaskerVariable;

import java.util.ArrayList;

public class RequestEventDataSenders extends RequestEventData {
	private ArrayList<String> senders;

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Same size plus containment both ways: [a,b] equals [b,a], and [a,a,b] against [a,b,b]
		// also passes every check and returns true. A non-null obj of another type throws
		// ClassCastException.
		RequestEventDataSenders eventOld = (RequestEventDataSenders) obj;
		if (eventOld.getSenders().size() != getSenders().size())
			return false;
		for (String senderOld : eventOld.getSenders()) {
			if (!getSenders().contains(senderOld)) {
				return false;
			}
		}
		for (String sender : getSenders()) {
			if (!eventOld.getSenders().contains(sender)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Never returns null; a missing list is replaced by a new empty one.
	 */
	public ArrayList<String> getSenders() {
		if (senders == null)
			senders = new ArrayList<String>();
		return senders;
	}

	@TaskerVariable(Name = "senders", Label = "List of AutoCast Senders that are connected", Multiple = true)
	public String[] getSendersArray() {
		return getSenders().toArray(new String[getSenders().size()]);
	}

	public void setSenders(ArrayList<String> senders) {
		this.senders = senders;
	}
}
