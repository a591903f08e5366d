/*
 * Stand-in for the host's configuration: values by path.
 */
package com.ez.eclient.configuration;

public interface Configuration {

	Object getObject(String path);
}
