/*
 * Buffers recent updates that a subclass builds from incoming events and returns them to
 * condition-plugin queries, either the newest one or the one whose message id matches the query.
 * setLastUpdate wraps each event through instantiateLastUpdate and appends it to a capped list.
 * getLastUpdate reads from that list and then prunes entries that have not been queried within 30
 * seconds. The list's adds, lookups and prunes are serialized on the list object itself. A store
 * can optionally take a partial wake lock, which is released by the next query or after 5 seconds,
 * whichever comes first.
 */
package com.fenvolia.common8;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.fenvolia.common.App;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.action.ValueFunction;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public abstract class LastUpdateManager<TUpdate, TLastReceivedUpdate extends TimedUpdate<TUpdate>> {

    /**
     * Cap used by addUpdate; it is checked before the add, so the list can end at 51 entries.
     */
    private static int MAX_STORED_UPDATES = 50;
    private TLastReceivedUpdate lastUpdate;

    /**
     * List whose add paths and lookups all lock on lastUpdateList, the single instance of this
     * class, so the outer manager and the list share one monitor.
     */
    private class UpdateList extends ArrayList<TLastReceivedUpdate>{
        @Override
        public boolean addAll(int location, Collection<? extends TLastReceivedUpdate> collection) {
            synchronized (lastUpdateList) {
                return super.addAll(location, collection);
            }
        }

        @Override
        public boolean addAll(Collection<? extends TLastReceivedUpdate> collection) {
            synchronized (lastUpdateList) {
                return super.addAll(collection);
            }
        }

        @Override
        public boolean add(TLastReceivedUpdate object) {
            return addUpdate(object);
        }

        @Override
        public void add(int location, TLastReceivedUpdate object) {
            addUpdateAt(location,object);
        }

        /**
         * Drops the oldest entries from the front until the size is at most 50, then appends. For
         * example, at size 51 one entry is removed and the add brings the size back to 51.
         */
        public boolean addUpdate(TLastReceivedUpdate object) {
            synchronized (lastUpdateList) {
                while(size()>MAX_STORED_UPDATES)remove(0);
                return super.add(object);
            }
        }

        public void addUpdateAt(int location, TLastReceivedUpdate object) {
            synchronized (lastUpdateList) {
                super.add(location,object);
            }
        }

        /**
         * Returns the first update with the given id and refreshes its last-queried time before
         * pruning, so the match itself survives the prune. Returns null when there is no match.
         */
        private TLastReceivedUpdate fetchByMessageId(int messageId){
            synchronized (lastUpdateList) {
                TLastReceivedUpdate update = null;
                for (TLastReceivedUpdate aUpdate : this) {
                    if(aUpdate.getMessageId()==messageId){
                        update = aUpdate;
                        aUpdate.setLastQueriedNow();
                        break;
                    }
                }
                removeExpired();
                return update;
            }
        }

        // Drops updates that were not queried in the last 30 seconds
        private void removeExpired() {
            long now = new Date().getTime();
            // Callers already hold the list lock. After a removal, i is decremented so that the
            // element shifted into slot i is checked too. An update whose last-queried time was
            // never set is still 0, so it is dropped on the first prune.
            for (int i = 0; i < size(); i++) {
                TLastReceivedUpdate aUpdate = lastUpdateList.get(i);
                if(aUpdate==null||aUpdate.getLastQueriedTime()+30000<now){
                    lastUpdateList.remove(i);
                    i--;
                    String stringUpdate = "null";
                    if(aUpdate!=null)
                        stringUpdate=aUpdate.toString();
                    log(String.format("Removed update %s", stringUpdate));
                }
            }
        }
    }

    private LinkedList lastUpdateQueue = new LinkedList();
    /**
     * Also serves as the monitor for every synchronized block on the list.
     */
    private UpdateList lastUpdateList = new UpdateList();
    private Thread lastUpdateQueueThread;
    private String name;

    public LastUpdateManager(){
        // Taken from the runtime subclass, so each manager logs under its own tag suffix.
        name = getClass().getSimpleName();
    }

    private void log(String message){
        Log.v("LASTMESSAGE" + name,message);
    }
    public void setLastUpdate(Context context, TUpdate updateEvent) {
        setLastUpdate(context,updateEvent,false);
    }

    private PowerManager.WakeLock wakeLock;
    private Object wakeLockSync = new Object();
    /**
     * Appends through UpdateList.add, which routes to addUpdate and so applies the size cap.
     */
    public void setLastUpdate(Context context, TUpdate updateEvent, boolean shouldAquireWakelock) {
        TLastReceivedUpdate update = this.instantiateLastUpdate(context,updateEvent);
        log(String.format("Received last update %s", update.toString()));
        this.lastUpdateList.add(update);
        if(shouldAquireWakelock)aquireWakelock(context);
    }

    /**
     * A new lock is created only when none is held, so repeated stores within the window do not
     * stack locks or timer threads.
     */
    private void aquireWakelock(Context context) {
        synchronized (wakeLockSync) {
            PowerManager manager =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null || !wakeLock.isHeld()) {
                wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoRemoteMessageWakelock");
                wakeLock.acquire();
                Log.v("WAKELOCK", "Aquired wakelock");
                // Releases after 5 seconds even if no query ever arrives, unless a newer lock
                // has replaced this one by then.
                final PowerManager.WakeLock acquired = wakeLock;
                new Thread(){
                    public void run() {
                        try {
                            Thread.sleep(1000 * 5);
                            synchronized (wakeLockSync) {
                                if (wakeLock == acquired) releaseWakelock();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    };
                }.start();
            }
        }
    }

    /**
     * Clearing the reference makes the timer thread's identity check fail, so a lock that a query
     * has already released is not released again.
     */
    private void releaseWakelock(){
        synchronized (wakeLockSync) {
            if (wakeLock != null) {
                if(wakeLock.isHeld()) {
                    wakeLock.release();
                    Log.v("WAKELOCK", "Released wakelock");
                }
                wakeLock = null;
            }
        }
    }

    public TLastReceivedUpdate getLastUpdate(IntentTaskerConditionPlugin taskerIntent) {
        return getLastUpdate(taskerIntent,null);
    }

    /**
     * Releases any wake lock first, since a query means the stored update is being consumed. A
     * null intent is treated as message id -1, which selects the newest entry, or the first entry
     * passing the filter, instead of an id lookup.
     */
    public TLastReceivedUpdate getLastUpdate(IntentTaskerConditionPlugin taskerIntent, ValueFunction<TLastReceivedUpdate,Boolean> filter) {
        releaseWakelock();
        int messageId = taskerIntent!=null?taskerIntent.getMessageId():-1;
        TLastReceivedUpdate result = null;
        if(messageId==-1) {
            // Locked like the adds, so reading and pruning do not race a store or another query.
            synchronized (lastUpdateList) {
                if(this.lastUpdateList.size()>0){
                    if(filter==null){
                        result = this.lastUpdateList.get(this.lastUpdateList.size() - 1);
                        log(String.format("Fetched last update state %s", result.toString()));
                    }
                    else {
                        // The filter runs over a copy of the list, taken while the lock is held.
                        result = CollectionUtil.getFirst(App.getContext(),new ArrayList<TLastReceivedUpdate>(lastUpdateList),filter);
                    }
                    // Pruning runs after the pick, so the returned update can be one that this
                    // prune just removed. This path does not refresh its last-queried time.
                    this.lastUpdateList.removeExpired();
                }
            }
        }
        else{
            TLastReceivedUpdate lastUpdate = this.lastUpdateList.fetchByMessageId(messageId);
            if(lastUpdate!=null){
                result = lastUpdate;
                log(String.format("Fetched last update event %s", result.toString()));
            }
        }
        if(result==null)log("No last update to get with messageId "+messageId);
        return result;
    }

    /**
     * Subclasses turn a raw event into its timed wrapper. The result must not be null, because
     * setLastUpdate calls toString on it.
     */
    public abstract TLastReceivedUpdate instantiateLastUpdate(Context context, TUpdate update);
}
