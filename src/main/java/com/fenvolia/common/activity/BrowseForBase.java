/*
 * Base for preference pickers: the dialog title and message come from getTitle and getHelpMessage,
 * confirming calls completeSelection, which runs browse, and the subclass's picker then passes its
 * text to setResult, which hands it on to applyValue.
 */
package com.fenvolia.common.activity;

import android.content.Intent;
import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * A {@link TextPreferenceHandler} whose picker is run by browse() and hands its text to
 * setResult: clicking the preference asks getHelpMessage() and, on yes, browses.
 */
public abstract class BrowseForBase extends TextPreferenceHandler {
    protected PreferenceActivitySingle context;

    /**
     * The context is kept both here and in the parent, typed as PreferenceActivitySingle for use
     * by the subclasses' pickers.
     */
    public BrowseForBase(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference preference) {
        super(context, requestCode, preference);
        this.context = context;
    }

    public abstract String getTitle();

    public abstract String getHelpMessage();

    public abstract void browse();

    public abstract String getDefaultValue();

    protected abstract String getSecondaryText();

    /**
     * Whether clicking the preference offers the picker.
     */
    protected boolean isOverrideEnabled() {
        return true;
    }

    @Override
    protected boolean shouldShowDialog() {
        // The picker is offered only when isOverrideEnabled returns true, which holds unless a
        // subclass overrides it.
        return isOverrideEnabled();
    }

    @Override
    public String getDialogTitle() {
        return getTitle();
    }

    @Override
    public String getDialogMessage() {
        return getHelpMessage();
    }

    @Override
    public String getAddOrReplaceMessage() {
        return "Add to the current value or replace it?";
    }

    @Override
    protected String getExtraName() {
        return null;
    }

    @Override
    public void completeSelection() {
        browse();
    }

    /**
     * Puts the picked text in the preference; null (nothing picked) leaves it as it is.
     */
    protected void setResult(String result) {
        applyValue(result);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Subclasses call this to pass a result to the parent's onActivityResult handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
