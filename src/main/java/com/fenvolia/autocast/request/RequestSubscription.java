/*
 * Pairs a request class name with an action to run on a matching request.
 */
package com.fenvolia.autocast.request;

import com.fenvolia.common.action.Action;

public class RequestSubscription<T extends Request> {
    private String type;
    private Action<T> action;

    public RequestSubscription(Class<T> cls, Action<T> action) {
        this.action = action;
        // The simple class name, the same string RequestBase uses as a request's type.
        type = cls.getSimpleName();
    }

    public Action<T> getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public void performAction(Request request) {
        action.run((T) request);
    }

    public void setAction(Action<T> action) {
        this.action = action;
    }
}
