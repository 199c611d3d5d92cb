/*
 * Immutable id and display-name pair, with value-based equality and copy as generated for a data
 * class.
 */
package com.fenvolia.common.tasker

data class ListPreferenceValue(val id: String, val name: String) {
}
