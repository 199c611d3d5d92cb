package com.fenvolia.common;

/**
 * Names the shared common resources: each member is the R id of the same name.
 */
public final class CommonResources {

    private CommonResources() {
    }

    public static final class string {
        public static final int add = R.string.add;
        public static final int add_or_replace = R.string.add_or_replace;
        public static final int replace = R.string.replace;
    }

    public static final class drawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }
}
