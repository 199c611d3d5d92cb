package com.fenvolia.common.activity;

import android.app.Activity;

import io.reactivex.Single;

import java.util.List;

import kotlin.jvm.functions.Function0;

final class LoadFilesLambda implements Function0<Single<List<String>>> {
    final Activity activity;
    final String type;
    final boolean multiSelect;

    LoadFilesLambda(Activity activity, String type, boolean multiSelect) {
        this.activity = activity;
        this.type = type;
        this.multiSelect = multiSelect;
    }

    @Override
    public final Single<List<String>> invoke() {
        // All five flags are true, so every option is offered. browseFiles blocks, so it runs when
        // invoke is called, not when this object is built.
        return Single.just(BrowseForFiles.companion.browseFiles(activity, type, multiSelect, true, true, true, true, true));
    }
}
