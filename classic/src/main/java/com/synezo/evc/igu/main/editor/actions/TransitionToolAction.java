/*
 * Tool action that builds a GMF connection tool limited to the scenario transition element type,
 * gives it a localized tooltip, and always reports itself as enabled.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeConnectionTool;

/**
 * Action that activates the tool to create scenario transitions.
 */
public class TransitionToolAction
    extends ToolAction implements UpdateAction
{

    /**
     * @param ed
     *            Edit Domain
     */
    public TransitionToolAction(EditDomain ed)
    {
        super(ed);
        // Carga las traducciones de las operaciones.
        ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        this.setId("com.synezo.evc.igu.main.editor.actions.t");
        
        // The tooltip key is read from the locale Operations bundle for the current SXDLocale.
        this.setToolTipText(bundle.getString("createTransaction"));

    }

    /**
     * @return the connection tool for scenario transitions.
     */
    @Override
    protected Tool createTool()
    {
        // The tool receives a one-element list, so it can only create ScenarioTransition_3001
        // connections.
        List elementTypes = new ArrayList(1);
        elementTypes.add(ActivityScenariosElementTypes.ScenarioTransition_3001);

        return new UnspecifiedTypeConnectionTool(elementTypes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled()
    {
        // Returns true regardless of the stored enabled flag, so the action is always enabled.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update()
    {
        // Overrides the update hook so that updates keep the flag set to true.
        this.setEnabled(true);
    }

}
