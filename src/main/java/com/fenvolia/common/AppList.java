package com.fenvolia.common;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The installed apps, found by package name.
 */
public class AppList extends ArrayList<AppInfo> {
    public AppList() {
    }

    public AppList(Collection<AppInfo> apps) {
        super(apps);
    }

    public AppInfo getApp(String packageName) {
        for (AppInfo app : this) {
            if (app.getPackageName().equals(packageName)) return app;
        }
        return null;
    }
}
