package com.synezo.evc.model.projects;

import java.util.HashMap;
import java.util.Map;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Elements of a project indexed by their uuid (the comment refresh registers each canvas's
 * elements under their uuid).
 */
public class ElementRegistry {

	private final Map<String, ModelElement> elements = new HashMap<String, ModelElement>();

	public void register(String uuid, ModelElement element) {
		elements.put(uuid, element);
	}
}
