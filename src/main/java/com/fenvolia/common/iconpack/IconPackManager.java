/*
 * Finds installed icon packs and keeps one shared IconPack per package. The packs are the apps
 * whose activities answer either of two theme intent actions, and they are cached in a map that is
 * rebuilt only on refresh. loadIcon turns an icon URI back into a bitmap by looking up its pack
 * and drawable name. All access goes through the lazily created singleton, which is bound to
 * App.getInstance().
 */
package com.fenvolia.common.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvolia.common.App;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class IconPackManager {
    private static IconPackManager instance;
    private Context context;
    private HashMap<String, IconPack> iconPacks = null;

    private IconPackManager(Context context) {
        this.context = context;
    }

    public static IconPackManager getInstance() {
        if (instance == null) {
            instance = new IconPackManager(App.getInstance());
        }
        return instance;
    }

    /**
     * Always returns a pack with its package name set; if the package cannot be found the error is
     * printed and label stays null.
     */
    private static IconPack buildIconPack(Context context, String packageName, IconPackManager manager) {
        IconPack pack = new IconPack(manager);
        pack.packageName = packageName;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pack.packageName, PackageManager.GET_META_DATA);
            pack.label = context.getPackageManager().getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pack;
    }

    public Context getContext() {
        return this.context;
    }

    public static Bitmap loadIcon(String uriRaw) {
        return loadIcon(Uri.parse(uriRaw));
    }

    /**
     * The authority names the pack package and the path after its leading slash names the
     * drawable, so "/ic_camera" becomes "ic_camera"; the URI must have a non-empty path.
     */
    public static Bitmap loadIcon(Uri uri) {
        String iconPackPackage = uri.getAuthority();
        String drawable = uri.getPath().substring(1);
        IconPack iconPack = IconPackManager.getInstance().getIconPack(iconPackPackage);
        // Unknown packages return null instead of loading; this lookup builds the pack map on
        // first use.
        if (iconPack == null) {
            return null;
        }
        return iconPack.loadDrawable(drawable);
    }

    /**
     * The pack lookup runs in a function flat-mapped onto RxSchedulers.ioMaybe(); when no packs
     * are installed the stream errors with NoIconPacksException instead of completing empty.
     */
    public Observable<IconPack> getIconPacksAsync(boolean refreshEntries) {
        return RxSchedulers.ioMaybe().flatMap(new Function() {
            public Observable<IconPack> getIconPacks(Object k) throws Exception {
                Collection<IconPack> packs = getIconPackMap(refreshEntries).values();
                if (packs.size() > 0) {
                    return Observable.fromIterable(packs);
                }

                return Observable.error(new NoIconPacksException());
            }

            @Override
            public Object apply(Object k) throws Exception {
                return getIconPacks(k);
            }
        });
    }

    /**
     * Synchronized, so concurrent callers never build the map twice at once; a refresh replaces
     * the whole map with new IconPack objects, which drops their parsed entries.
     */
    public synchronized HashMap<String, IconPack> getIconPackMap(boolean refreshEntries) {
        if (iconPacks == null || refreshEntries) {
            iconPacks = new HashMap<>();
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("org.adw.launcher.THEMES");
            final List<ResolveInfo> adwPacks = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            intent = new Intent("com.gau.go.launcherex.theme");
            final List<ResolveInfo> goPacks = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            List<ResolveInfo> packs = new ArrayList<ResolveInfo>();
            packs.addAll(adwPacks);
            packs.addAll(goPacks);
            // Results from both queries are merged and keyed by package name, so a package that
            // answers both actions or has several matching activities yields one pack.
            for (ResolveInfo info : packs) {
                IconPack pack = createIconPack(info.activityInfo.packageName);
                if (pack != null) {
                    iconPacks.put(pack.packageName, pack);
                }
            }
        }
        return iconPacks;
    }

    public IconPack getIconPack(String packageName) {
        return getIconPackMap(false).get(packageName);

    }

    private IconPack createIconPack(String packageName) {
        return buildIconPack(context, packageName, this);
    }
}
