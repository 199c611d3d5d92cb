/*
 * List adapter for screens that binds each Screen to a ScreenControl made by the given factory
 * inside the given ListView. All of its behaviour comes from ItemAdapter.
 */
package com.fenvolia.autocast.screen;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapters.ItemAdapter;
import com.fenvolia.common.controls.ControlFactory;

public class ScreenAdapter extends ItemAdapter<Screens, Screen, ScreenControl> {

	public ScreenAdapter(Activity context, Screens objects,
			ControlFactory<ScreenControl, Screen, Screens> controlFactory,
			ListView listView) {
		super(context, objects, controlFactory, listView);
	}

}
