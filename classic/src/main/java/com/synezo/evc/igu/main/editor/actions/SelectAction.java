package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

/**
 * Action to activate the tool that enables the user to select one or more
 * objects in the editor. The tool also becomes the default and active tool
 * of the edit domain.
 * 
 * @see {@link TableSelectionTool}
 *
 */
public class SelectAction extends ToolAction {
	
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private EVCProjectModel projectModel;

	/**
	 * Creates the action.
	 * 
	 * @param editDomain
	 *            the edit domain
	 */
	public SelectAction(EditDomain editDomain, EVCProjectModel model) {
		super(editDomain, model);
		// This is the same id string as CursorRetargetAction.ID.
		setId("com.synezo.evc.igu.main.editor.actions.o"); //$NON-NLS-1$
		setToolTipText(bundle.getString("select")); //$NON-NLS-1$
		this.projectModel = model;
		// Must come before createTool(), which reads getEditDomain() to install the tool.
		setEditDomain(editDomain);
		setTool(createTool());
	}

	@Override
	protected Tool createTool() {
		// Creating the tool has a side effect: it becomes both the default and the active tool of
		// the edit domain. Each call replaces both.
		TableSelectionTool tool = new TableSelectionTool();
		getEditDomain().setDefaultTool(tool);
		getEditDomain().setActiveTool(tool);
		return tool;
	}

	/**
	 * Allows to use this action only when the user interface editor is the
	 * active editor on the workbench. Otherwise, it is disabled.
	 */
	@Override
	public void update() {
		// Same enablement rule as ZoomAction: the user interface editor must be active and the
		// runtime must not be.
		if (EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !EditPartUtilities.isRuntimeActive()) {
			super.setEnabled(true);
		} else {
			super.setEnabled(false);
		}
	}

}
