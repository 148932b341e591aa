package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Keeps the viewer's part selection in step with its element selection: each selected element
 * that has a content part in the viewer selects that part, in selection order.
 */
public class SelectionSyncBehavior extends AbstractBehavior {

	private SelectionChangeListener selectionListener = (obs, oldSelection, newSelection) -> sync(newSelection);

	@Override
	protected void doActivate() {
		ElementSelectionModel elements = getElementSelectionModel();
		if (elements != null) {
			elements.addSelectionListener(selectionListener);
			sync(elements.getSelectedElements());
		}
	}

	@Override
	protected void doDeactivate() {
		ElementSelectionModel elements = getElementSelectionModel();
		if (elements != null) {
			elements.removeSelectionListener(selectionListener);
		}
	}

	private void sync(List<ModelElement> selectedElements) {
		IViewer viewer = getHost().getRoot().getViewer();
		SelectionModel selectionModel = viewer == null ? null : viewer.getAdapter(SelectionModel.class);
		if (selectionModel == null) {
			return;
		}
		List<IContentPart<? extends Node>> parts = new ArrayList<>();
		if (selectedElements != null) {
			for (ModelElement element : selectedElements) {
				IContentPart<? extends Node> part = viewer.getContentPartMap().get(element);
				if (part != null && !parts.contains(part)) {
					parts.add(part);
				}
			}
		}
		// Passed on even when equal: a re-announced selection (ElementSelectionModel.replaceSelected
		// after a move) lays the handles on the parts' new bounds again.
		selectionModel.setSelection(parts);
	}

	private ElementSelectionModel getElementSelectionModel() {
		IViewer viewer = getHost().getRoot().getViewer();
		return viewer == null ? null : viewer.getAdapter(ElementSelectionModel.class);
	}
}
