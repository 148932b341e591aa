/*
 * Stand-in for the GMF runtime's GMFResourceFactory: XMI resources whose objects are referred to by their path
 * (a diagram's node by "//@scenarioNodes.0" of its model, an edge's ends by "//@children.1"), as the scenario
 * files the program reads (ScenarioInfoTranslator takes a node's index from the end of the reference).
 */
package org.eclipse.gmf.runtime.emf.core.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class GMFResourceFactory extends XMIResourceFactoryImpl {

	private static final Map<Object, Object> DEFAULT_LOAD_OPTIONS = new HashMap<Object, Object>();

	static {
		DEFAULT_LOAD_OPTIONS.put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
	}

	public static Map getDefaultLoadOptions() {
		return DEFAULT_LOAD_OPTIONS;
	}

	@Override
	public Resource createResource(URI uri) {
		XMIResourceImpl resource = new XMIResourceImpl(uri);
		resource.getDefaultLoadOptions().putAll(DEFAULT_LOAD_OPTIONS);
		return resource;
	}
}
