/*
 * Stand-in for EMF transaction's editing domain implementation: an AdapterFactoryEditingDomain whose resource
 * set saves and loads any URI as XMI and points back to its domain.
 */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain implements TransactionalEditingDomain {

	private String id;

	public TransactionalEditingDomainImpl(Resource.Factory resourceFactory) {
		super(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE), new BasicCommandStack(),
				new ResourceSetImpl());
		ResourceSet resourceSet = getResourceSet();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
				resourceFactory != null ? resourceFactory : new XMIResourceFactoryImpl());
		resourceSet.eAdapters().add(new DomainAdapter(this));
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public Object runExclusive(Runnable read) throws InterruptedException {
		read.run();
		return null;
	}

	public void dispose() {
		for (Resource resource : getResourceSet().getResources()) {
			resource.unload();
		}
		getResourceSet().getResources().clear();
		getResourceSet().eAdapters().clear();
	}

	/** Ties a resource set to its editing domain. */
	public static class DomainAdapter extends AdapterImpl {

		private final TransactionalEditingDomain domain;

		DomainAdapter(TransactionalEditingDomain domain) {
			this.domain = domain;
		}

		public TransactionalEditingDomain getDomain() {
			return domain;
		}

		@Override
		public boolean isAdapterForType(Object type) {
			return type == TransactionalEditingDomain.class;
		}
	}
}
