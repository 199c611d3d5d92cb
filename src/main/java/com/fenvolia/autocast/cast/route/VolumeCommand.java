/*
 * Route command carrying a volume level as a fraction, or null when no level was given.
 */
package com.fenvolia.autocast.cast.route;

import com.fenvolia.common.Util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VolumeCommand extends RouteCommand {
    private final Double level;

    public final Double getLevel() {
        return this.level;
    }

    public VolumeCommand(Double level) {
        super((DefaultConstructorMarker)null);
        this.level = level;
    }

    public VolumeCommand(String volume) {
        this(Util.parseInt(volume, (Integer)null));
    }

    public VolumeCommand(Integer volumePercent) {
        // The percent is divided by 100, so 75 becomes 0.75; a null percent stays null.
        this(volumePercent != null? Double.valueOf(volumePercent.doubleValue() / 100):(Double)null);
    }
}
