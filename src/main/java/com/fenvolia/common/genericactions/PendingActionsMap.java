package com.fenvolia.common.genericactions;

import java.util.HashMap;

import io.reactivex.subjects.CompletableSubject;

/**
 * The subjects waiting for the result of an action, keyed by action id.
 */
final class PendingActionsMap extends HashMap<String, CompletableSubject> {
}
