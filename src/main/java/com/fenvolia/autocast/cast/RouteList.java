/*
 * List of route managers. findById with a null id returns the first entry, or null when the list
 * is empty; otherwise it returns the first manager whose route id equals the given one.
 */
package com.fenvolia.autocast.cast;

import java.util.ArrayList;

public class RouteList extends ArrayList<CastRouteManager>{
    public CastRouteManager findById(String routeId) {
        if (routeId == null) {
            if (size()  == 0)
                return null;
            return get(0);
        }
        for (CastRouteManager route : this) {
            if (routeId.equals(route.getRouteId()))
                return route;
        }
        return null;
    }
}
