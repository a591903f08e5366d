/*
 * Stand-in for the host's stored entity, wrapping the object it stands for.
 */
package com.ez.eclient.service.database.impl;

public class GenericEntityImpl {

	private final Object adapter;

	public GenericEntityImpl(Object adapter) {
		this.adapter = adapter;
	}

	public Object getAdapter() {
		return adapter;
	}

	@Override
	public String toString() {
		return String.valueOf(adapter);
	}
}
