package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función LastPage
 *
 */
public class LastPageFunctionEditPart extends FunctionEditPart {

    /**
     * Obtiene el icono de la Funcion
     *
     * @return icono de la funcion
     */
    @Override
    protected Image getIcon() {
        // The path joins icons, EVCConstants icons and LastPage.gif with the platform separator.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "LastPage.gif"));
    }

    /**
     * No edit policies are installed, so this node produces no command for any edit request.
     */
    @Override
    protected void createEditPolicies() {
        // Sin políticas de edición
    }

    /**
     * Dragging something over this node shows no highlight.
     */
    @Override
    public void showTargetFeedback(Request request) {
        // Método vacio
    }

    /**
     * There is no target feedback to remove, since none is ever shown.
     */
    @Override
    public void eraseTargetFeedback(Request request) {
        // Metodo vacio
    }

    /**
     * With a null tracker the tools have nothing to drive, so this node cannot be dragged.
     */
    @Override
    public DragTracker getDragTracker(final Request req) {
        // Sin arrastre
        return null;
    }

}
