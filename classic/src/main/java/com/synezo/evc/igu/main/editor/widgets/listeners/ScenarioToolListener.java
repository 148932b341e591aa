/*
 * Starts a drag of the scenario edit part on a left mouse press by activating an
 * ActivityScenariosEditPartDragTracker as the tool of the scenarios editor's main viewer; other
 * buttons and events do nothing.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

public class ScenarioToolListener implements MouseListener {
    private EditPart editPart;

    public ScenarioToolListener(EditPart editPart) {
        this.editPart = editPart;
    }

    @Override
    public void mouseDoubleClicked(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent event) {
        if(event.button == 1) {
            try {
                ActivityScenariosEditPartDragTracker tool = new ActivityScenariosEditPartDragTracker(editPart);
                // The scenarios editor is looked up by type, not taken from the active editor.
                EditPartViewer graphicalViewer = EditorManager.getEditor(EditorType.SCENARIOS).getMainViewer();
                tool.setViewer(graphicalViewer);
                graphicalViewer.getEditDomain().setActiveTool(tool);
            } catch (Exception e) {
                // Failures are only printed, and the active tool stays as it was.
                e.printStackTrace();

            }

        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }
}
