package com.fenvolia.common8.db;

/**
 * The store of the items an ActivityDbList shows.
 */
public interface Dao {
}
