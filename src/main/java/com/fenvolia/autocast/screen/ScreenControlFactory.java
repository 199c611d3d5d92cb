/*
 * Creates a new ScreenControl for each Screen, as the ControlFactory that ScreenAdapter's
 * constructor takes.
 */
package com.fenvolia.autocast.screen;

import android.app.Activity;

import com.fenvolia.common.adapters.ItemList;
import com.fenvolia.common.controls.ControlFactory;

public class ScreenControlFactory implements ControlFactory<ScreenControl, Screen,Screens> {

	@Override
	public ScreenControl create(Activity context, Screen item,ItemList<Screens,Screen> list) {
		return new ScreenControl(context, item,list);
	}

}
