/*
 * Stand-in for the GMF runtime's ModelingAssistantService: joins the answers of the modeling assistant
 * providers declared under org.eclipse.gmf.runtime.emf.ui.modelingAssistantProviders.
 */
package org.eclipse.gmf.runtime.emf.ui.services.modelingassistant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;

public class ModelingAssistantService {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.emf.ui.modelingAssistantProviders";

	private static ModelingAssistantService instance;

	private final List<Object> providers = AbstractProvider.createProviders(EXTENSION_POINT);

	public static synchronized ModelingAssistantService getInstance() {
		if (instance == null) {
			instance = new ModelingAssistantService();
		}
		return instance;
	}

	public List getRelTypesOnSource(IAdaptable source) {
		List<Object> types = new ArrayList<Object>();
		// This stub asks every declared provider, with no provides check and no priority order.
		// GMF's service asks only the providers that provide the operation.
		for (Object provider : providers) {
			types.addAll(((ModelingAssistantProvider) provider).getRelTypesOnSource(source));
		}
		return types;
	}

	public List getRelTypesOnTarget(IAdaptable target) {
		List<Object> types = new ArrayList<Object>();
		for (Object provider : providers) {
			types.addAll(((ModelingAssistantProvider) provider).getRelTypesOnTarget(target));
		}
		return types;
	}
}
