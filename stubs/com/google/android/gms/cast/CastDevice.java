// Stand-in for Google Play services' com.google.android.gms.cast.CastDevice (not served here).
// Each instance is also the stand-in Chromecast itself: it keeps the running receiver app, volume,
// mute and media status, records what senders send on each namespace, and hands a message "from the
// receiver" (sendFromReceiver, for tests and runs) to the callbacks the connected clients registered.
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CastDevice {
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";
    private static final Map<String, CastDevice> devices = new LinkedHashMap<>();

    private final String deviceId;
    private final String friendlyName;
    private final InetAddress ipAddress;
    private final List<GoogleApiClient> clients = new ArrayList<>();
    private final List<String[]> received = new ArrayList<>();
    private boolean online = true;
    private double volume = 0.5;
    private boolean muted;
    private ApplicationMetadata runningApp;
    private MediaStatus mediaStatus;

    private CastDevice(String friendlyName, InetAddress ipAddress) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
        // The id is a name-based UUID of the friendly name, so one name always gives one id, while
        // a real device reports its own id.
        this.deviceId = UUID.nameUUIDFromBytes(("castdevice:" + friendlyName).getBytes()).toString();
    }

    /** Stand-in only: the device of that name at that address, made once per name. */
    public static synchronized CastDevice getOrCreate(String friendlyName, String address) {
        CastDevice device = devices.get(friendlyName);
        if (device == null) {
            try {
                device = new CastDevice(friendlyName, InetAddress.getByName(address));
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("Bad stand-in device address: " + address, e);
            }
            devices.put(friendlyName, device);
        }
        return device;
    }

    /** Stand-in only: a device made earlier, by name, or null. */
    public static synchronized CastDevice find(String friendlyName) {
        return devices.get(friendlyName);
    }

    /**
     * This only finds, by id, a device that getOrCreate made in this process and gives null
     * otherwise, while the real class rebuilds the device from what putInBundle stored.
     */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null)
            return null;
        String id = extras.getString(EXTRA_CAST_DEVICE);
        synchronized (CastDevice.class) {
            for (CastDevice device : devices.values())
                if (device.deviceId.equals(id))
                    return device;
        }
        return null;
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString(EXTRA_CAST_DEVICE, deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return "\"" + friendlyName + "\" (" + deviceId + ")";
    }

    // ---- the stand-in device ----

    /** Stand-in only: an offline device refuses connections (ConnectionResult.NETWORK_ERROR). */
    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    /** Stand-in only: what senders sent, as {namespace, message} pairs, oldest first. */
    public synchronized List<String[]> getReceivedMessages() {
        return new ArrayList<>(received);
    }

    /** Stand-in only: the messages senders sent on one namespace, oldest first. */
    public synchronized List<String> getReceivedMessages(String namespace) {
        List<String> messages = new ArrayList<>();
        for (String[] entry : received)
            if (entry[0].equals(namespace))
                messages.add(entry[1]);
        return messages;
    }

    /** Stand-in only: forgets the running app, messages, media, volume 0.5 and mute off. */
    public synchronized void reset() {
        received.clear();
        runningApp = null;
        mediaStatus = null;
        volume = 0.5;
        muted = false;
        online = true;
    }

    /**
     * Stand-in only: the receiver sends a message; it reaches, on the main looper, the
     * MessageReceivedCallback each connected client registered on that namespace.
     */
    public void sendFromReceiver(final String namespace, final String message) {
        for (GoogleApiClient client : getClients()) {
            final Cast.MessageReceivedCallback callback = client.getMessageReceivedCallback(namespace);
            if (callback != null)
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessageReceived(CastDevice.this, namespace, message);
                    }
                });
        }
    }

    synchronized void receive(String namespace, String message) {
        received.add(new String[]{namespace, message});
    }

    public synchronized void attach(GoogleApiClient client) {
        if (!clients.contains(client))
            clients.add(client);
    }

    public synchronized void detach(GoogleApiClient client) {
        clients.remove(client);
    }

    synchronized List<GoogleApiClient> getClients() {
        return new ArrayList<>(clients);
    }

    public synchronized double getVolume() {
        return volume;
    }

    synchronized void setVolume(double volume) {
        this.volume = volume;
    }

    public synchronized boolean isMute() {
        return muted;
    }

    synchronized void setMute(boolean muted) {
        this.muted = muted;
    }

    /** Stand-in only: the receiver app running on the device, or null. */
    public synchronized ApplicationMetadata getRunningApplication() {
        return runningApp;
    }

    synchronized void setRunningApplication(ApplicationMetadata app) {
        this.runningApp = app;
        if (app == null)
            mediaStatus = null;
    }

    /** Stand-in only: the media status of the running app (made on the first media request). */
    public synchronized MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    synchronized MediaStatus getOrCreateMediaStatus() {
        if (mediaStatus == null)
            mediaStatus = new MediaStatus(new MediaInfo("", 0L), MediaStatus.PLAYER_STATE_PLAYING, volume);
        return mediaStatus;
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
