/*
 * Stand-in for the host's service interface that gives the annotations database's connection
 * details.
 */
package com.ibm.ad.ann.core;

import com.ez.ezdao.api.DatabaseInfo;

public interface AnnotationsConnDetailsService {

	DatabaseInfo getAnnDbInfo();
}
