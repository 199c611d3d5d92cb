/*
 * Maps the icon-select activity result to its data URI string, turning a missing intent or missing
 * data into the shared cancelled exception.
 */
package com.fenvolia.common.activity;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

final class IpackIntentMapper implements Function1<Intent, String> {
    public static final IpackIntentMapper INSTANCE;

    @Override
    public final String invoke(Intent intent) {
        String dataString;
        // The assignment inside the condition lets one check cover both cases.
        if (intent == null || (dataString = intent.getDataString()) == null){
            throw BrowseForFiles.sneakyThrow(BrowseForFiles.companion.getCancelledException());
        }
        return dataString;
    }

    static {
        INSTANCE = new IpackIntentMapper();
    }
}
