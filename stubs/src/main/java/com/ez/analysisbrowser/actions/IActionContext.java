/*
 * Stand-in for the analysis browser's action context: the data an action takes or gives.
 */
package com.ez.analysisbrowser.actions;

import java.util.Map;

public interface IActionContext {

	Map<String, Object> getData();

	String getId();
}
