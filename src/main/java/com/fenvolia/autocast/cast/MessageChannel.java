/*
 * Receives JSON messages from the receiver on a fixed namespace, turns each into a Request
 * subclass and runs it. It then hands the request to every subscription registered for its type.
 * Subscriptions are kept in a list without duplicates; CastSession adds the shared receiver
 * subscription when the app is launched.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.request.Request;
import com.fenvolia.autocast.request.RequestSubscription;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageChannel implements Cast.MessageReceivedCallback {

    private ArrayList<RequestSubscription> subscriptions = new ArrayList<>();

    public MessageChannel(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        try {
            JSONObject json = new JSONObject(message);

            // The message must contain an object under the key "request" with a string "type".
            // That type names a class in the request package, so {"request":{"type":"X"}} loads
            // com.fenvolia.autocast.request.X.
            JSONObject requestObject = json.getJSONObject(Request.class.getSimpleName().toLowerCase());
            String type = requestObject.getString("type");
            Class requestClass = Class.forName("com.fenvolia.autocast.request." + type);
            // The whole message, not just the inner object, is parsed into the chosen class.
            Request request = (Request) AutoCastHelper.json.fromJson(message, requestClass);

            dispatchRequest(message, request);
        } catch (Exception e) {
            // Malformed JSON, a missing key, an unknown class name or a class that is not a
            // Request all end here and are shown as an error; nothing is dispatched.
            AutoCastHelper.showError(context, e);
        }

    }

    public void dispatchRequest(String requestString, Request request) {
        if (request == null)
            return;

        String type = request.getType();
        // The request runs before subscribers are told, so they see it after its own effect.
        request.executeRequest(context, requestString);

        notifySubscriptions(request, type);
    }

    private void notifySubscriptions(Request request, String type) {
        for (RequestSubscription subscription : subscriptions) {
            // Matching uses the type string the request reports, not its class.
            if (subscription.getType().equals(type))
                subscription.performAction(request);
        }
    }

    public <T extends Request> void addSubscription(RequestSubscription<T> subscription) {
        if (subscriptions.contains(subscription))
            return;
        subscriptions.add(subscription);
    }

    public <T extends Request> void removeSubscription(RequestSubscription<T> subscription) {
        subscriptions.remove(subscription);
    }

    /**
     * Constant and static: launchApp registers callbacks under this namespace and stopApp removes
     * them.
     */
    public static String getNamespace() {
        return "urn:x-cast:com.example.autocast";
    }
}
