/*
 * Immutable value: a status plus an optional error message.
 */
package com.fenvolia.common.license;

/**
 * The outcome of a licence check, posted on the EventBus: a status and, when not licensed, why.
 */
public class LicenseCheckResult {
    /**
     * A single shared Companion instance, so callers write
     * LicenseCheckResult.Companion.licensed().
     */
    public static final Companion Companion = new Companion();

    private final UnlockStatusResult status;
    /**
     * Null for results made by Companion.licensed().
     */
    private final String errorMessage;

    public LicenseCheckResult(UnlockStatusResult status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public UnlockStatusResult getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static final class Companion {
        /**
         * Each call builds a new result with Licensed and no message.
         */
        public LicenseCheckResult licensed() {
            return new LicenseCheckResult(UnlockStatusResult.Licensed, null);
        }
    }
}
