/*
 * A single-method contract; implementations return the summary text.
 */
package com.fenvolia.requests;

/**
 * A short text describing a request, shown in a blurb.
 */
public interface RequestSummary {
    String getSummary();
}
