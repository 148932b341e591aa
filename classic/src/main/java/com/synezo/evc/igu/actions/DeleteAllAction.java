/*
 * Deletes whatever is selected in one GEF viewer by executing a DeleteSelectionCommand on the
 * application's shared command stack. Its icon comes from the plugin, and its label and tooltip
 * come from the localized "remove" key.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.commands.DeleteSelectionCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteAllAction extends Action implements ActionFactory.IWorkbenchAction {
	/* Element properties */
	public static final String ID = "com.synezo.evc.igu.actions.deleteAll";
	private EditPartViewer viewer;	

	public DeleteAllAction(EditPartViewer viewer) {
		this.viewer = viewer;
		setId(ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons/Actions images/cross.png"));		
		// The bundle is resolved for the current locale when the action is built. A missing key
		// throws MissingResourceException here.
		ResourceBundle textOperations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		this.setText(textOperations.getString("remove"));
		this.setToolTipText(textOperations.getString("remove"));
	}
	
	/**Methods to manage the action**/
	public void dispose() {}
	
	@Override
	public void run() {
		// With an empty selection, nothing is pushed, so no empty delete enters the stack history.
		if (viewer.getSelectedEditParts().size() != 0) {
			DeleteSelectionCommand cmd = new DeleteSelectionCommand(viewer);
			Application.commandStack.execute(cmd);
		}

	}

}
