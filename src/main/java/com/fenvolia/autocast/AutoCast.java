/*
 * Application class for the cast app, extending the shared App base; its only member is a static
 * Companion instance.
 */
package com.fenvolia.autocast;

import com.fenvolia.common.App;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AutoCast extends App {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The public constructor ignores its marker argument and delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
