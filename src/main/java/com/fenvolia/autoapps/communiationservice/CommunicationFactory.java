/*
 * Resolves the class named by a message's type and, only when that class is a Communication, hands
 * the JSON to the supplied deserializer to build the message.
 */
package com.fenvolia.autoapps.communiationservice;

/**
 * Builds a communication from its type (the name of a Communication class) and its JSON; null
 * when the type names none.
 */
public class CommunicationFactory {
    public static Communication create(String type, String json, CommunicationDeserializer deserializer) {
        if (type == null || json == null)
            return null;
        try {
            // Passing false for initialize means loading a named class doesn't run its static
            // initializer before the subtype check below.
            Class<?> clazz = Class.forName(type, false, CommunicationFactory.class.getClassLoader());
            // A class that loads but isn't a Communication, such as java.lang.String, yields null
            // instead of being handed to the deserializer.
            if (!Communication.class.isAssignableFrom(clazz))
                return null;
            // Only a missing class is caught here; anything the deserializer throws reaches the
            // caller.
            return deserializer.deserialize(json, clazz.asSubclass(Communication.class));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
