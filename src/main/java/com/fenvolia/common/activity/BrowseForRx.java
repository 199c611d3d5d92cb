/*
 * Base for pickers that deliver one item through an RxJava Single. Subclasses supply
 * createPicker() for the dialog and getLabel() for turning the chosen item into the preference
 * text. browse() connects the two through setResult.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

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
        // The success path writes the label. Errors go to DialogRx.errorConsumer(), so setResult
        // is not called when the picker fails.
        createPicker().subscribe(new Consumer<T>() {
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

    public abstract Single<T> createPicker();
}
