package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class ToolAction extends Action implements UpdateAction {
	protected EditDomain editDomain;
	private Tool tool;

	/**
	 * createTool runs inside this constructor, before subclass field initializers. A subclass
	 * field with an initializer would overwrite whatever createTool stored in it.
	 */
	public ToolAction(EditDomain d, int style) {
		super("", style);
		setEditDomain(d);
		setTool(createTool());
	}

	protected abstract Tool createTool();

	public ToolAction(EditDomain d, String text, ImageDescriptor icon) {
		super(text, icon);
		setEditDomain(d);
		setTool(createTool());
	}

	public ToolAction(EditDomain d) {
		this(d, Action.AS_UNSPECIFIED);
	}

	/**
	 * An action on the given project's model. The tool is not created here: the subclass keeps the
	 * model and then sets its tool itself.
	 */
	public ToolAction(EditDomain d, EVCProjectModel model) {
		super("", Action.AS_UNSPECIFIED);
		setEditDomain(d);
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Makes this action's tool the active tool of its edit domain.
		getEditDomain().setActiveTool(getTool());
	}

	/**
	 * Returns the editDomain.
	 * 
	 * @return EditDomain
	 */
	public EditDomain getEditDomain() {
		return editDomain;
	}

	public Tool getTool() {
		return tool;
	}

	public void setTool(Tool tool) {
		this.tool = tool;
	}

	/**
	 * Sets the editDomain.
	 * 
	 * @param editDomain The editDomain to set
	 */
	public void setEditDomain(EditDomain editDomain) {
		this.editDomain = editDomain;
	}

	/**
	 * Does nothing by default; subclasses override it to sync their state.
	 */
	@Override
	public void update() {
	}

}
