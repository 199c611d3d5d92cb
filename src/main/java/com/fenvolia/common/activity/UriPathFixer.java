/*
 * Post-processes picked URI strings from pickFiles, resolving content URIs only when resolveUris
 * is set.
 */
package com.fenvolia.common.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class UriPathFixer implements Function<ArrayList<String>, List<String>> {
    final boolean resolveUris;

    UriPathFixer(boolean resolveUris) {
        this.resolveUris = resolveUris;
    }

    @Override
    public final List<String> apply(ArrayList<String> it) {
        // Mask 6 forces decodeSpaces and toJavaFiles false, while replaceContent takes
        // resolveUris.
        return BrowseForFiles.Companion.postProcessPaths$default(BrowseForFiles.companion, it, resolveUris, false, false, 6, null);
    }
}
