/*
 * Creates a screen node in an activity scenario and fills its name and action identifiers from the
 * creation request. The name comes from a "pageAction" canvas when one is given, otherwise from a
 * "name" string, otherwise from the placeholder "Screen". Afterwards it marks the user-interface
 * layout editor dirty, adds an undo record unless a "delete" parameter is present, and reports a
 * creation metric.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.AddNodeToUndoCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.UserAction;
import com.synezo.metrics.MetricsReporter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class ScenarioPageCreateCommand extends CreateElementCommand implements MetricsSource {

	private ScenarioPage page;
	
	public ScenarioPageCreateCommand(CreateElementRequest req) {
		super(req);
	}

	@Override
	protected EObject getElementToEdit() {
		// A View container is replaced by its semantic element so the page is added to the
		// scenario model.
		EObject container = ((CreateElementRequest) getRequest())
				.getContainer();
		if (container instanceof View)
			container = ((View) container).getElement();
		return container;

	}

	@Override
	protected EClass getEClassToEdit() {
		return ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario();
	}

	@Override
	protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		IStatus status = super.doExecute(monitor, info);
		page = (ScenarioPageImpl) this.getCommandResult().getReturnValue();
		// The canvas takes priority: when it is present, "name" is ignored and the name, id and
		// uuid are all copied from it.
		AbstractCanvas screen = (AbstractCanvas) this.getCreateRequest().getParameter("pageAction");
		if (screen == null) {
			// Without a canvas, a "name" such as "Login" sets both the name and actionId to
			// "Login"; actionUuid is not set in this branch.
			String nombre = (String) this.getCreateRequest().getParameter("name");
			// With neither parameter, only the temporary name is set and actionId is left
			// untouched.
			if (nombre == null) {
				// Temporary name
				page.setName("Screen");
				
			}
			else {
				page.setName(nombre);
				page.setActionId(nombre);
			}
		} else {
			page.setName(screen.getName());
			page.setActionId(screen.getId());
			page.setActionUuid(screen.getUuid());
		}

		LayoutEditor layoutEditor = (LayoutEditor) EditorManager
				.getEditor(EditorType.USER_INTERFACE);
		layoutEditor.setDirty(true);
		
		// A non-null "delete" parameter skips the AddNodeToUndoCommand, so no extra undo entry is
		// recorded.
		if (this.getCreateRequest().getParameter("delete") == null) {
			Application.commandStack.execute(new AddNodeToUndoCommand((ScenarioPageImpl)page));
		}
		saveMetrics(null);
		return status;
	}

	public String getMetricName() {
		return UserAction.NEW_SCENARIO_NODE.name();
	}

	/**
	 * Returns null, so the metric sent from doExecute carries no parameter map.
	 */
	public HashMap getMetricParams(List<OperationParameter> params) {
		return null;
	}

	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	public void saveMetrics(List<OperationParameter> params) {
		MetricsReporter.getInstance().sendOperationMetric(this, params);
	}
}
