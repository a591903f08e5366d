/*
 * Stand-in for the host's identifier of a mainframe resource to analyse.
 */
package com.ez.rdz.resources.mainframe.analysis;

public interface IResourceIdentifier {
}
