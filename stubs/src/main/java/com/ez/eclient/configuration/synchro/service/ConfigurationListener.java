/*
 * Stand-in for the host's listener of configuration events.
 */
package com.ez.eclient.configuration.synchro.service;

import java.util.List;

public interface ConfigurationListener {

	void notifyEvent(List<ConfigurationEvent> events);
}
