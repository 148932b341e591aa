/*
 * Creates a transition link between two scenario nodes and stores it in the activity scenario that
 * owns the source node. The constructor walks up from the source to find that owning
 * ActivityScenario, which becomes both the container and the element to edit. canExecute rejects
 * ends that are not scenario nodes and links that already exist, then defers to LinkConstraints.
 * Execution creates the transition through doDefaultElementCreation, marks the user-interface
 * editor dirty, runs an undo entry on the application command stack and reports a metric.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosFactory;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.AddTransitionToUndoCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ActivityScenariosBaseItemSemanticEditPolicy.LinkConstraints;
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
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.ConfigureRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;

public class ScenarioTransitionCreateCommand extends CreateElementCommand implements MetricsSource {

	private final EObject source;
	private final EObject target;
	private ActivityScenario container;
	private ResourceBundle messages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	boolean error = false;

	public ScenarioTransitionCreateCommand(CreateRelationshipRequest request, EObject source, EObject target) {
		super(request);
		this.source = source;
		this.target = target;
		// When the request names no containment feature, the new transition goes into the
		// scenario's transition list.
		if (request.getContainmentFeature() == null) {
			setContainmentFeature(ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioTransitions());
		}
		// The search starts with the source itself and follows eContainer upward; the first
		// ActivityScenario found wins. If the source is null or no ancestor is a scenario,
		// container stays null, and canExecute then returns false once a source is set.
		// super.setElementToEdit is called because this class's own override throws.
		for (EObject container = source; container != null; container = container.eContainer()) {
			if (container instanceof ActivityScenario) {
				this.container = (ActivityScenario) container;
				super.setElementToEdit(this.container);
				break;
			}
		}
	}

	@Override
	public boolean canExecute() {
		// Only both ends missing is rejected here; a single null end is allowed while the link is
		// still being drawn.
		if (source == null && target == null) {
			return false;
		}
		if (source != null && false == source instanceof ScenarioNode) {
			return false;
		}
		if (target != null && false == target instanceof ScenarioNode) {
			return false;
		}
		// Duplicate check, one direction only. If any outgoing transition of the source is also an
		// incoming transition of the target, the pair is already linked and creation is refused.
		// Example: with A->B present, a second A->B is refused, but B->A passes because that
		// transition is not among B's outgoing ones.
		if (target instanceof ScenarioNode && source instanceof ScenarioNode) {
			boolean notOkTransition = false;
			ScenarioNode target_n = (ScenarioNode) target;
			// The loop stops as soon as a shared transition is found.
			for (Iterator iterator = ((ScenarioNode) source).getOutgoingTransitions().iterator(); (iterator.hasNext() && notOkTransition == false);) {
				ScenarioTransition scenarioTransition = (ScenarioTransition) iterator.next();
				if (target_n.getIncomingTransitions().contains(scenarioTransition)) {
					notOkTransition = true;
				}
			}
			if (notOkTransition) {
				return false;
			}
		}
		// A missing source passes even when a target is set.
		if (getSource() == null) {
			return true; // link creation is in progress; source is not defined yet
		}
		if (getContainer() == null) {
			return false;
		}
		// The remaining rules come from LinkConstraints, applied to the resolved container and
		// both ends.
		return LinkConstraints.canCreateScenarioTransition_3001(
				getContainer(),
				getSource(),
				getTarget());
	}

	@Override
	protected EObject doDefaultElementCreation() {
		ScenarioTransition ret = ActivityScenariosFactory.INSTANCE.createScenarioTransition();
		getContainer().getScenarioTransitions().add(ret);
		ret.setSourceNode(getSource());
		ret.setTargetNode(getTarget());
		return ret;
	}

	@Override
	protected EClass getEClassToEdit() {
		return ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario();
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// canExecute runs again here, so an invalid pair raises ExecutionException instead of
		// producing a half-built link.
		if (false == canExecute()) {
			throw new ExecutionException("Invalid arguments in create link command");
		}
		CommandResult result = super.doExecuteWithResult(monitor, info);
		((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		// The created element is taken from the command result and cast to ScenarioTransitionImpl.
		// The undo entry is then executed as a separate command on Application.commandStack.
		Application.commandStack.execute(new AddTransitionToUndoCommand((ScenarioTransitionImpl) result.getReturnValue()));
		// No operation parameters are attached to the metric.
		saveMetrics(null);
		return result;
	}

	@Override
	protected ConfigureRequest createConfigureRequest() {
		// Source and target are copied into the configure request so that configuration of the new
		// link can see both ends.
		ConfigureRequest request = super.createConfigureRequest();
		request.setParameter(CreateRelationshipRequest.SOURCE, getSource());
		request.setParameter(CreateRelationshipRequest.TARGET, getTarget());
		return request;
	}

	@Override
	protected void setElementToEdit(EObject element) {
		throw new UnsupportedOperationException();
	}

	protected ScenarioNode getSource() {
		return (ScenarioNode) source;
	}

	protected ScenarioNode getTarget() {
		return (ScenarioNode) target;
	}

	public ActivityScenario getContainer() {
		return container;
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doUndo(monitor, info);
	}

	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doRedo(monitor, info);
	}
	
	/* MetricsSource */
	public String		getMetricName() 
								{return UserAction.NEW_SCENARIO_TRANSITION.name();}

	/**
	 * No extra metric parameters are supplied.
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
