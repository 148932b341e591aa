/*
 * Turns a primary click on a cell selector sub-handle into a selection of table cells. The host's
 * content part supplies one StyledComponent. FxStyleUtils.collectTableCells expands it, according
 * to the host's handle type, into the cells handed to the viewer's ElementSelectionModel through
 * setAllSelected.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorSubHandlePart;
import com.synezo.evc.model.actions.StyledComponent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * Click handler for a cell selector sub-handle. The host must be a CellSelectorSubHandlePart whose
 * content part holds a StyledComponent.
 */
public class ContentClickHandler extends AbstractHandler implements IOnClickHandler {

	/**
	 * Returns a new one-element list holding the host's content; content that is not a
	 * StyledComponent fails the cast.
	 */
	protected List<StyledComponent> getSelectedContentList() {
		StyledComponent cellRange = (StyledComponent) getHostPart().getContentPart().getContent();
		List<StyledComponent> cellRanges = new ArrayList<StyledComponent>();
		cellRanges.add(cellRange);
		return cellRanges;
	}

	@Override
	public void click(MouseEvent event) {
		// Clicks with any other button are ignored. Only the first list entry is used, which with
		// this getSelectedContentList is the host's own content.
		if (event.getButton().equals(MouseButton.PRIMARY)) {
			ElementSelectionModel model = getHostPart().getViewer().getAdapter(ElementSelectionModel.class);
			model.setAllSelected(FxStyleUtils.collectTableCells(getSelectedContentList().get(0), getHostPart().getHandleType()));
		}
	}

	private CellSelectorSubHandlePart getHostPart() {
		return (CellSelectorSubHandlePart)getHost();
	}
}
