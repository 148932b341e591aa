/*
 * Stand-in for the GMF runtime's SetPropertyCommand: sets an appearance property (a Properties id) on the
 * view, or on the style of the view that has it.
 */
package org.eclipse.gmf.runtime.diagram.core.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.View;

public class SetPropertyCommand extends AbstractTransactionalCommand {

	private final IAdaptable viewAdapter;

	private final String propertyId;

	private final Object newValue;

	public SetPropertyCommand(TransactionalEditingDomain editingDomain, IAdaptable viewAdapter, String propertyId,
			String propertyName, Object newValue) {
		super(editingDomain, propertyName, null);
		this.viewAdapter = viewAdapter;
		this.propertyId = propertyId;
		this.newValue = newValue;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		View view = viewAdapter.getAdapter(View.class);
		if (view == null) {
			return CommandResult.newErrorCommandResult("no view");
		}
		EObject owner = view.eClass().getEStructuralFeature(propertyId) != null ? view : null;
		for (Object style : view.getStyles()) {
			if (owner == null && ((EObject) style).eClass().getEStructuralFeature(propertyId) != null) {
				owner = (EObject) style;
			}
		}
		if (owner != null) {
			EStructuralFeature feature = owner.eClass().getEStructuralFeature(propertyId);
			owner.eSet(feature, newValue);
		}
		return CommandResult.newOKCommandResult();
	}
}
