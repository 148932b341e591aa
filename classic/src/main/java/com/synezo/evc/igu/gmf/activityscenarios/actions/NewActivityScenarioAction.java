/*
 * Creates a new activity scenario in a project through an undoable command. Each constructor does
 * the same setup: it loads the Operations bundle, keeps the edit domain, and casts the model to
 * EVCProjectModel and then ScenarioProjectModel to reach its activity scenario manager. run wraps
 * a NewActivityScenarioOperation for that manager and project in an OperationCommand and executes
 * it on the shared Application.commandStack.
 */
package com.synezo.evc.igu.gmf.activityscenarios.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.operations.NewActivityScenarioOperation;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class NewActivityScenarioAction extends Action implements IWorkbenchAction {
	/**
	 * Read on every getText call, so the label follows the locale active when the action was
	 * built.
	 */
	private ResourceBundle operations;
	private EditDomain editDomain;
	private ActivityScenariosManager manager;
	private EVCProjectModel project;

	public NewActivityScenarioAction(AbstractModel model, EditDomain editDomain) {
		operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		this.editDomain = editDomain;

		// Precondition: the model must be a ScenarioProjectModel that is also an EVCProjectModel,
		// or construction fails with ClassCastException. A null model passes both casts but fails
		// with NullPointerException on getActivityScenarios.
		project = (EVCProjectModel)model;
		manager = ((ScenarioProjectModel)project).getActivityScenarios();
	}

	/**
	 * Repeats the setup of the first constructor; a change to one must be copied into all four.
	 */
	public NewActivityScenarioAction(AbstractModel model, EditDomain editDomain, String text, ImageDescriptor image) {
		super(text, image);
		operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

		this.editDomain = editDomain;
		project = (EVCProjectModel)model;
		manager = ((ScenarioProjectModel)project).getActivityScenarios();
	}

	public NewActivityScenarioAction(
		AbstractModel model, EditDomain editDomain, String text, int image) {
		// Despite the parameter name, this int goes to JFace Action(String, int) as the action
		// style, such as IAction.AS_PUSH_BUTTON, not as an image.
		super(text, image);
		operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		this.editDomain = editDomain;

		project = (EVCProjectModel)model;
		manager = ((ScenarioProjectModel)project).getActivityScenarios();
	}

	public NewActivityScenarioAction(AbstractModel model, EditDomain editDomain, String text) {
		super(text);
		operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		this.editDomain = editDomain;

		project = (EVCProjectModel)model;
		manager = ((ScenarioProjectModel)project).getActivityScenarios();
	}

	public void run() {

		// A fresh operation per run, so each invocation becomes its own command on the stack.
		NewActivityScenarioOperation op = new NewActivityScenarioOperation(manager);
		op.setProject(project);

		OperationCommand cmd = new OperationCommand(op);
		// Executed on the application-wide stack, not on the stack of the stored edit domain.
		Application.commandStack.execute(cmd);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#removePropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
	}



	public String getId() {
		// Derived from this object's hashCode, so the id differs per instance instead of being a
		// fixed constant that could be looked up.
		return String.valueOf(NewActivityScenarioAction.this.hashCode());
	}

	public void dispose() {
	}

	/**
	 * Ignores any text given to a constructor; the label is always the localized "newScenario"
	 * entry.
	 */
	public String getText() {
		return operations.getString("newScenario");
	}

	public void setEditDomain(EditDomain editDomain) {
		this.editDomain = editDomain;
	}

}
