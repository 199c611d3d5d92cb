/*
 * Lets the caller supply the JSON library that CommunicationFactory uses to build a message of a
 * resolved class.
 */
package com.fenvolia.autoapps.communiationservice;

/**
 * Turns a communication's JSON into an object of the given class.
 */
public interface CommunicationDeserializer {
    Communication deserialize(String json, Class<? extends Communication> clazz);
}
