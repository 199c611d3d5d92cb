/*
 * Adapts IconPack.parseAppFilter to an RxJava Function, carrying the refresh flag into the flatMap
 * that loadIconsAsync builds.
 */
package com.fenvolia.common.iconpack;

import io.reactivex.functions.Function;

final class ParseFunction implements Function {
    private final boolean refreshIcons;
    private final IconPack iconPack;

    ParseFunction(IconPack iconPack, boolean refreshIcons) {
        this.iconPack = iconPack;
        this.refreshIcons = refreshIcons;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The emitted value is passed along as parseAppFilter's second argument, which that method
        // does not read.
        return this.iconPack.parseAppFilter(this.refreshIcons, o);
    }
}
