/*
 * A saved device record handled by the shared DbItem storage and list code: DbItem keeps the id
 * and name, while this class adds the IP address and the favourite flag. A new device is not the
 * favourite until setDefault(true) is called.
 */
package com.fenvolia.autocast.devices;

import com.fenvolia.common.db.DbItem;

/**
 * A saved Cast device: the media route's id and name, the device's IP address, and whether it is
 * the favourite (default) device.
 */
public class CastDevice2 extends DbItem<CastDeviceList, CastDevice2, CastDeviceViewHolder> {
    private String ipAddress;
    private boolean isDefault;

    public CastDevice2() {
    }

    /**
     * Sets the id and name through DbItem's own setters.
     */
    public CastDevice2(String id, String name) {
        setId(id);
        setName(name);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        // Prints three lines, name, "IP: ..." and "ID: ..."; an IP that was never set shows as
        // "IP: null".
        return getName() + "\nIP: " + ipAddress + "\nID: " + getId();
    }
}
