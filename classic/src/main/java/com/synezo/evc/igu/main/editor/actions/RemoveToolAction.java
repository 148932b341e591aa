/*
 * Tool action whose tool is a ModifyTool, with a tooltip from the locale Operations bundle for the
 * current SXDLocale. Update enables it only while the user-interface editor is active and runtime
 * is not.
 */
package com.synezo.evc.igu.main.editor.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.ModifyTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

/**
 * Action that activates the remove tool.
 */
public class RemoveToolAction
    extends ToolAction
{
    /**
     * Carga las traducciones de las operaciones.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    /**
     * @param ed
     *            Edit Domain
     */
    public RemoveToolAction(EditDomain ed)
    {
        super(ed);
        this.setId("com.synezo.evc.igu.main.editor.actions.k");
        
        // The bundle field is initialized before this constructor body runs, so it is usable here;
        // getString throws MissingResourceException if the key is absent.
        this.setToolTipText(bundle.getString("remove"));
        
    }

    /**
     * @return the tool activated by this action.
     */
    @Override
    protected Tool createTool()
    {
        return new ModifyTool();
    }

    /**
     * {@inheritDoc}
     * @see com.synezo.evc.igu.main.editor.actions.ToolAction#update()
     */
    @Override
    public void update()
    {

        // Both conditions must hold; in every other case the action is disabled.
        if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)
            && !EditPartUtilities.isRuntimeActive())
            super.setEnabled(true);
        else
            super.setEnabled(false);
    }

}
