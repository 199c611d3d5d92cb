/*
 * The three outcomes of an unlock-key licence check, carried by LicenseCheckResult.
 */
package com.fenvolia.common.license;

/**
 * How a licence check of the unlock key ended.
 */
public enum UnlockStatusResult {
    Licensed,
    Unlicensed,
    CantCheck
}
