package com.fenvolia.common;

/**
 * An installed app: its label and package name.
 */
public class AppInfo {
    private final String appName;
    private final String packageName;

    public AppInfo(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getLabel() {
        return appName;
    }

    public String getIconPath() {
        return com.fenvolia.common.dialogs.choice.AppIconUri.create(packageName).toString();
    }

    public String getPackageName() {
        return packageName;
    }
}
