/*
 * Stand-in for the host's configuration formats.
 */
package com.ez.eclient.configuration.synchro.service;

public enum ConfigurationFormat {
	Properties, EnhancedProperties
}
