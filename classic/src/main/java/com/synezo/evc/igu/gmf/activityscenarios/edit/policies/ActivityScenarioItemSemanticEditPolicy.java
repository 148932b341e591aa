/*
 * Provides the semantic commands for the scenario container. Creation requests for page, action,
 * decision and note elements default to the scenario-nodes containment and get their type-specific
 * create command. Other creation requests go to the base class. Every duplicate request is served
 * by a nested transactional command that copies all requested elements together and inserts each
 * copy next to its original.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioActionCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioDecisionCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioNoteCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioPageCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;

public class ActivityScenarioItemSemanticEditPolicy extends ActivityScenariosBaseItemSemanticEditPolicy {

	@Override
	protected Command getCreateCommand(CreateElementRequest req) {
		// Each branch sets the containment feature only when the request has none, so a feature
		// chosen by the caller is kept.
		if (ActivityScenariosElementTypes.ScenarioPage_1001 == req.getElementType()) {
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioNodes());
			}
			return getGEFWrapper(new ScenarioPageCreateCommand(req));
		}
		if (ActivityScenariosElementTypes.ScenarioAction_1002 == req.getElementType()) {
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioNodes());
			}
			return getGEFWrapper(new ScenarioActionCreateCommand(req));
		}
		if (ActivityScenariosElementTypes.ScenarioDecision_1003 == req.getElementType()) {
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioNodes());
			}
			return getGEFWrapper(new ScenarioDecisionCreateCommand(req));
		}
		if (ActivityScenariosElementTypes.ScenarioNote_4000 == req.getElementType()) {
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioNodes());
			}
			return getGEFWrapper(new ScenarioNoteCreateCommand(req));
		}
		return super.getCreateCommand(req);
	}

	@Override
	protected Command getDuplicateCommand(DuplicateElementsRequest req) {
		// The duplicate command runs in the host's editing domain, whatever element types the
		// request holds.
		TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		return getGEFWrapper(new DuplicateAnythingCommand(editingDomain, req));
	}

	/**
	 * Duplicates the elements of a duplicate request: each copy is added
	 * beside its original, in the same containing feature. The result maps
	 * each original element to its copy.
	 */
	public static class DuplicateAnythingCommand extends AbstractTransactionalCommand {

		/**
		 * Elements to duplicate
		 */
		public List elementsToEdit;

		public DuplicateAnythingCommand(final TransactionalEditingDomain editingDomain,
				final DuplicateElementsRequest req) {
			super(editingDomain, "Duplicate", null); //$NON-NLS-1$
			// Keeps the list reference obtained from the request when the command is built.
			elementsToEdit = req.getElementsToBeDuplicated();
		}

		@Override
		protected CommandResult doExecuteWithResult(final IProgressMonitor monitor, final IAdaptable info)
		throws ExecutionException {
			EcoreUtil.Copier copier = new EcoreUtil.Copier();
			// All elements are copied before copyReferences runs, so references between duplicated
			// elements point at the copies. For example, a transition copied together with both of
			// its nodes connects the two new nodes.
			copier.copyAll(elementsToEdit);
			copier.copyReferences();
			for (Object next : elementsToEdit) {
				EObject original = (EObject) next;
				EReference feature = original.eContainmentFeature();
				// An original with no container, or held by a single-valued feature, is still
				// copied, but its copy is not inserted; it appears only in the returned map.
				if (feature != null && feature.isMany()) {
					((List<EObject>) original.eContainer().eGet(feature)).add(copier.get(original));
				}
			}
			// The copier's map also holds the copies of every contained descendant, not only of
			// the top-level elements.
			return CommandResult.newOKCommandResult(copier);
		}
	}
}
