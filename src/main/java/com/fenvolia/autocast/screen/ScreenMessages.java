/*
 * Plain ArrayList of ScreenMessage under its own name, adding no behaviour.
 */
package com.fenvolia.autocast.screen;

import java.util.ArrayList;

public class ScreenMessages extends ArrayList<ScreenMessage> {
	private static final long serialVersionUID = -3243829442624029413L;

	public ScreenMessages() {
		super();
	}
	
	
}
