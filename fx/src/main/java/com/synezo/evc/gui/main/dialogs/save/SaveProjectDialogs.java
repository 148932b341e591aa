package com.synezo.evc.gui.main.dialogs.save;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.SaveWidgetsContentAction;
import com.synezo.evc.gui.main.actions.project.SaveProjectAction;
import com.synezo.evc.gui.main.actions.project.SaveCloudProjectAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.util.Pair;

/**
 * Controller for dialogs related to saving or closing a project.
 */
public class SaveProjectDialogs {

    /**
     * Prompts a dialog to decide if the project must be saved or not.
     * @param cloud <code>true</code> if the saved project must be uploaded,
     *              <code>false</code> otherwise.
     * @param showProgress <code>true</code> if the progress indicator must be shown,
     *                     <code>false</code> otherwise.
     * @return <code>true</code> if the project has been saved or the user chose not to save it,
     *         <code>false</code> otherwise.
     */
    public static boolean showSaveDialog(boolean cloud, boolean showProgress) {
        // If we are in the ControlPanelEditor then we have to switch to the UIEditor
        if (Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.CONTROL_PANEL)) {
            // Leaves the control panel editor for the UI editor before asking. Any other editor
            // stays open as it is.
            Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.UIEDITOR);
        }

        IconMessageDialog dialog = ComponentFactory.create(IconMessageDialog.class);
        List<Pair<Integer, String>> buttons = new ArrayList<>();
        buttons.add(new Pair<>(DialogResult.SAVE, Messages.getMessage("SaveProject.saveDialog.4")));
        buttons.add(new Pair<>(DialogResult.DONT_SAVE, Messages.getMessage("SaveProject.saveDialog.5")));
        // Only a cloud save offers Cancel. A local prompt has just Save and Don't save.
        if (cloud) {
            buttons.add(new Pair<>(DialogResult.CANCEL, Messages.getMessage("SaveProject.saveDialog.3")));
        }
        dialog.setContent(MessageDialogType.SAVE,
                Messages.getMessage("SaveProject.saveDialogTitle"),
                Messages.getMessage("SaveProject.wantToSave"),
                buttons, 0);
        Optional<Integer> r = dialog.showAndWait();

        if (r.get().equals(DialogResult.SAVE)) {
            // The busy indicator covers only the save action and is cleared before the action's
            // result is returned.
            if (showProgress) Application.instance.getMainFrameController().setEnabled(false);
            boolean saved;
            if (!cloud) {
                // saved is true only when the action's status passes the SUCCESS filter.
                saved = new SaveProjectAction().executeNow().matches(ActionStatus.SUCCESS);
            } else {
                saved = new SaveCloudProjectAction().executeNow().matches(ActionStatus.SUCCESS);
            }
            if (showProgress) Application.instance.getMainFrameController().setEnabled(true);
            return saved;
        } else if(r.get().equals(DialogResult.DONT_SAVE)) {
            // Declining to save returns true, the same as a successful save.
            return true;
        } else {
            // Cancel, or any other result, returns false.
            return false;
        }
    }

    /**
     * Saves the modified user widget libraries of the specified project.
     * @param project The project containing the libraries.
     */
    public static void refreshLibraries(EVCProjectModel project) {
        for (LibraryEntry ref : project.getWidgetLibrariesManager().getLibraries()) {
            // A reference whose id yields no library fails the instanceof test below and is
            // skipped.
            WidgetLibrary library = Application.instance.getLibraryManager().getLibrary(ref.getId());
            // Only user widget libraries with unsaved changes are written. All other references
            // are left alone.
            if(library instanceof CustomWidgetLibrary && ((CustomWidgetLibrary) library).isModified()) {
                SaveWidgetsContentAction act = new SaveWidgetsContentAction((CustomWidgetLibrary)library, false);
                // onPreExecute is called by hand and runs before executeNow for each library.
                act.onPreExecute();
                act.executeNow();
                // The panel is refreshed whatever the save's outcome, because the action's status
                // is not checked here.
                Application.instance.getLibraryManager().refresh(library);
            }
        }
    }
}
