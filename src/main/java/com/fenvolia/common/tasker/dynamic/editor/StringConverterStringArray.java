/*
 * Converts string arrays to and from single strings for the editors, passing both directions to
 * Util's array helpers with the caller's separator.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterStringArray extends StringConverter<String[]> {
    @Override
    public String convert(String[] value, String separator) {
        return Util.arrayToString(value, separator);
    }

    @Override
    public String[] convert(String value, String separator) {
        return Util.stringToArray(value, separator);
    }
}
