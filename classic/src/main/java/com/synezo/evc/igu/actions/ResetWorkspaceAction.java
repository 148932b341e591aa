/*
 * Action that logs a reset and restores the palette layout of the user-interface editor. It also
 * restores the site-map and scenarios editors' palettes when the license manager's a() returns
 * false.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.jface.action.Action;

public class ResetWorkspaceAction extends Action {

    public static String ID = "com.synezo.evc.igu.actions.ef";

    public ResetWorkspaceAction() {
        super();
        setText(Messages2.getMessage("ResetWorkspaceAction.0"));
        setId(ID);
    }

    /** Executes the Action (resetting the editors' workspace layout) */
    @Override
    public void run() {

        GefUtilities.prototyperLogger.info("Reset workspace");

        // Editors are fetched by type with no null check, so each one reset must exist when the
        // action runs.
        EditorManager.getEditor(EditorType.USER_INTERFACE).getEditorComposite().getPaletteManager().resetLayout();
        if (!Application.licenseManager.a()) {
            EditorManager.getEditor(EditorType.SITE_MAP).getEditorComposite().getPaletteManager().resetLayout();
            EditorManager.getEditor(EditorType.SCENARIOS).getEditorComposite().getPaletteManager().resetLayout();
        }
    }

}
