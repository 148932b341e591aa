/*
 * Creates a note node in an activity scenario and names it "Note". The container is taken from the
 * create request, with a diagram View unwrapped to its semantic element. After the superclass
 * creates the note, doExecute sets the name and marks the user-interface editor dirty. It then
 * pushes an undo entry onto the application stack unless a "delete" parameter is present, and
 * finally reports a node-creation metric.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNoteImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.AddNodeToUndoCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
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

public class ScenarioNoteCreateCommand extends CreateElementCommand implements MetricsSource {

	private ScenarioNote2 note;
	
	public ScenarioNoteCreateCommand(CreateElementRequest request) {
		super(request);
	}

	@Override
	protected EObject getElementToEdit() {
		// Because the request can carry a View rather than a model object, the View's element is
		// used as the container.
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
		// The created note is read from the command result of the superclass creation step and
		// cast to ScenarioNoteImpl.
		IStatus returnValue = super.doExecute(monitor, info);
		this.note = (ScenarioNoteImpl) getCommandResult().getReturnValue();
		note.setName("Note");
		((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		// A non-null "delete" parameter suppresses the undo entry whatever its value.
		if (getCreateRequest().getParameter("delete") == null) {
			Application.commandStack.execute(new AddNodeToUndoCommand((ScenarioNoteImpl) note));
		}
		// The metric is sent without operation parameters.
		saveMetrics(null);
		return returnValue;
	}

	/* MetricsSource */
	public String		getMetricName() 
								{return UserAction.NEW_SCENARIO_NODE.name();}

	/**
	 * Supplies no metric parameters by returning null.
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
