package com.fenvolia.common

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean property kept in the app's preferences under preferenceName; false until set.
 */
class PreferenceDelegate(private val preferenceName: String) : ReadWriteProperty<Any?, Boolean> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
            Prefs.getBoolean(App.getContext(), preferenceName, false)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            Prefs.setBoolean(App.getContext(), preferenceName, value)
}
