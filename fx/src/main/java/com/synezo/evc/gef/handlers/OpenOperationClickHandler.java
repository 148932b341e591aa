/*
 * Handles a click by asking LayoutPartUtils for the host's locked ancestor, wrapping that part's
 * model in a single DeleteOperation and running it through the shared executor. The event is
 * consumed only when an operation was run; otherwise it is left unconsumed.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * Deletes the clicked element with a DeleteOperation when findLockedAncestor yields a
 * StyledVisualPart and that part's model is not locked.
 */
public class OpenOperationClickHandler extends AbstractHandler implements IOnClickHandler {
	
	private Operation createOperation(ModelElement oModel) {
		Operation operation = null;
		operation = new DeleteOperation(	oModel);
		return operation;
	}
	
	@Override
	public void click(MouseEvent event) {
		Operation open = null;
		Object ancestor = LayoutPartUtils.findLockedAncestor(getHost());
		if (
				ancestor instanceof StyledVisualPart
				&& !((LayoutPart)(StyledVisualPart) ancestor).getTargetTransform().isLocked()
			) {
			// createOperation builds a DeleteOperation for the given model, which here is the
			// ancestor's model and not the host's.
			open = createOperation(((LayoutPart)(StyledVisualPart) ancestor).getTargetTransform());	
		}
		if (open != null) {
			List<Operation> operations = new ArrayList<>();
			operations.add(open);
			GefContext.getOperations().executeAll(operations);
			event.consume();
		}
	}
}
