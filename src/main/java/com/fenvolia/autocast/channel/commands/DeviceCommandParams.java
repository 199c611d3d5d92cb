/*
 * Adds nothing to RouteQuery; it only carries the route id that a DeviceCommand connects to, which
 * the timeout error message also shows.
 */
package com.fenvolia.autocast.channel.commands;

import android.content.Context;

import com.fenvolia.autocast.cast.route.RouteQuery;

/**
 * The device a DeviceCommand asks, by its route id.
 */
public class DeviceCommandParams extends RouteQuery {
    public DeviceCommandParams(Context context, String id) {
        super(context, id);
    }
}
