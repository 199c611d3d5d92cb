/*
 * Lets the user choose one of the already paired Bluetooth devices and store either its name or
 * its MAC address. Everything runs on a new worker thread started by browse(), because the list
 * and choice dialogs block until answered. Each exit path calls setResult exactly once, with null
 * for no adapter, no paired devices, or a dismissed dialog.
 */
package com.fenvolia.common.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.dialogs.ChoiceDialog;
import com.fenvolia.common.dialogs.list.BluetoothDeviceItem;
import com.fenvolia.common.dialogs.list.ListDialog;

import java.util.Set;

public class BrowseForPairedBluetoothDevice extends BrowseForBase {

	@Override
	public String getDefaultValue() {

		return null;
	}

	@Override
	public String getTitle() {
		return context.getString(ConfigResources.StringRes.bluetooth_device);
	}

	@Override
	public String getHelpMessage() {
		return context.getString(ConfigResources.StringRes.do_you_want_help_bluetooth_device);
	}

	@Override
	public void browse() {
		// A worker thread is used because ListDialog.selectItem and ChoiceDialog.choose return
		// only after the user answers.
		new Thread() {

			@Override
			public void run() {
				final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// A null default adapter means the device has no usable Bluetooth. The result is
				// cleared before the message so the preference is not left waiting.
				if (mBluetoothAdapter == null) {
					setResult(null);
					Util.showMessage(context, "Bluetooth adapter not found. Is Bluetooth off?");
					return;
				}
				Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
				// A null or empty bonded set ends the browse with a null result, since there is
				// nothing to list.
				if (pairedDevices == null || pairedDevices.size() == 0) {
					setResult(null);
					Util.showMessage(context, "You don't have any paired devices. Please pair a device first to continue.");
					return;
				}

				// The first filter turns each device into a list row from its address and name.
				// The second filter supplies the address as the key for each entry.
				final BluetoothDevice deviceSelected = ListDialog.selectItem(getActivity(), context.getString(ConfigResources.StringRes.bluetooth_device), pairedDevices, new Filter<BluetoothDevice, BluetoothDeviceItem>() {

					@Override
					public BluetoothDeviceItem call(BluetoothDevice itemInput) throws Exception {
						return new BluetoothDeviceItem(itemInput.getAddress(), itemInput.getName(), null);
					}
				}, new Filter<BluetoothDevice, String>() {

					@Override
					public String call(BluetoothDevice device) throws Exception {
						return device.getAddress();
					}
				});

				if (deviceSelected == null) {
					setResult(null);
				} else {
					// A true answer means the first button, "Name", and false means "MAC". Null,
					// from a dismissed dialog, stores nothing.
					Boolean yes = ChoiceDialog.choose(context, "Name or MAC", "Do you want to use this device's name or MAC Address?", "Name", "MAC");
					if (yes == null) {
						setResult(null);
					} else if (yes) {
						setResult(deviceSelected.getName());
					} else {
						setResult(deviceSelected.getAddress());
					}
				}

			}
		}.start();

	}

	@Override
	protected String getSecondaryText() {
		return null;
	}

	protected BrowseForPairedBluetoothDevice() {
		super(null, 0, null);
	}

}
