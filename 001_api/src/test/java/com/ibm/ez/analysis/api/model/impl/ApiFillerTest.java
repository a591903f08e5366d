/*
 * Checks the sample model that refresh builds while the useDummy system property is set: two API
 * nodes and five services at the top level of the tree, and a service named serv4 under API 1
 * whose getAPIs lookup returns both APIs.
 */
package com.ibm.ez.analysis.api.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.Node;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ApiFillerTest {

	@Test
	void sampleModelGivesTwoApisFiveLooseServicesAndTheApisOfASharedService() {
		System.setProperty("useDummy", "true");
		try {
			ApiFiller filler = new ApiFiller();
			filler.refresh(null);
			Set<ApiInterface> tree = filler.getAPIs();

			Set<String> apis = names(tree, ApiInterface.Type.API);
			assertEquals(Set.of("API 1", "API 2"), apis);
			assertEquals(Set.of("s1", "s2", "s6", "s7", "an other service"), names(tree, ApiInterface.Type.SERVICE));

			// serv4 sits among API 1's children, not at the top level; get() fails the test if it
			// is missing.
			Node serv4 = tree.stream().map(Node.class::cast).filter(n -> "API 1".equals(n.getName()))
					.flatMap(n -> n.getChildren().stream()).filter(n -> "serv4".equals(n.getName())).findFirst().get();
			assertEquals(apis, filler.getAPIs(serv4).stream().map(Node::getName).collect(Collectors.toSet()));
		} finally {
			// Cleared in finally so the sample mode cannot leak into the tests that run after this
			// one.
			System.clearProperty("useDummy");
		}
	}

	private static Set<String> names(Set<ApiInterface> tree, ApiInterface.Type type) {
		return tree.stream().filter(n -> n.getType() == type).map(ApiInterface::getName).collect(Collectors.toSet());
	}
}
