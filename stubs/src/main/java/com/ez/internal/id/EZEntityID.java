/*
 * Stand-in for the host's entity id: a list of typed segments.
 */
package com.ez.internal.id;

import java.util.ArrayList;
import java.util.List;

public class EZEntityID {

	private final List<EZSegment> segments = new ArrayList<>();

	public void addSegment(EZSegment segment) {
		segments.add(segment);
	}

	/**
	 * @return the first segment that says it is of the given type, or null
	 */
	public <T extends EZSegment> T getSegment(Class<T> type) {
		for (EZSegment s : segments) {
			if (s.isOfType(type)) {
				return type.cast(s);
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EZEntityID && segments.equals(((EZEntityID) obj).segments);
	}

	@Override
	public int hashCode() {
		return segments.hashCode();
	}
}
