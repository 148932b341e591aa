package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ResolutionGuidesDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;

import org.eclipse.jface.action.Action;

/**
 * Action that opens the resolution guides dialog.
 */
public class ToggleCanvasSizeAction extends Action {

    /**
     * LayoutEditor which contains this Action.
     */
    private LayoutEditor layoutEditor;

    /**
     * Constructor for ToggleCanvasSizeAction.
     * 
     * @param layoutEditor
     */
    public ToggleCanvasSizeAction(LayoutEditor layoutEditor) {
        super(Messages2.getMessage("ToggleCanvasSize_Label.1"), AS_PUSH_BUTTON); //$NON-NLS-1$

        this.setToolTipText(Messages2.getMessage("ToggleCanvasSize_Label.1")); //$NON-NLS-1$

        // The id and the action definition id are the same string. The definition id links the
        // action to the command of that id, so key bindings for that command reach it.
        this.setId("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility");
        this.setActionDefinitionId("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility");

        this.layoutEditor = layoutEditor;
    }

    /**
     * Opens the resolution guides dialog.
     */
    public void run() {
        // A new dialog is created on every run. This push button action keeps no checked state.
        new ResolutionGuidesDialog(Application.getShell(), layoutEditor).openDialog();
    }
}
