/*
 * Stand-in for the host's bootstrap participant: called before and after the host configures.
 */
package com.ez.eclient.configuration.bootstrap;

import java.util.Properties;

public interface BootstrapParticipant {

	void preConfigure(Properties initializationProperties);

	void postConfigure(Bootstrapper bootstrapper);
}
