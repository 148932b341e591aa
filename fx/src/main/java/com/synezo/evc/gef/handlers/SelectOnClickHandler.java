/*
 * Base for click handlers that turn a click on an unselected styled part into one operation from
 * createOperation. That operation runs through GefContext's operations as a one-item list; clicks
 * on selected or other parts do nothing.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;

public abstract class SelectOnClickHandler extends AbstractHandler implements IOnClickHandler {

    @Override
    public void click(MouseEvent e) {
        Operation operation = null;
        SelectionModel selectionModel = getHost().getRoot().getViewer().getAdapter(SelectionModel.class);
        if (getHost() instanceof StyledVisualPart && !selectionModel.isSelected((StyledVisualPart)getHost())) {
            // The host is also cast to LayoutPart, so a StyledVisualPart host must be a LayoutPart
            // as well.
            operation = createOperation(((LayoutPart)(StyledVisualPart)getHost()).getModelElement());
        }

        // A null from createOperation skips execution.
        if (operation != null) {
            List<Operation> operations = new ArrayList<>();
            operations.add(operation);
            GefContext.getOperations().execute(operations);
        }
    }

    /**
     * Builds the operation for the clicked element; returning null means no action.
     */
    abstract protected Operation createOperation(ModelElement modelElement);
}
