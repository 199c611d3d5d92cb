/*
 * Offers a dialog for choosing an icon pack and writes the chosen pack's package name into the
 * preference. BrowseForRx subscribes to createPicker() and passes each emitted pack through
 * getLabel().
 */
package com.fenvolia.common.activity;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.iconpack.IconPack;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.Single;

public class BrowseForIconPack extends BrowseForRx<IconPack> {
    @Override
    public String getLabel(IconPack item) {
        return item.packageName;
    }

    @Override
    public String getTitle() {
        return context.getString(ConfigResources.StringRes.icon_pack);
    }

    @Override
    public String getHelpMessage() {
        return context.getString(ConfigResources.StringRes.do_you_want_help_icon_pack);
    }

    @Override
    public Single<IconPack> createPicker() {
        return DialogRx.pickIconPack(context);
    }

    /**
     * Hands the base a null context, id 0 and a null preference.
     */
    protected BrowseForIconPack() {
        super(null, 0, null);
    }
}
