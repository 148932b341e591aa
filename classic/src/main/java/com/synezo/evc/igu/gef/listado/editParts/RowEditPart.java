/*
 * Shows a list row as a framed figure whose content figure lays out the row's cells side by side,
 * with a handles figure on top. The cells come from the row's cell list, and each refresh of
 * children also refreshes every child. refreshVisuals turns the resolved look-and-feel size into
 * grid hints on the parent figure. The background fill ignores the given style.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationResizeEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.SWT;

public class RowEditPart extends AbstractFormPart {

	private IFigure contentFigure;
	private AttributeFormFigure frame;
	protected PanelIconsFigure handles;

	@Override
	protected IFigure createFigure() {
		frame = new AttributeFormFigure(((GraphicalLook) getModel()));

		contentFigure = new Figure();
		contentFigure.setOpaque(false);
		// Added after the content figure, so it is painted above the cells in the frame.
		handles = new NoHitTestItemFigure(this, this);
		frame.add(contentFigure);
		frame.add(handles);

		// A horizontal ToolbarLayout places the cells left to right inside the content figure.
		ToolbarLayout layout = new ToolbarLayout(true);
		contentFigure.setLayoutManager(layout);
		return frame;
	}

	@Override
	public IFigure getContentPane() {
		return contentFigure;
	}

	/**
	 * Cell edit parts are made from the row's cell list, and their figures go into the content
	 * figure rather than the frame.
	 */
	protected List getModelChildren() {
		return getRow().getCellList();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A simulated event refreshes the row and its cells and skips the superclass handling
		// entirely.
		if (evt.getPropertyName().equals("simulateEvent")) {
			refresh();
			return;
		}
		super.propertyChange(evt);
	}

	@Override
	protected void createEditPolicies() {
		super.installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
		super.installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
		// Both branches install a NonResizableEditPolicy subtype and turn dragging off, so a row
		// can be selected but not moved; the cast depends on that subtype.
		if (isSimulation()) {
			super.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new MoveFeedbackPolicy());
			((NonResizableEditPolicy) getEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE)).setDragAllowed(false);
			super.installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		} else {
			super.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new NavigationResizeEditPolicy());
			((NonResizableEditPolicy) getEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE)).setDragAllowed(false);
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		LookNFeel lookAndFeel = GefHelpers.resolveLookNFeelInViewer(getRow(), getViewer());

		EVCDimension size = lookAndFeel.getSize();

		// The row fills its cell in both directions but grabs only extra width, and the look's
		// size becomes the width and height hints; the figure must already have a parent.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);

		gridData.heightHint = size.height;
		gridData.widthHint = size.width;
		getFigure().getParent().setConstraint(getFigure(), gridData);

	}

	public Row getRow() {
		return (Row) getModel();
	}

	@Override
	protected void refreshChildren() {
		// After the superclass matches children to the cell list, each child is refreshed too, so
		// existing cells redraw even when the list is unchanged.
		super.refreshChildren();
		List children = getChildren();

		for (int i = 0; i < children.size(); i++) {
			((EditPart) children.get(i)).refresh();
		}
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return frame;
	}

	@Override
	public void deactivate() {
		// The frame's image is released before the superclass deactivates the part.
		frame.disposeImage();
		super.deactivate();
	}

	@Override
	public boolean isVisibleInViewer() {
		// A hidden item disappears from the viewer unless guides are shown.
		if (getModel() instanceof IItem && ((IItem) getModel()).isHidden() && !GefUtilities.showGuides)
			return false;
		else
			return true;
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return handles;
	}
	
	
	/**
	 * The backgroundStyle argument is not read; every row gets the same fill.
	 */
	@Override
	public void applyBackgroundStyle(AttributeFormFigure frame, BackgroundStyle backgroundStyle) {
		frame.setFillMode(1);
		frame.setIndex(0);
		frame.setBackgroundColor(ResourceManager.getColor(255, 255, 255)); //white for item to override another backgroundColor.
	}
}
