package com.fenvolia.common.iconpack;

import io.reactivex.d.g;

import java.util.Map;

final class EntryMapper implements g<Map.Entry, IconPack.IconEntry> {
    private final IconPack iconPack;

    EntryMapper(IconPack iconPack) {
        this.iconPack = iconPack;
    }

    @Override
    public IconPack.IconEntry apply(Map.Entry entry) throws Exception {
        return this.iconPack.createEntry(entry);
    }
}
