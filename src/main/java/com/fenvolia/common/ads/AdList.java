/*
 * Parses an ad feed into a list of AdItem entries plus a header string, and holds both for the
 * adapter.
 */
package com.fenvolia.common.ads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdList extends ArrayList<AdItem> {
    private String header;

    public static AdList fromJson(String json) {
        AdList ads = new AdList();
        try {
            // The expected shape is an object with a header string and an ads array whose entries
            // carry desc, name, package and icon strings. Malformed text yields an empty list with
            // a null header.
            JSONObject jsonOutter = new JSONObject(json);
            ads.setHeader(jsonOutter.getString("header"));
            JSONArray jsonArray = jsonOutter.getJSONArray("ads");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonAd = jsonArray.getJSONObject(i);
                AdItem adItem = new AdItem();
                adItem.setDescription(jsonAd.getString("desc"));
                adItem.setName(jsonAd.getString("name"));
                adItem.setPackageName(jsonAd.getString("package"));
                adItem.setIconUrl(jsonAd.getString("icon"));
                // An entry is added only after all four fields are read. An entry missing a key is
                // therefore dropped, and parsing stops there.
                ads.add(adItem);
            }

        } catch (JSONException e) {
            // keep whatever was parsed before the error
        }
        return ads;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
