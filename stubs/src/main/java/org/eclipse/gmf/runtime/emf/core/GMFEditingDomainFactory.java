/*
 * Stand-in for the GMF runtime's GMFEditingDomainFactory: creates EMF transactional editing domains whose
 * resource sets keep diagrams and models as XMI with element ids.
 */
package org.eclipse.gmf.runtime.emf.core;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.emf.core.resources.GMFResourceFactory;

public class GMFEditingDomainFactory {

	public static final GMFEditingDomainFactory INSTANCE = new GMFEditingDomainFactory();

	public TransactionalEditingDomain createEditingDomain() {
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		domain.getResourceSet().getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put(Resource.Factory.Registry.DEFAULT_EXTENSION, new GMFResourceFactory());
		return domain;
	}
}
