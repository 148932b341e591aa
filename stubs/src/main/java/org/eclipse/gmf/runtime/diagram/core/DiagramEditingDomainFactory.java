/*
 * Stand-in for the GMF runtime's DiagramEditingDomainFactory: the factory of a diagram editor's editing domains.
 */
package org.eclipse.gmf.runtime.diagram.core;

import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;

public class DiagramEditingDomainFactory extends GMFEditingDomainFactory {

	private static final DiagramEditingDomainFactory INSTANCE = new DiagramEditingDomainFactory();

	public static DiagramEditingDomainFactory getInstance() {
		return INSTANCE;
	}
}
