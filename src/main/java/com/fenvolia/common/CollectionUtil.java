package com.fenvolia.common;

import android.content.Context;

import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ValueFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Filters, maps and searches collections. A filter that throws is logged and its item counts as
 * not matching (or is left out of a map).
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    private static <TInput, TOutput> TOutput call(Context context, Filter<TInput, TOutput> filter, TInput item) {
        try {
            return filter.call(item);
        } catch (Exception e) {
            Util.logException(context, e);
            return null;
        }
    }

    private static <T> boolean matches(Context context, Filter<T, Boolean> filter, T item) {
        Boolean result = call(context, filter, item);
        return result != null && result;
    }

    public static <T> ArrayList<T> filter(Context context, Collection<T> items, Filter<T, Boolean> filter) {
        ArrayList<T> result = new ArrayList<>();
        if (items == null) return result;
        for (T item : items) {
            if (matches(context, filter, item)) result.add(item);
        }
        return result;
    }

    public static <T> ArrayList<T> filter(Collection<T> items, Filter<T, Boolean> filter) {
        return filter(App.getContext(), items, filter);
    }

    public static <T> T first(Context context, Collection<T> items, Filter<T, Boolean> filter) {
        if (items == null) return null;
        for (T item : items) {
            if (matches(context, filter, item)) return item;
        }
        return null;
    }

    public static <T> T find(Context context, Collection<T> items, Filter<T, Boolean> filter) {
        return first(context, items, filter);
    }

    public static <T> T getFirst(Context context, Collection<T> items, final ValueFunction<T, Boolean> filter) {
        return first(context, items, new Filter<T, Boolean>() {
            @Override
            public Boolean call(T item) throws Exception {
                return filter.call(item);
            }
        });
    }

    public static <T> boolean any(Context context, Filter<T, Boolean> filter, T[] items) {
        return first(context, Arrays.asList(items), filter) != null;
    }

    public static <TInput, TOutput> ArrayList<TOutput> map(Context context, Collection<TInput> items, Filter<TInput, TOutput> mapper) {
        ArrayList<TOutput> result = new ArrayList<>();
        if (items == null) return result;
        for (TInput item : items) {
            TOutput output = call(context, mapper, item);
            if (output != null) result.add(output);
        }
        return result;
    }

    public static <TInput, TOutput> ArrayList<TOutput> map(Context context, TInput[] items, Filter<TInput, TOutput> mapper) {
        return map(context, items == null ? null : Arrays.asList(items), mapper);
    }

    public static <TInput, TOutput> ArrayList<TOutput> map(Collection<TInput> items, Filter<TInput, TOutput> mapper) {
        return map(App.getContext(), items, mapper);
    }

    public static <TInput, TOutput> ArrayList<TOutput> transform(Collection<TInput> items, Filter<TInput, TOutput> mapper) {
        return map(items, mapper);
    }

    /**
     * The largest value the mapper gives for the items; null when there is none.
     */
    public static <T> Integer max(Collection<T> items, Filter<T, Integer> mapper) {
        Integer max = null;
        for (Integer value : map(items, mapper)) {
            if (max == null || value > max) max = value;
        }
        return max;
    }
}
