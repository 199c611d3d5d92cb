/*
 * Wraps one shared Gson instance to turn objects into JSON and back; getInstance creates it on
 * first use, and synchronizing that method keeps concurrent first calls from creating two.
 */
package com.fenvolia.common;

import com.google.gson.Gson;

/**
 * Reads stored JSON (a dynamic action's parameters) into objects of the given class.
 */
public class Serializer {
    private static Serializer instance;
    private final Gson gson = new Gson();

    public static synchronized Serializer getInstance() {
        if (instance == null) instance = new Serializer();
        return instance;
    }

    public String serialize(Object value) {
        return gson.toJson(value);
    }

    public <T> T parse(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
