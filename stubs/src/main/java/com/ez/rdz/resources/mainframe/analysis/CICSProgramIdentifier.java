/*
 * Stand-in for the host's identifier of a CICS program.
 */
package com.ez.rdz.resources.mainframe.analysis;

public record CICSProgramIdentifier(String program) implements IResourceIdentifier {
}
