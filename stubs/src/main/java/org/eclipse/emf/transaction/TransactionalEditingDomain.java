/*
 * Stand-in for EMF transaction's TransactionalEditingDomain: an editing domain over a resource set, found
 * again from the resource set or any object in it. Changes are made directly; the diagram commands record
 * them for undo.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.edit.domain.EditingDomain;

public interface TransactionalEditingDomain extends EditingDomain {

	String getID();

	void setID(String id);

	void dispose();

	/** Runs the reader on the domain's models; changes are not locked out, so it runs at once. */
	Object runExclusive(Runnable read) throws InterruptedException;
}
