/*
 * Radio-style toolbar action that activates a ModifyTool in the edit domain. Its tooltip comes
 * from the localized Operations bundle, and its icons come from the toolbar ui folder, swapped
 * when the white theme is on.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.ModifyTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.jface.action.Action;

public class EraseAction extends ToolAction {  
    
    private final ResourceBundle bundle =
        ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    
    public static final String ID = "com.synezo.evc.igu.main.editor.actions.o";
    
    /**
     * The tool is created through createTool inside the ToolAction constructor, before this body
     * sets the id and the tooltip.
     */
    public EraseAction(EditDomain d) {
        super(d, Action.AS_RADIO_BUTTON);
        setId(ID);
        setToolTipText(bundle.getString("remove"));
        if (EVCPlugin.getDefault().getPreferenceStore()
            .getBoolean("enableWhiteThemeMode")) {
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "ui" +
                    File.separator + "erase.png"));
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "ui" +
                File.separator + "erase_disabled.png"));
        } else {
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "ui" +
                    File.separator + "erase.png"));
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "ui" +
                File.separator + "erase_disabled.png"));
        }
    }
    
    @Override
    protected Tool createTool() {
        // Each call builds a new ModifyTool, but ToolAction keeps the one made at construction.
        return new ModifyTool();
    }
    
    @Override
    public void update() {
        // The action is checked only while the domain's active tool equals the tool this action
        // activates in run, so it unchecks when another tool takes over.
        if (this.getEditDomain().getActiveTool().equals(this.getTool())) {
            setChecked(true);
        } else {
            setChecked(false);
        }
    }

}
