/*
 * Base type for messages arriving from another app; each subclass carries its own data and what to
 * do with it.
 */
package com.fenvolia.autoapps.communiationservice;

/**
 * A message from another app that knows what to do: ServiceCommunicate builds it from its JSON
 * and executes it.
 */
public abstract class Communication {
    public abstract void execute();
}
