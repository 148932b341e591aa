/*
 * Restores every editor's layout from the stored workspace layout inside a task run with a
 * progress message. The task body loads the layout document once and restores each editor from it
 * on the FX thread, also clearing saved palette states. It then hides and refreshes the editors
 * that belong to the current perspective, and finally queues the clearing of the editor manager's
 * change-layout flag.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorLayoutStore;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import javafx.application.Platform;

import org.jdom2.Document;

/**
 * Action to reset all the default layout of workspace
 */
public class ResetWorkspaceAction extends Action {

    @Override
    public ActionStatus run() {
        return executeWithProgress(createResetTask(), Messages.getMessage("ResetWorkspace.progress"));
    }

    /**
     * Kept as a separate protected factory so run only wraps the returned StatusTask with progress
     * reporting; the lambda is the task body.
     */
    protected StatusTask createResetTask() {
        return () -> {
            // Loaded once and shared by every editor's restore below.
            Document document = EditorLayoutStore.loadWorkspaceLayout();
            ThreadUtils.runOnFxThread(false, 
                    () -> {
                        for (Editor editor : Application.instance.getEditorManager().getEditors()) {
                            EditorLayoutStore.restoreEditor(editor, document);
                            editor.getPalettes().clearSavedStates();
                        }
                    }
            );

            // Only editors whose type is in the current perspective are hidden and refreshed; the
            // others only had their layout restored above.
            Application.instance.getEditorManager().getEditors().forEach(editor -> {
                if (Application.instance.getPerspective().getEditors().contains(editor.getEditorType())) {
                    editor.onHide();
                    editor.refreshPanel();

                    if (editor.isEditing()) {
                        // Palette selection is re-announced later on the FX thread, and only for
                        // editors that are currently editing.
                        Platform.runLater(() -> editor.notifyPaletteSelection());
                    }
                }
            });

            // runLater executes runnables in posting order, so this flag reset runs after the
            // palette notifications queued above.
            Platform.runLater(() -> Application.instance.getEditorManager().changeLayoutProperty().set(false));
            return ActionStatus.SUCCESS;
        };
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
