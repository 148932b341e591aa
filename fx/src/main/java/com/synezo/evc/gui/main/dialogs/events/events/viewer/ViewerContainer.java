package com.synezo.evc.gui.main.dialogs.events.events.viewer;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.LayersPane;

/**
 * Lazily creates and holds one LayersPane, which every viewer step shares.
 */
public class ViewerContainer {
    private LayersPane editorPane;

    protected void createEditorPane() {
        editorPane = ComponentFactory.create(LayersPane.class);
        // the screen shown in the editor, as the drop event viewer hands its layers pane (the host pane shows the home screen otherwise)
        editorPane.setCanvas(EditorContext.getActiveCanvas());
    }

    public LayersPane getEditorPane() {
        if (editorPane == null) {
            createEditorPane();
        }

        return editorPane;
    }

    public void disposeEditor() {
        // Disposes only a pane that was created. The field keeps its reference afterwards.
        if (editorPane != null) {
            editorPane.dispose();
        }
    }
}
