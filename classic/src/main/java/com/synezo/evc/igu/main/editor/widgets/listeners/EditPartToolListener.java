/*
 * Arms a marquee-creation tool when the mouse is pressed on a figure: a left-button press builds a
 * MarqueeCreationListener for the stored operation class and edit part, binds it to the active
 * editor's main viewer and makes it that viewer's active tool, while other buttons, double-clicks
 * and releases do nothing.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;

public class EditPartToolListener implements MouseListener {
    private Class<? extends Operation> operationClass;
    private EditPart editPart;

    public EditPartToolListener(final Class<? extends Operation> operationClass, final EditPart editPart) {
        this.operationClass = operationClass;
        this.editPart = editPart;
    }

    @Override
    public void mouseDoubleClicked(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Only button 1 arms the tool; any other button leaves the current tool active.
        if(event.button == 1) {
            try {
                final GraphicalViewer graphicalViewer = EditorManager.getActiveEditor().getMainViewer();
                final MarqueeCreationListener tool = new MarqueeCreationListener(operationClass, editPart);
                tool.setViewer(graphicalViewer);
                graphicalViewer.getEditDomain().setActiveTool(tool);
            } catch (Exception e) {
                // A failure is only printed, and the previously active tool stays in place.
                e.printStackTrace();

            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }
}
