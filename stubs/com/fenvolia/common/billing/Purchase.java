// Stand-in for Google Play in-app billing's helper class Purchase (not served here): one owned item.
package com.fenvolia.common.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
