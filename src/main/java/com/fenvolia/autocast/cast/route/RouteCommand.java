package com.fenvolia.autocast.cast.route;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Subclasses pass a null marker. Nothing else can reach the no-argument constructor.
 */
public abstract class RouteCommand {
    private RouteCommand() {
    }

    // Lets the subclasses reach the private constructor
    public RouteCommand(DefaultConstructorMarker marker) {
        this();
    }
}
