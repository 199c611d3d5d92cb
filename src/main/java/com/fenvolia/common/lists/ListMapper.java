/*
 * Static helper that builds a new ArrayList by running a Mapper over each element in the
 * collection's iteration order.
 */
package com.fenvolia.common.lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps each item of a collection to a new list.
 */
public final class ListMapper {

    public interface Mapper<TInput, TOutput> {
        TOutput run(TInput item);
    }

    /**
     * Private, so the class is never instantiated.
     */
    private ListMapper() {
    }

    public static <TInput, TOutput> List<TOutput> map(Collection<? extends TInput> items, Mapper<TInput, TOutput> mapper) {
        ArrayList<TOutput> result = new ArrayList<>();
        // A null collection yields an empty list, never null, so callers can iterate the result
        // directly.
        if (items == null) {
            return result;
        }
        for (TInput item : items) {
            // Mapper results are added as they are, nulls included, so the output has the input's
            // size.
            result.add(mapper.run(item));
        }
        return result;
    }

    public static <TInput, TOutput> List<TOutput> mapList(Collection<? extends TInput> items, Mapper<TInput, TOutput> mapper) {
        // Same as map.
        return map(items, mapper);
    }
}
