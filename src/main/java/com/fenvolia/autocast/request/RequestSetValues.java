/*
 * A request that bundles values for the receiver: a list of ValueToSet entries, a map of id to
 * value for JavaScript, plus connection, free-form, notification and voice fields. Entries are
 * added one at a time through addValuesToSet or addJavascriptValuesToSet, or the list is replaced
 * whole.
 */
package com.fenvolia.autocast.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestSetValues extends Request {
    private ArrayList<ValueToSet> valuesToSet = new ArrayList<>();
    /**
     * Keyed by ValueToSet id, so adding two entries with the same id keeps only the later value.
     */
    private HashMap<String, String> javascriptValuesToSet = new HashMap<>();
    private String id;
    private String freeForm;
    private String url;
    private String port;
    private String ip;
    private NotificationFields notificationFields;

    private VoiceFields voiceFields;

    public void addJavascriptValuesToSet(ValueToSet valueToSet) {
        // Only the single value is taken; the entry's values list is not copied.
        javascriptValuesToSet.put(valueToSet.getId(), valueToSet.getValue());
    }

    public void addValuesToSet(ValueToSet valueToSet) {
        valuesToSet.add(valueToSet);
    }

    public String getFreeForm() {
        return freeForm;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public NotificationFields getNotificationFields() {
        return notificationFields;
    }

    public String getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<ValueToSet> getValuesToSet() {
        return valuesToSet;
    }

    public VoiceFields getVoiceFields() {
        return voiceFields;
    }

    public void setFreeForm(String freeForm) {
        this.freeForm = freeForm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNotificationFields(Context context, NotificationFields notificationFields) {
        this.notificationFields = notificationFields;
        if (notificationFields != null && notificationFields.getIcon() != null && notificationFields.getText() != null && notificationFields.getTitle() != null) {
        }

    }

    /**
     * Stored as text, for example 8080 becomes "8080".
     */
    public void setPort(int port) {
        this.port = Integer.toString(port);
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces the list object, so entries added earlier are dropped.
     */
    public void setValuesToSet(ArrayList<ValueToSet> valuesToSet) {
        this.valuesToSet = valuesToSet;
    }

    public void setVoiceFields(VoiceFields voiceFields) {
        this.voiceFields = voiceFields;
    }
}
