/*
 * Row view for one screen in a list, built from the control_screen layout and showing only the
 * screen's name.
 */
package com.fenvolia.autocast.screen;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autocast.R;
import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.controls.ListController;

public class ScreenControl extends ListController<Screen, Screens, ScreenControl> {

	public ScreenControl(Activity context, Screen item,AdapterListener<Screens,Screen>list) {
		super(context, item,list);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.control_screen;
	}

	@Override
	public void populateControl(Screen item) {
		// The cast assumes control_screen holds a TextView with id textViewName; the item's name
		// is shown unchanged.
		TextView textViewName = (TextView) findViewById(R.id.textViewName);
		textViewName.setText(item.getName());
	}

	
}
