/*
 * Stand-in for the GMF runtime's GMFEditingDomainFactory: creates editing domains whose resource sets keep
 * diagrams and models as XMI.
 */
package org.eclipse.gmf.runtime.emf.core;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

import org.eclipse.gmf.runtime.emf.core.resources.GMFResourceFactory;

public class GMFEditingDomainFactory {

	public static final GMFEditingDomainFactory INSTANCE = new GMFEditingDomainFactory();

	public TransactionalEditingDomain createEditingDomain() {
		return new TransactionalEditingDomainImpl(new GMFResourceFactory());
	}
}
