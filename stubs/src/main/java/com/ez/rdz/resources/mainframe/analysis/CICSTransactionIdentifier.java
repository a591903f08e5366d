/*
 * Stand-in for the host's identifier of a CICS transaction in a region.
 */
package com.ez.rdz.resources.mainframe.analysis;

public record CICSTransactionIdentifier(String region, String transaction, String type) implements IResourceIdentifier {
}
