/*
 * Supplies the date-and-time variant of BrowseForBase: title and prompt come from string
 * resources, there is no alt or default text, and showPicker runs the picker on a background
 * thread and passes its result to returnResult.
 */
package com.fenvolia.common.activity;

import com.fenvolia.common.R;
import com.fenvolia.common.dialogs.DialogDateTimePicker;

public class BrowseForDateTime extends BrowseForBase {
    @Override
    protected String getAltText() {
        return null;
    }

    @Override
    public String getDefaultText() {
        return null;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.date_and_time);
    }

    @Override
    public String getMessage() {
        return context.getString(R.string.do_you_want_to_pick_date_and_time);
    }

    @Override
    public void showPicker() {
        new Thread() {
            @Override
            public void run() {
                // The input view's current text is parsed as JSON to give the picker its starting
                // value.
                DialogDateTimePicker.DateTimeResult defaultDateTime = DialogDateTimePicker.DateTimeResult.fromJson(getInputView().getText());
                DialogDateTimePicker.DateTimeResult result = DialogDateTimePicker.pickDateTime(context, getTitle(), defaultDateTime);
                returnResult(result);
            }
        }.start();
    }

    protected BrowseForDateTime() {
        super(null, 0, null);
    }
}
