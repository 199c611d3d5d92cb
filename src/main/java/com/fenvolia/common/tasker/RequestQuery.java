/*
 * Immutable pair of a config activity class and whether to record OK before that activity is
 * queried.
 */
package com.fenvolia.common.tasker;

/**
 * A queued REQUEST_QUERY for a config activity; setOk records "OK" as the last message first.
 */
public class RequestQuery {
	/**
	 * The config activity whose query is queued.
	 */
	private final Class<?> clazz;
	private final boolean setOk;

	public RequestQuery(Class<?> clazz, boolean setOk) {
		this.clazz = clazz;
		this.setOk = setOk;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public boolean isSetOk() {
		return setOk;
	}
}
