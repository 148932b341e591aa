package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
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
 * Action to redo a previous undone action. The state of this action is linked
 * to the command stack.
 * 
 */
public class RedoAction extends Action implements CommandStackListener {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.redoAction"; //$NON-NLS-1$

	protected ResourceBundle bundle;

	/**
	 * Constructor for RedoAction.
	 */
	public RedoAction() {
		// Registered first; every later stack change recomputes the enabled state and text.
		Application.i().addCommandStackListener(this);
		bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());  //$NON-NLS-1$
		// initialize sets the id to the REDO id from ActionFactory. The setId below replaces it
		// with ID.
		initialize();
		this.setId(ID);
		this.setActionDefinitionId(ID+".command");
	}
	
	public boolean canRedo2() {
		return getCommandStack().canRedo();
	}
	
    private CommandStack getCommandStack(){
        return Application.i();
    }

	/**
	 * Uses a local Operations bundle that shadows the MainWindow bundle field.
	 */
	protected void initialize() {
		ResourceBundle bundle = ResourceBundle.getBundle(
				"locale.Operations", SXDLocale.getCurrent());		
		setId(ActionFactory.REDO.getId());
		setText(bundle.getString("redo")); //$NON-NLS-1$
		
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) { //$NON-NLS-1$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"redo.png")); //$NON-NLS-1$ //$NON-NLS-2$
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"redo_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"redo.png")); //$NON-NLS-1$ //$NON-NLS-2$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"redo_disabled.png")); //$NON-NLS-1$
        }
		// This also replaces the text set above with the "Actions.Redo" message.
		updateEnabledState();
	}

	/**
	 * Updates the text and the enabled state based on whether the command
	 * stack can redo.
	 */
	protected void updateEnabledState() {
    	// The text is reset on every stack change, not only at creation.
    	this.setText(Messages2.getMessage("Actions.Redo"));
        if (!canRedo2()) {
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
		
		// While preview is active nothing happens, even if the action is enabled.
		if (!GefHelpers.isPreviewActive())
			getCommandStack().redo();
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
		// A null command and a null label both give an empty string.
		if(command == null)
			return ""; //$NON-NLS-1$
		if(command.getLabel() == null)
			return ""; //$NON-NLS-1$
		return command.getLabel();
	}

}
