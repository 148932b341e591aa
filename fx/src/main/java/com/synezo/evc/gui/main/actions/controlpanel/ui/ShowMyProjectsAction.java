/*
 * Opens the control panel editor, switches its left menu to the my-projects section and selects
 * the cloud tab, then shows a folder in that section. The folder is the user-note project passed
 * at construction, or null with the no-argument constructor. Subclasses can replace the last step
 * by overriding showProjectList. If the control panel is not the current editor after opening, run
 * returns CANCEL and changes nothing.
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
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Show my project action
 */
public class ShowMyProjectsAction extends Action {

    /**
     * Folder to show; stays null when the no-argument constructor is used.
     */
    private UsernoteProject userNote;

    public ShowMyProjectsAction(UsernoteProject userNote) {
        this.userNote = userNote;
    }

    public ShowMyProjectsAction() {
    }

    @Override
    public ActionStatus run() {
        Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.CONTROL_PANEL);
        Editor editor = Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.CONTROL_PANEL);

        // Guards the ControlPanelEditor cast below, which runs only when the opened control panel
        // is the current editor.
        if (!(Application.instance.getEditorManager().getCurrentEditor()).equals(editor)) return ActionStatus.CANCEL;

        LeftMenuPane leftMenu = ((ControlPanelEditor) editor).getControlPanelContent().getMenu();
        leftMenu.selectContent(ControlPanelContentEnum.MY_PROJECTS);
        MyProjectsSection section = (MyProjectsSection) leftMenu.getContent(ControlPanelContentEnum.MY_PROJECTS);
        section.selectCloudTab();
        showProjectList(section);
        return ActionStatus.OK;
    }

    /**
     * Final step of run, called after the cloud tab is selected; this default passes false where
     * RefreshMyProjectsAction passes true.
     */
    protected void showProjectList(MyProjectsSection section){
        section.showFolder(userNote, false);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
