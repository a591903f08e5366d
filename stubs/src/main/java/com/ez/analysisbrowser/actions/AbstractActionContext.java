/*
 * Stand-in for the analysis browser's base class of action contexts.
 */
package com.ez.analysisbrowser.actions;

public abstract class AbstractActionContext implements IActionContext {
}
