/*
 * A toolbar tool action for a TableSelectionTool, which it installs as both the default and the
 * active tool of the edit domain. This happens when the tool is created and again on each
 * resetTool call. The action starts checked. update keeps it checked while the active tool is its
 * own tool, an OperationCreationTool or a CreateOperationTool, so those creation tools still show
 * selection as the current mode on the toolbar.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationCreationTool;
import com.synezo.evc.igu.main.editor.widgets.listeners.CreateOperationTool;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;

public class SelectToolAction extends ToolAction {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.r"; //$NON-NLS-1$

	private final ResourceBundle bundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent()); 	
	
	/**
	 * The tool most recently made by createTool; resetTool reinstalls this same instance.
	 */
	com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool selectTool;
		
	public SelectToolAction(EditDomain domain, EVCProjectModel model) {
        super(domain, 8);
        setId(ID);
        setToolTipText(bundle.getString("select")); //$NON-NLS-1$
        
        if (EVCPlugin.getDefault().getPreferenceStore()
                .getBoolean("enableWhiteThemeMode")) { //$NON-NLS-1$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "cursor.png"));
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "cursor_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "cursor.png"));
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "cursor_disabled.png"));
        }
        // The domain must be set before createTool runs, because createTool reads it through
        // getEditDomain.
        setEditDomain(domain);
        setTool(createTool());
        setChecked(true);
    }

    @Override
    protected Tool createTool() {
    	// Each call builds a new tool and makes it both default and active right away, so creating
    	// the tool also switches the domain away from whatever tool was active.
    	selectTool = new com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool();
    	getEditDomain().setDefaultTool(selectTool);
    	getEditDomain().setActiveTool(selectTool); 	
    	
        return selectTool;
    }
    
    /**
     * Puts the stored tool back as default and active without building a new one.
     */
    public void resetTool() {
    	getEditDomain().setDefaultTool(selectTool);
    	getEditDomain().setActiveTool(selectTool); 
    }

    @Override
    public void update() {
        // The creation tools are accepted by type, while the selection tool is matched by equality
        // with this action's own tool.
        if (getEditDomain().getActiveTool().equals(getTool())
                || getEditDomain().getActiveTool() instanceof OperationCreationTool
                || getEditDomain().getActiveTool() instanceof CreateOperationTool) {
            setChecked(true);
        } else {
            setChecked(false);
        }
    }
}
