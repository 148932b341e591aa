/*
 * Creates a note node in an activity scenario and labels it "Note" until it is renamed. The base
 * CreateElementCommand builds the note under the container chosen by getElementToEdit. doExecute
 * then names it, sets the user-interface layout editor dirty, pushes an AddNodeToUndoCommand
 * unless the request has a "delete" parameter, and sends a creation metric through
 * MetricsReporter.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNoteImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.AddNodeToUndoCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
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

public class ScenarioNoteCreateCommand extends CreateElementCommand implements MetricsSource {

	private ScenarioNote2 note;
	
	public ScenarioNoteCreateCommand(CreateElementRequest req) {
		super(req);
	}

	@Override
	protected EObject getElementToEdit() {
		// Resolves the container to a model object: a View yields its element, and anything else,
		// including null, is returned as is.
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
		note = (ScenarioNoteImpl) this.getCommandResult().getReturnValue();
		// Temporary name
		note.setName("Note");

		// The editor registered for EditorType.USER_INTERFACE is cast to LayoutEditor and must be
		// present, since setDirty is called on it without a null check.
		LayoutEditor layoutEditor = (LayoutEditor) EditorManager
				.getEditor(EditorType.USER_INTERFACE);
		layoutEditor.setDirty(true);
		
		// The undo record goes through Application.commandStack; a "delete" parameter of any value
		// suppresses it.
		if (this.getCreateRequest().getParameter("delete") == null) {
			Application.commandStack.execute(new AddNodeToUndoCommand((ScenarioNoteImpl)note));
		}
		saveMetrics(null);
		return status;
	}

	public String getMetricName() {
		return UserAction.NEW_SCENARIO_NODE.name();
	}

	public HashMap getMetricParams(List<OperationParameter> params) {
		return null;
	}

	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	/**
	 * Hands this command to MetricsReporter, which can query getMetricName and getMetricType;
	 * params is null on the call from doExecute.
	 */
	public void saveMetrics(List<OperationParameter> params) {
		MetricsReporter.getInstance().sendOperationMetric(this, params);
	}
}
