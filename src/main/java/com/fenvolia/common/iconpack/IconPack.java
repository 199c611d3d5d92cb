/*
 * Loads an installed icon pack's appfilter mapping and its theming bitmaps from that package's
 * resources. loadIconsAsync flat-maps the value from RxSchedulers.ioMaybe() through ParseFunction
 * into parseAppFilter. parseAppFilter parses once, or again on refresh, and then emits one
 * IconEntry per component-to-drawable pair via EntryMapper. The pack's Resources are looked up
 * lazily and cached, and are shared by parsing and loadDrawable. packageName must be set before
 * any load, as IconPackManager does.
 */
package com.fenvolia.common.iconpack;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPack {
    private static Drawable defaultIcon;
    public String label;
    public String packageName;
    Resources resources;
    private IconPackManager manager;
    private boolean loaded;
    /**
     * Maps a component string to a drawable resource name in the pack; the first mapping seen for
     * a component is kept.
     */
    private HashMap<String, String> drawablesByComponent;
    /**
     * One bitmap for every img attribute of an iconback tag, in document order.
     */
    private List<Bitmap> backBitmaps;
    private Bitmap maskBitmap;
    private Bitmap uponBitmap;
    /**
     * Defaults to 1.0 when the appfilter has no scale tag.
     */
    private float scale;
    /**
     * Counts distinct components added across all parses, including later refreshes.
     */
    private int itemCount;

    public IconPack(IconPackManager manager) {
        resources = null;
        loaded = false;
        drawablesByComponent = new HashMap<String, String>();
        backBitmaps = new ArrayList<Bitmap>();
        maskBitmap = null;
        uponBitmap = null;
        scale = 1.0f;
        this.manager = manager;
    }

    /**
     * Iterates the live HashMap entry set at subscription time, so entries come in no defined
     * order.
     */
    private Observable<IconEntry> getEntries() {
        return Observable.fromIterable(this.drawablesByComponent.entrySet()).map(new EntryMapper(this));
    }

    final IconEntry createEntry(Map.Entry entry) throws Exception {
        return new IconEntry(this, (String) entry.getKey(),
                (String) entry.getValue());
    }

    /**
     * Throws NameNotFoundException when the pack package is not installed; the lookup is cached
     * only when it succeeds.
     */
    private Resources getResources() throws PackageManager.NameNotFoundException {
        if (this.resources == null) {
            this.resources = this.manager.getContext().getPackageManager()
                    .getResourcesForApplication(this.packageName);
        }
        return this.resources;
    }

    public Observable<IconEntry> loadIcons() {
        return loadIconsAsync(false);
    }

    /**
     * Passing true forces the appfilter to be read again even when it was already loaded.
     */
    public Observable<IconEntry> loadIconsAsync(boolean refresh) {
        return RxSchedulers.ioMaybe().flatMap(new ParseFunction(this, refresh));
    }

    // Reads the pack's appfilter (xml resource or asset) once, unless a refresh is requested
    final Observable parseAppFilter(boolean refreshIcons, Object o) throws Exception {
        // A missing package or malformed XML is caught below before loaded is set, so the next
        // call retries; entries already collected are still emitted.
        if (refreshIcons || !this.loaded) {
            try {
                int resID;
                Resources res = getResources();
                // A compiled res/xml/appfilter is preferred; an identifier of 0 means the pack has
                // none.
                resID = res.getIdentifier("appfilter", "xml", this.packageName);
                XmlPullParser parser = null;
                InputStream assetStream = null;
                if (resID > 0) {
                    parser = res.getXml(resID);
                } else {
                    // Falls back to assets/appfilter.xml; if it cannot be opened the parser stays
                    // null, nothing is read, and loaded still becomes true, so no retry happens
                    // without a refresh.
                    try {
                        assetStream = res.getAssets().open("appfilter.xml");
                        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                        parserFactory.setNamespaceAware(true);
                        parser = parserFactory.newPullParser();
                        parser.setInput(assetStream, "utf-8");
                    } catch (IOException e) {
                    }
                }
                if (parser != null) {
                    for (int eventType = parser.getEventType();
                         eventType != XmlPullParser.END_DOCUMENT;
                         eventType = parser.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            // Every attribute whose name starts with img, such as img1 and img2,
                            // adds one back bitmap; names that do not resolve to a bitmap are
                            // skipped.
                            if (parser.getName().equals("iconback")) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).startsWith("img")) {
                                        Bitmap drawable = loadDrawable(parser.getAttributeValue(i));
                                        if (drawable != null) {
                                            this.backBitmaps.add(drawable);
                                        }
                                    }
                                }
                            } else {
                                // iconmask and iconupon use only the first attribute and only when
                                // it is named img1; a later tag of the same kind overwrites an
                                // earlier one.
                                if (parser.getName().equals("iconmask")) {
                                    if (parser.getAttributeCount() > 0
                                            && parser.getAttributeName(0).equals("img1")) {
                                        this.maskBitmap = loadDrawable(parser.getAttributeValue(0));
                                    }
                                } else {
                                    if (parser.getName().equals("iconupon")) {
                                        if (parser.getAttributeCount() > 0
                                                && parser.getAttributeName(0).equals("img1")) {
                                            this.uponBitmap = loadDrawable(
                                                    parser.getAttributeValue(0));
                                        }
                                    } else {
                                        // A factor that is not a number throws
                                        // NumberFormatException, which the generic catch takes,
                                        // ending the parse with loaded still false.
                                        if (parser.getName().equals("scale")) {
                                            if (parser.getAttributeCount() > 0
                                                    && parser.getAttributeName(0).equals("factor")) {
                                                this.scale = Float.valueOf(
                                                        parser.getAttributeValue(0)).floatValue();
                                            }
                                        } else {
                                            // component and drawable may appear in any order; a
                                            // missing attribute stays null, so an item without a
                                            // component is stored under the null key.
                                            if (parser.getName().equals("item")) {
                                                String drawable = null;
                                                String component = null;
                                                int i = 0;
                                                while (i < parser.getAttributeCount()) {
                                                    if (parser.getAttributeName(i)
                                                            .equals("component")) {
                                                        component = parser.getAttributeValue(i);
                                                    } else {
                                                        if (parser.getAttributeName(i)
                                                                .equals("drawable")) {
                                                            drawable = parser.getAttributeValue(i);
                                                        }
                                                    }
                                                    i++;
                                                }
                                                // If two items name the same component, the first
                                                // drawable is kept and itemCount goes up only once.
                                                if (!this.drawablesByComponent
                                                        .containsKey(component)) {
                                                    this.drawablesByComponent
                                                            .put(component, drawable);
                                                    this.itemCount++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (assetStream != null) {
                    assetStream.close();
                }
                // Reached only when parsing ran to the end without an exception.
                this.loaded = true;
            } catch (PackageManager.NameNotFoundException e) {

            } catch (XmlPullParserException e) {

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Emitted even after a caught failure, so a subscriber sees what was parsed before it
        // rather than an error.
        return getEntries();
    }

    /**
     * One component-to-drawable pair; its URI is built from the pack's package and the drawable
     * name, and getIconPath returns the same string.
     */
    public class IconEntry {
        private String component;
        private String drawable;
        private IconPack iconPack;

        public IconEntry(IconPack iconPack, String component, String drawable) {
            this.iconPack = iconPack;
            this.component = component;
            this.drawable = drawable;
        }

        public String getDrawableUri() {
            return com.fenvolia.common.dialogs.choice.IconPackIconUri.create(this.iconPack.packageName, this.drawable).toString();
        }

        public String getDrawable() {
            return drawable;
        }

        public String getIconPath() {
            return getDrawableUri();
        }
    }

    /**
     * Resolves the name as a drawable in the pack's package; returns null if the package is
     * missing, the name is unknown, or the drawable is not a BitmapDrawable.
     */
    public Bitmap loadDrawable(String drawable) {
        Resources res;
        try {
            res = getResources();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        int resID = res.getIdentifier(drawable, "drawable", this.packageName);
        if (resID <= 0) {
            return null;
        }
        Drawable icon = res.getDrawable(resID);
        if (!(icon instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        // A mutable copy with the same config lets callers draw on the result without touching the
        // bitmap held by the resources.
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
