package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioActionCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioDecisionCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioNoteCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioPageCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;

public class ActivityScenarioItemSemanticEditPolicy extends ActivityScenariosBaseItemSemanticEditPolicy {

	@Override
	protected Command getCreateCommand(CreateElementRequest req) {
		// Each node type falls back to the scenario nodes feature when the request names no
		// containment feature. An explicit feature is kept.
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
		// Element types not listed here use the inherited handling.
		return super.getCreateCommand(req);
	}

	@Override
	protected Command getDuplicateCommand(DuplicateElementsRequest req) {
		TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		return getGEFWrapper(new ActivityScenarioItemSemanticEditPolicy$DuplicateAnythingCommand(editingDomain, req));
	}

}
