package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.d.f;
import io.reactivex.q;

/**
 * Base for pickers that deliver one T; the picked item's label becomes the preference result.
 */
public abstract class BrowseForRx<T> extends BrowseForBase {
    public BrowseForRx(PreferenceActivitySingle<?> context, int preferenceId, EditTextPreference myPreference) {
        super(context, preferenceId, myPreference);
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    public abstract String getLabel(T item);

    @Override
    public void browse() {
        // getLabel must handle any item createPicker delivers. Failures go to
        // DialogRx.errorConsumer() instead of setResult.
        createPicker().a(new f<T>() {
            @Override
            public void accept(T info) throws Exception {
                setResult(getLabel(info));
            }
        }, DialogRx.errorConsumer());
    }

    @Override
    protected String getSecondaryText() {
        return null;
    }

    public abstract q<T> createPicker();
}
