/*
 * Lists saved cast devices and lets the user add one picked from routes discovered on the network.
 * onStart registers a MediaRouter callback with active discovery for cast routes, and onStop
 * removes it. addItem shows an icon dialog built from the router's current routes; routes reported
 * later are appended, and a 5-second timer rebuilds the whole list until a choice comes back. A
 * chosen entry is matched to its route, its CastDevice is read from the route extras, and id, name
 * and IP are stored through CastDeviceManager. onCreate and onDestroy add and remove a logging
 * cast-state listener.
 */
package com.fenvolia.autocast.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceAdapter;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.devices.CastDeviceViewHolder;
import com.fenvolia.autocast.devices.CastDeviceViewHolderFactory;
import com.fenvolia.autocast.cast.route.RouteUtils;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.adapters.DbItemAdapter;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.db.DbItem;
import com.fenvolia.common.dialogs.list.IconListDialog;
import com.fenvolia.common.dialogs.list.IconListItem;
import com.fenvolia.common.dialogs.list.IconListItems;
import com.fenvolia.common8.activity.ActivityDbList;
import com.fenvolia.common8.activity.ItemAction;
import com.fenvolia.common8.activity.ItemActions;
import com.fenvolia.common8.activity.ItemActionsProvider;
import com.fenvolia.common8.db.Dao;

import java.util.ArrayList;

public class ActivityCastDevices extends ActivityDbList {

    /**
     * Interval equals duration, so onTick has no work; each onFinish rebuilds the items from the
     * router and restarts the timer, giving a rebuild every 5 seconds until it is cancelled on a
     * dialog result or in onDestroy.
     */
    CountDownTimer scanTimer = new CountDownTimer(5000,5000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Both are null until addItem runs; without them the timer stops instead of
            // rebuilding.
            if (dialog!=null&&dialogItems!=null) {
                dialogItems = buildDialog();
                dialog.updateItems(dialogItems);
                scanTimer.start();
            }
        }
    };

    /**
     * Shared by buildDialog, the timer and onRouteAdded; the timer replaces it wholesale while
     * onRouteAdded appends to it, and both push it to the dialog with updateItems.
     */
    IconListItems dialogItems;
    IconListDialog dialog;
    /**
     * Assigned in onCreate; buildDialog and the callbacks registered in onStart depend on it.
     */
    MediaRouter mediaRouter;
    /**
     * Non-null only between onStart and onStop.
     */
    MediaRouter.Callback routeCallback;
    CastStateListener castStateListener;
    ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<>();

    /**
     * Maps each route the router currently knows through toDialogItem and wraps the results in an
     * IconListItems sized from 50dp converted to pixels.
     */
    private IconListItems buildDialog() {
        ArrayList<IconListItem> routesFinal = CollectionUtil.map(mediaRouter.getRoutes(), new Filter<MediaRouter.RouteInfo, IconListItem>() {
            @Override
            public IconListItem call(final MediaRouter.RouteInfo route) throws Exception {
                return toDialogItem(route);
            }
        });
        IconListItems items = new IconListItems(Util.dpToPx(this.context, 50), 22);
        items.addAll(routesFinal);
        return items;
    }

    /**
     * Returns null for any route RouteUtils does not count as a Google route, so callers must cope
     * with null. The icon is the route's icon URI when it has one; otherwise a TV or speaker
     * drawable by device type, else the launcher icon. For example, a speaker route without an
     * icon URI gets ic_vol_type_speaker_dark.
     */
    private IconListItem toDialogItem(MediaRouter.RouteInfo route) {
        IconListItem item = null;
        if (RouteUtils.isGoogleRoute(route)) {
            Uri icon = route.getIconUri();
            if (icon != null)
                item = new IconListItem(route.getId(), route.getName(), icon.toString());
            else {
                // -1 marks that no type-specific drawable has been chosen yet.
                int iconInt = -1;
                if (route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    iconInt = R.drawable.ic_vol_type_tv_dark;
                if (route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER)
                    iconInt = R.drawable.ic_vol_type_speaker_dark;
                if (iconInt == -1) {
                    iconInt = R.drawable.ic_launcher;
                }
                item = new IconListItem(route.getId(), route.getName(), iconInt, Util.dpToPx(this.context, 50));
            }
        }
        return item;
    }

    /**
     * Reached through instantiateDao; createAdapter and addItem cast this.dao to
     * CastDeviceManager, which holds because of this.
     */
    protected CastDeviceManager createDao() {
        return CastDeviceManager.getInstance(this.context);
    }

    /**
     * Editing a device only shows it; there is no separate edit form.
     */
    protected void editItem(CastDevice2 item) {
        showItem(item);
    }

    @Override
    protected void onItemClick(DbItem item) {
        editItem((CastDevice2) item);
    }

    /**
     * The adapter starts with every stored device and the base class's item actions.
     */
    protected CastDeviceAdapter createAdapter() {
        return new CastDeviceAdapter(this, ((CastDeviceManager) this.dao).selectAll(), new CastDeviceViewHolderFactory(), this.getItemActions());
    }

    @Override
    protected String getItemTypeName() {
        return "Cast Device";
    }

    @Override
    protected void addItem() {
        // The selection callback searches this router's routes to map the chosen entry back to a
        // route.
        final MediaRouter router = MediaRouter.getInstance(this.context);
        dialog = new IconListDialog(this.context);

        // The first item set is built before the timer starts, so the dialog opens with the routes
        // already known.
        dialogItems = buildDialog();
        scanTimer.start();
        dialog.show("Cast Devices", dialogItems, new ResultCallback<IconListItem>() {
            @Override
            public void run(IconListItem item) {
                // The timer is cancelled on any result, including a null item.
                scanTimer.cancel();
                if (item != null) {
                    // The dialog entry only carries the route id, so the live route is found again
                    // by id; it can be gone by now, leaving route null.
                    MediaRouter.RouteInfo route = CollectionUtil.first(ActivityCastDevices.this.context, router.getRoutes(), new Filter<MediaRouter.RouteInfo, Boolean>() {
                        @Override
                        public Boolean call(MediaRouter.RouteInfo candidate) throws Exception {
                            if (candidate == null)
                                return false;
                            return candidate.getId().equals(item.getId());
                        }
                    });
                    if (route != null) {
                        // getFromBundle gives null for routes whose extras carry no cast device,
                        // and such routes are rejected with a message.
                        CastDevice device = CastDevice.getFromBundle(route.getExtras());
                        if (device == null)
                            Util.showMessage(context, "Not a valid cast device. Please select a different one.");
                        else {
                            CastDevice2 castDevice = new CastDevice2();
                            castDevice.setId(route.getId());
                            castDevice.setName(route.getName());
                            castDevice.setIpAddress(device.getIpAddress().toString().replace("/", ""));
                            ((CastDeviceManager) dao).insertOrUpdate(castDevice);
                            // This reloads the shown list so the stored device appears.
                            refreshList();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected boolean isLiteNoTrial() {
        return AutoCastHelper.isLiteNoTrial(this.context);
    }

    @Override
    protected ItemActionsProvider<CastDeviceManager, CastDeviceAdapter, CastDeviceList, CastDevice2, CastDeviceViewHolder> getItemActionsProvider() {
        return new ItemActionsProvider<CastDeviceManager, CastDeviceAdapter, CastDeviceList, CastDevice2, CastDeviceViewHolder>() {
            @Override
            public void addActions(ItemActions<CastDeviceManager, CastDeviceAdapter, CastDeviceList, CastDevice2, CastDeviceViewHolder> actions, CastDevice2 device) {
                // Each device gets one extra action, "Set as Favourite", which delegates to
                // CastDeviceList.setFavourite.
                actions.add(10, "Set as Favourite", new ItemAction<CastDeviceManager, CastDeviceAdapter, CastDeviceList, CastDevice2, CastDeviceViewHolder>() {
                    @Override
                    public void run(Context context, CastDevice2 device) {
                        CastDeviceList.setFavourite(context, device);
                    }
                });
            }
        };
    }

    @Override
    protected DbItemAdapter instantiateAdapter() {
        return this.createAdapter();
    }

    @Override
    protected Dao instantiateDao() {
        return this.createDao();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set here because onStart, which Android always calls after onCreate,
        // registers discovery on it.
        mediaRouter = MediaRouter.getInstance(context);

        // This listener only logs cast state changes; it is removed in onDestroy.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                Log.v("CAST_TESTING", "state: " + state);
            }
        };
        // This is paired with the removal in onDestroy so the shared CastContext does not keep a
        // listener for a destroyed activity.
        CastContext.getSharedInstance(this.context).addCastStateListener(castStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from rebuilding a dialog after the activity is gone.
        scanTimer.cancel();
        CastContext.getSharedInstance(this.context).removeCastStateListener(castStateListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Discovery is limited to routes that support the cast control category for the same
        // receiver id string used in CastOptionsProvider.
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID"))
                .build();

        routeCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteAdded(router, route);
                // The dialog exists only after addItem, which also sets dialogItems. An appended
                // item lasts until the next timer rebuild replaces the list from the router.
                if (dialog != null) {
                    IconListItem item = toDialogItem(route);
                    if (item != null) {
                        dialogItems.add(item);
                        dialog.updateItems(dialogItems);
                    }
                }
            }
        };
        // CALLBACK_FLAG_REQUEST_DISCOVERY makes the router actively scan while this callback is
        // registered, from onStart to onStop.
        mediaRouter.addCallback(selector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the field after removal means a second onStop does not remove it again.
        if (routeCallback != null) {
            mediaRouter.removeCallback(routeCallback);
            routeCallback = null;
        }
    }
}
