/*
 * Creates a page node in an activity scenario and fills in its name and action binding from the
 * create request. The container is resolved from the request, with a diagram View unwrapped to its
 * semantic element. After the superclass creates the page, doExecute chooses the page's naming
 * source, marks the user-interface editor dirty, records an undo entry unless a "delete" parameter
 * is present, and reports a node-creation metric.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.AddNodeToUndoCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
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
	
	@SuppressWarnings("unchecked")
	public ScenarioPageCreateCommand(CreateElementRequest request) {
		super(request);
	}

	@Override
	protected EObject getElementToEdit() {
		// A View container is swapped for its semantic element so that creation targets the model
		// object.
		EObject container = ((CreateElementRequest) getRequest()).getContainer();
		if (container instanceof View) {
			container = ((View) container).getElement();
		}
		return container;
	}

	@Override
	protected EClass getEClassToEdit() {
		return ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario();
	}

	@Override
	protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus returnValue = super.doExecute(monitor, info);
		// The new page comes from the command result and is cast to ScenarioPageImpl.
		this.page = (ScenarioPageImpl) getCommandResult().getReturnValue();
		// Naming is chosen in priority order: a "pageAction" Screen, then a "name" string, then a
		// default.
		Screen screen = (Screen) getCreateRequest().getParameter("pageAction");
		// Example: with no "pageAction" and a "name" of "Login", the page's name and action id are
		// both "Login". With neither parameter, the name is "Screen" and no action id or uuid is
		// set.
		if (screen == null) {
			String name = (String) getCreateRequest().getParameter("name");
			if (name == null) {
				page.setName("Screen");
			} else {
				page.setName(name);
				page.setActionId(name);
			}
		} else {
			// A Screen supplies the name, id and uuid, which bind the page to that screen.
			page.setName(screen.getName());
			page.setActionId(screen.getId());
			page.setActionUuid(screen.getUuid());
		}
		((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		// The undo entry is skipped when any non-null "delete" parameter is present.
		if (getCreateRequest().getParameter("delete") == null) {
			Application.commandStack.execute(new AddNodeToUndoCommand((ScenarioPageImpl) page));
		}
		saveMetrics(null);

		return returnValue;
	}

	/* MetricsSource */
	public String		getMetricName() 
								{return UserAction.NEW_SCENARIO_NODE.name();}

	/**
	 * Returns null, so no extra metric parameters are supplied.
	 */
	public HashMap		getMetricParams(List<OperationParameter> parameters) 
								{return null;}

	public MetricEventType	getMetricType()
								{return MetricEventType.JP_OP;}

	public void saveMetrics(List<OperationParameter> parameters) {
		MetricsReporter.getInstance().sendOperationMetric(this, parameters);
	}		
	/* end of MetricsSource */
}
