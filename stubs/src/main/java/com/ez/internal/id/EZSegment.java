/*
 * Stand-in for the host's entity id segment: one typed part of an EZEntityID.
 */
package com.ez.internal.id;

public abstract class EZSegment {

	/**
	 * @return whether this segment is of the given segment type
	 */
	public boolean isOfType(Class type) {
		return type.isInstance(this);
	}
}
