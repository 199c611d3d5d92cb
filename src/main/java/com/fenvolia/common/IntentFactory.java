package com.fenvolia.common;

import android.content.Intent;

/**
 * Builds plain intents.
 */
public class IntentFactory {
    public static Intent fromAction(String action) {
        return new Intent(action);
    }
}
