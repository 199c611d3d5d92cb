/*
 * Uses the package name as id and the app's appicon URI as the icon.
 */
package com.fenvolia.common.dialogs.choice;

/**
 * An installed app as a choice, shown with the app's icon.
 */
public class AppChoiceItem extends ChoiceItem {
    public AppChoiceItem(String packageName, String appName) {
        super(packageName, appName, AppIconUri.create(packageName).toString());
    }
}
