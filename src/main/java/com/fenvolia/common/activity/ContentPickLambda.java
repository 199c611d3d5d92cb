/*
 * Deferred call that opens the content picker once listForType reaches the Files source.
 */
package com.fenvolia.common.activity;

import io.reactivex.Single;

import java.util.List;

import kotlin.jvm.functions.Function0;

final class ContentPickLambda implements Function0<Single<List<String>>> {
    final String type;
    final boolean multiSelect;

    ContentPickLambda(String type, boolean multiSelect) {
        this.type = type;
        this.multiSelect = multiSelect;
    }

    @Override
    public final Single<List<String>> invoke() {
        // Uses request code 4422 and leaves URIs unresolved here, because listForType resolves
        // content paths afterwards.
        return BrowseForFiles.companion.pickFiles(4422, type, multiSelect, false);
    }
}
