/*
 * Plain ArrayList of ScreenField under its own name, adding no behaviour.
 */
package com.fenvolia.autocast.screen;

import java.util.ArrayList;

public class ScreenFields extends ArrayList<ScreenField> {
	private static final long serialVersionUID = -3128585335299214432L;

	public ScreenFields() {
		super();
	}

}
