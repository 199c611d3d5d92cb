package com.fenvolia.autocast.activity;

/**
 * Base of the media control configuration screen.
 */
public abstract class ConfigMediaActivityBase extends ConfigActivityBase {
}
