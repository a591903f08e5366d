/*
 * The four kinds of target an ApiTarget's type field can hold.
 */
package com.ibm.ez.analysis.api.model;

public enum ApiTargetType {
	PROGRAM,
	TRANSACTION,
	IMS_TRANSACTION,
	UNKNOWN
}
