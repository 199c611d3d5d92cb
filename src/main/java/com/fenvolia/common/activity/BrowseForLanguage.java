/*
 * Offers a language picker and stores the chosen Locale as a text tag. BrowseForRx runs
 * createPicker() and writes getLabel() of the result.
 */
package com.fenvolia.common.activity;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.Single;

import java.util.Locale;

public class BrowseForLanguage extends BrowseForRx<Locale> {
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getLabel(Locale item) {
        // Below Lollipop the tag is built by hand; Locale("en","US") gives "en-US" both ways, but
        // a locale with no country gives "en-" here versus "en" from toLanguageTag().
        return AndroidVersion.isBelow(Build.VERSION_CODES.LOLLIPOP) ? item.getLanguage() + "-" + item.getCountry() : item.toLanguageTag();
    }

    @Override
    public String getTitle() {
        return context.getString(ConfigResources.StringRes.language);
    }

    @Override
    public String getHelpMessage() {
        return context.getString(ConfigResources.StringRes.do_you_want_help_language);
    }

    @Override
    public Single<Locale> createPicker() {
        return DialogRx.pickLanguage(context);
    }

    protected BrowseForLanguage() {
        super(null, 0, null);
    }
}
