/*
 * Stand-in for the host's segment that holds a workspace resource node.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

public class EZSourceMainframeNodeIdSg extends EZSegment {

	private final Object resNode;

	public EZSourceMainframeNodeIdSg(Object resNode) {
		this.resNode = resNode;
	}

	public Object getResNode() {
		return resNode;
	}
}
