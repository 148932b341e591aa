/*
 * Checks template filling. The shared instance fills welcome.ftl from the template folder. A
 * manager built with extra parameters lets them override the caller's values and writes them into
 * the caller's map. A missing template or a missing value gives null instead of throwing.
 */
package com.synezo.util.mail.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Test templates lie in src/test/resources/EmailTemplates, the folder the manager loads from. */
class TemplateManagerTest {

	@Test
	void fillsATemplateFromTheTemplateFolder() {
		Map<String, String> parameters = new HashMap<>(Map.of("name", "Ana", "product", "X"));

		String content = TemplateManager.getInstance().getContent("welcome.ftl", parameters, Locale.ENGLISH);

		assertEquals("Hello Ana, welcome to X.\n", content);
	}

	@Test
	void extraParametersOverrideTheCallersOnes() {
		// The extra parameters come from the constructor; its "product" should win over the
		// caller's "X".
		TemplateManager manager = new TemplateManager("/EmailTemplates", Map.of("product", "Prototyper"));
		Map<String, String> parameters = new HashMap<>(Map.of("name", "Ana", "product", "X"));

		assertEquals("Hello Ana, welcome to Prototyper.\n", manager.getContent("welcome.ftl", parameters, Locale.ENGLISH));
		// The caller's map is changed as well, so callers must hand in a mutable map.
		assertEquals("Prototyper", parameters.get("product"));
	}

	@Test
	void aMissingTemplateOrValueGivesNull() {
		assertNull(TemplateManager.getInstance().getContent("missing.ftl", new HashMap<>(), Locale.ENGLISH));
		// welcome.ftl also needs "product"; without it the result is null.
		assertNull(TemplateManager.getInstance().getContent("welcome.ftl", new HashMap<>(Map.of("name", "Ana")), Locale.ENGLISH));
	}
}
