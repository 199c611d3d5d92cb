/*
 * Plain ArrayList of ScreenValue under its own name, adding no behaviour.
 */
package com.fenvolia.autocast.screen;

import java.util.ArrayList;

public class ScreenValues extends ArrayList<ScreenValue> {
	private static final long serialVersionUID = -3128576335299214432L;

	public ScreenValues() {
		super();
	}

	
}
