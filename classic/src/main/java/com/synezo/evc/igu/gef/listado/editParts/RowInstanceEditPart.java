/*
 * Shows one runtime instance of a row. Its frame is both the figure and the content pane, and it
 * lays out the cell instances left to right. refreshVisuals turns the resolved look-and-feel size
 * into grid hints on the parent figure. Layout and simulated-event changes trigger a full refresh.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.SWT;

public class RowInstanceEditPart extends AbstractFormPart {

	private AttributeFormFigure frame;

	@Override
	protected IFigure createFigure() {

		frame = new AttributeFormFigure((GraphicalLook) getModel());

		ToolbarLayout layout = new ToolbarLayout(true);

		frame.setLayoutManager(layout);
		return frame;	
	}

	/**
	 * Children are the row instance's cell instances, and their figures go straight into the
	 * frame.
	 */
	protected List getModelChildren() {
		return getRowInstance().getCellInstances();
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		RowInstance rowInstance = getRowInstance();
		LookNFeel lookAndFeel = GefHelpers.resolveLookNFeelInViewer(rowInstance, getViewer());

		EVCDimension size = lookAndFeel.getSize();

		// Fills its cell, grabs only extra width and uses the look's size as hints; the figure
		// must already have a parent.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.widthHint = size.width;
		gridData.heightHint = size.height;
		getFigure().getParent().setConstraint(getFigure(), gridData);
	}

	public RowInstance getRowInstance() {
		return (RowInstance) getModel();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both handled names refresh the part and its children; only other names reach the
		// superclass.
		if (evt.getPropertyName().equals("_layout")) {
			refresh();
			return;
		} else if (evt.getPropertyName().equals("simulateEvent")) {
			refresh();
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		// No background figure is exposed for a row instance.
		return null;
	}

	@Override
	protected void refreshChildren() {
		super.refreshChildren();
		List children = getChildren();
		// Every child is refreshed after the superclass reconciles them, even children that did
		// not change.
		for (int i = 0; i < children.size(); i++) {
			((EditPart) children.get(i)).refresh();
		}
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		if (isSimulation()) {
			super.installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new EventSimulationPolicy());
		}
	}
}
