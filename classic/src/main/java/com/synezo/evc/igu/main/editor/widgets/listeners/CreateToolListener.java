package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;

/**
 * Listener for create tool actions in palette.
 */
public class CreateToolListener implements MouseListener {

    private Class<? extends Operation> operationClass;

    private EditPart editPart;

    /**
     * Instantiates a new create tool listener.
     *
     * @param operationClass the operation class
     * @param editPart       the edit part
     */
    public CreateToolListener(Class<? extends Operation> operationClass, EditPart editPart) {
        this.operationClass = operationClass;
        this.editPart = editPart;
    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // Only button 1 starts creation; other buttons leave the active tool as it is, unlike
        // OperationToolListener.
        if (me.button == 1) {
            try {
                // Any exception here is caught and the current tool stays active.
                GraphicalViewer viewer = EditorManager.getActiveEditor().getMainViewer();
                CreateOperationTool propCreationTool =
                        new CreateOperationTool(operationClass, editPart);

                propCreationTool.setViewer(viewer);
                viewer.getEditDomain().setActiveTool(propCreationTool);
            } catch (Exception e) {
                //TODO: log exception
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }
}
