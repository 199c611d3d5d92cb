/*
 * RxJava mapping function that turns one component-to-drawable map entry into an IconEntry through
 * the owning pack's createEntry.
 */
package com.fenvolia.common.iconpack;

import io.reactivex.functions.Function;

import java.util.Map;

final class EntryMapper implements Function<Map.Entry, IconPack.IconEntry> {
    private final IconPack iconPack;

    EntryMapper(IconPack iconPack) {
        this.iconPack = iconPack;
    }

    @Override
    public IconPack.IconEntry apply(Map.Entry entry) throws Exception {
        return this.iconPack.createEntry(entry);
    }
}
