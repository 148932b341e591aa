/*
 * Brings up the control panel editor, switches its left menu to the my-projects section, selects
 * the cloud tab and calls showFolder with a null folder and a true flag. The run returns CANCEL
 * when the control panel did not become the current editor after opening. In that case none of the
 * casts or menu calls happen.
 */
package com.synezo.evc.gui.main.actions.controlpanel.ui;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelContentEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.LeftMenuPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.MyProjectsSection;
import com.synezo.evc.gui.main.editor.types.ControlPanelEditor;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Show my project action
 */
public class RefreshMyProjectsAction extends Action {

    @Override
    public ActionStatus run() {
        Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.CONTROL_PANEL);
        Editor editor = Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.CONTROL_PANEL);
        // Opening may leave another editor current; this check is what makes the
        // ControlPanelEditor cast below hold.
        if (!(Application.instance.getEditorManager().getCurrentEditor()).equals(editor)) return ActionStatus.CANCEL;

        LeftMenuPane leftMenu = ((ControlPanelEditor) editor).getControlPanelContent().getMenu();
        leftMenu.selectContent(ControlPanelContentEnum.MY_PROJECTS);
        // The section is looked up by the same enum value just selected, and it is cast to
        // MyProjectsSection.
        MyProjectsSection section = (MyProjectsSection) leftMenu.getContent(ControlPanelContentEnum.MY_PROJECTS);
        section.selectCloudTab();
        // Differs from ShowMyProjectsAction only here: no folder is passed and the second argument
        // is true instead of false.
        section.showFolder(null, true);
        return ActionStatus.OK;
    }


    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
