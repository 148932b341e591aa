package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.EventObject;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action to undo previous actions. The state of this action is linked
 * to the command stack.
 * 
 */
public class UndoAction extends Action implements CommandStackListener {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.undoAction"; //$NON-NLS-1$

	protected ResourceBundle bundle;

	/**
	 * Constructor for UndoAction.
	 */
	public UndoAction() {
		Application.i().addCommandStackListener(this);
		// Must be assigned before initialize, which reads this field for the text.
		bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());    //$NON-NLS-1$
		// initialize sets the id to the UNDO id from ActionFactory; the next line replaces it with
		// ID.
		initialize();
		this.setId(ID);
		this.setActionDefinitionId(ID+".command");
	}
	
	public boolean canUndo2() {
		return getCommandStack().canUndo();
	}
	
    private CommandStack getCommandStack(){
        return Application.i();
    }

	/**
	 * The text comes from the MainWindow bundle field, not from Operations as in RedoAction.
	 */
	protected void initialize() {
		setId(ActionFactory.UNDO.getId());
		setText(bundle.getString("undo")); //$NON-NLS-1$
		
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) { //$NON-NLS-1$
			setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"undo.png")); //$NON-NLS-1$ //$NON-NLS-2$
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"undo_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"undo.png")); //$NON-NLS-1$ //$NON-NLS-2$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"undo_disabled.png")); //$NON-NLS-1$
        }
		// Sets the first enabled state from the stack; later changes arrive through
		// commandStackChanged.
		updateEnabledState();
	}

	/**
	 * Updates the enabled state based on whether the undo stack is
	 * empty.
	 */
	protected void updateEnabledState() {
    	if (!canUndo2()) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	/* (non-Javadoc)
	 * Method declared on IAction.
	 */
	@Override
	public void run() {	
		// This runs before the preview check, so the selection is activated even when the undo is
		// skipped.
		SelectionUtils.activateSelection();
		if (!GefHelpers.isPreviewActive())
			getCommandStack().undo();
	}

    /* (non-Javadoc)
     * @see org.eclipse.gef.commands.CommandStackListener#commandStackChanged(java.util.EventObject)
     */
    @Override
	public void commandStackChanged(EventObject event) {
        updateEnabledState();
    }

	/**
	 * Returns the label of the given command, or an empty string if there is none.
	 */
	protected String commandLabel(Command command) {
		if(command == null)
			return ""; //$NON-NLS-1$
		if(command.getLabel() == null)
			return ""; //$NON-NLS-1$
		return command.getLabel();
	}
    
}
