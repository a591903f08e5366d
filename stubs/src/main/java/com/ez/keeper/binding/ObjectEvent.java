/*
 * Stand-in for the host's event about one stored object: its id, and arguments that depend on the
 * event.
 */
package com.ez.keeper.binding;

import java.util.List;

public class ObjectEvent {

	/** The key of the object the event is about. */
	public static class Id {
		private final Object id;

		public Id(Object id) {
			this.id = id;
		}

		public Object getId() {
			return id;
		}
	}

	private final Id id;
	private final List<Object> args;

	public ObjectEvent(Object id, List<Object> args) {
		this.id = new Id(id);
		this.args = args;
	}

	public Id getId() {
		return id;
	}

	public List<Object> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return "ObjectEvent " + id.getId() + " " + args; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
