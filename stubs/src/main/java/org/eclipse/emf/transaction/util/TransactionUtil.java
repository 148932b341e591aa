/*
 * Stand-in for EMF transaction's TransactionUtil: finds the editing domain of an object, resource or resource set.
 */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl.DomainAdapter;

public class TransactionUtil {

	public static TransactionalEditingDomain getEditingDomain(Object object) {
		if (object instanceof EObject) {
			return getEditingDomain((EObject) object);
		}
		if (object instanceof Resource) {
			return getEditingDomain((Resource) object);
		}
		if (object instanceof ResourceSet) {
			return getEditingDomain((ResourceSet) object);
		}
		return null;
	}

	public static TransactionalEditingDomain getEditingDomain(EObject object) {
		return object == null ? null : getEditingDomain(object.eResource());
	}

	public static TransactionalEditingDomain getEditingDomain(Resource resource) {
		return resource == null ? null : getEditingDomain(resource.getResourceSet());
	}

	public static TransactionalEditingDomain getEditingDomain(ResourceSet resourceSet) {
		if (resourceSet == null) {
			return null;
		}
		EList<Adapter> adapters = resourceSet.eAdapters();
		for (Adapter adapter : adapters) {
			if (adapter instanceof DomainAdapter) {
				return ((DomainAdapter) adapter).getDomain();
			}
		}
		return null;
	}
}
