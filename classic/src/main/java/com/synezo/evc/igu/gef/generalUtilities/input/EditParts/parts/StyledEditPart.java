/*
 * Base edit part that listens to a runtime value model and turns a look-and-feel form into draw2d
 * styling: background colour, per-side borders and grid alignment of text. refreshVisuals uses the
 * look and feel resolved in the viewer when simulating, and the parent form's own look and feel
 * otherwise. isEditable4 and getTransparencyFigure both read the parent part, so the parent must
 * be set before they are called. A lockedSelection change adds the parent to the canvas selection,
 * and other changes go to the superclass.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.IndexHolder;
import com.synezo.evc.igu.gef.form.borders.PerSideBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

/**
 * Special type of FormEditPart that has a look and feel which can be rendered in draw2d
 */
public abstract class StyledEditPart extends FormEditPart {

	/**
	 * model holding the runtime information.
	 */
	protected AttributeValueModel runtimeModel;

	public AttributeValueModel getRuntimeModel() {
		return runtimeModel;
	}

	/**
	 * Moves the listener from the old model to the new one so the part is never left registered on
	 * a replaced model; passing null only detaches it.
	 */
	public void setRuntimeModel(AttributeValueModel runtimeModel) {
		if (getRuntimeModel() != null) {
			getRuntimeModel().removePropertyChangeListener(this);
		}
		this.runtimeModel = runtimeModel;
		if (runtimeModel != null) {
			runtimeModel.addPropertyChangeListener(this);
		}
	}

	@Override
	public void deactivate() {
		// Detaches before deactivating so the runtime model stops notifying this part.
		if (getRuntimeModel() != null) {
			getRuntimeModel().removePropertyChangeListener(this);
		}
		super.deactivate();
	}

	protected void applyBackground(IFigure figure, LnFAttributeForm form) {
		EVCColor bgColor = form.getBackgroundStyle().getBackgroundColor();
		// A null figure is skipped, but the form's background style is read first, so the form
		// must be non-null either way.
		if (figure != null) {
			figure.setBackgroundColor(ResourceManager.a(bgColor.getRed(), bgColor.getGreen(),
					bgColor.getBlue()));
			// Draw2d fills a figure's background only when it is opaque, so without this the
			// colour set above would not show.
			figure.setOpaque(true);
		}
	}

	protected void applyBorder(IFigure figure, LnFAttributeForm form) {
		if (figure == null) {
			return;
		}
		BorderStyle borderStyle = form.getBorderStyle();
		// Each side takes its own colour, line style and width from the matching BorderStyle side;
		// widths are cast to int, so a width of 1.9 becomes 1.
		SideStyledBorder border = new PerSideBorder();
		// sides: 0 right, 1 bottom, 2 left, 3 top
		// set color
		EVCColor c = borderStyle.getRightColor();
		EVCColor b = borderStyle.getBottomColor();
		EVCColor l = borderStyle.getLeftColor();
		EVCColor t = borderStyle.getTopColor();
		border.setColor(0, ResourceManager.a(c.getRed(), c.getGreen(), c.getBlue()));
		border.setColor(1, ResourceManager.a(b.getRed(), b.getGreen(), b.getBlue()));
		border.setColor(2, ResourceManager.a(l.getRed(), l.getGreen(), l.getBlue()));
		border.setColor(3, ResourceManager.a(t.getRed(), t.getGreen(), t.getBlue()));

		// set style
		border.setLineStyle(0, borderStyle.getRightType());
		border.setLineStyle(1, borderStyle.getBottomType());
		border.setLineStyle(2, borderStyle.getLeftType());
		border.setLineStyle(3, borderStyle.getTopType());

		// set width
		border.setWidth(0, (int) borderStyle.getRightWidth());
		border.setWidth(1, (int) borderStyle.getBottomWidth());
		border.setWidth(2, (int) borderStyle.getLeftWidth());
		border.setWidth(3, (int) borderStyle.getTopWidth());
		
		figure.setBorder(border);
	}

	protected void applyTextLayout(IFigure figure, LnFAttributeForm form) {
		TextStyle textStyle = form.getTextStyle();
		// By default the figure grabs spare space both ways and fills horizontally; labels keep
		// FILL and align their text inside the cell, while other figures have horizontalAlignment
		// overridden below.
		GridData layoutData = new GridData();
		layoutData.grabExcessVerticalSpace = true;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		// text style alignments: 1 left/top, 2 center/middle, 3 right/bottom
		if (figure instanceof Label) {
			Label label = ((Label) figure);
			// Example: code 2 on a Label centres its text, while on any other figure it centres
			// the figure in its cell; codes outside 1 to 3 leave the defaults unchanged.
			if (textStyle.getHorizontalAlignment() == 1) {
				label.setLabelAlignment(PositionConstants.LEFT);
			} else if (textStyle.getHorizontalAlignment() == 2) {
				label.setLabelAlignment(PositionConstants.CENTER);
			} else if (textStyle.getHorizontalAlignment() == 3) {
				label.setLabelAlignment(PositionConstants.RIGHT);
			}
		} else {
			if (textStyle.getHorizontalAlignment() == 1) {
				layoutData.horizontalAlignment = SWT.LEFT;
			} else if (textStyle.getHorizontalAlignment() == 2) {
				layoutData.horizontalAlignment = GridData.CENTER;
			} else if (textStyle.getHorizontalAlignment() == 3) {
				layoutData.horizontalAlignment = SWT.RIGHT;
			}
		}
		if (textStyle.getVerticalAlignment() == 1) {
			layoutData.verticalAlignment = SWT.TOP;
		} else if (textStyle.getVerticalAlignment() == 2) {
			layoutData.verticalAlignment = GridData.CENTER;
		} else if (textStyle.getVerticalAlignment() == 3) {
			layoutData.verticalAlignment = SWT.BOTTOM;
		}

		// The figure must already have a parent whose layout takes GridData constraints, such as
		// the combo's two-column container.
		figure.getParent().setConstraint(figure, layoutData);
	}

	protected void createEditPolicies() {
		// Editor mode installs nothing here, leaving policies to subclasses.
		if (isSimulation()) {
			installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		if (isSimulation()) {
			LnFAttributeForm cursorLnF = (LnFAttributeForm) GefHelpers.resolveLookNFeelInViewer(
					(AttributeForm) getParent().getModel(), getViewer());
			applyLookNFeel(cursorLnF);
		} else {
			applyLookNFeel(((AttributeForm) getParent().getModel()).getLookNFeel());
		}

	}

	/**
	 * Checks whether the parent's form is editable, using the runtime value when in runtime mode.
	 */
	public boolean isEditable4() {
		// In simulation a flag stored under the parent's uuid wins, and the model's isEditable is
		// used only when no flag exists; for example, a stored false overrides a model value of
		// true.
		Boolean toReturn = Boolean.valueOf(false);
		if (isSimulation()) {
			toReturn = getEditableFlag(((AttributeForm) getParent().getModel()).getUuid());
			if (toReturn == null) {
				toReturn = ((AttributeForm) getParent().getModel()).isEditable();
			}
		} else {
			toReturn = ((AttributeForm) getParent().getModel()).isEditable();
		}

		return toReturn;
	}

	@Override
	public IndexHolder getTransparencyFigure() {
		// use the parent's transparency figure when it has one
		if (getParent() instanceof AttributeFormEditPart && ((AttributeFormEditPart) getParent()).getFigure3() != null) {
			return ((AttributeFormEditPart) getParent()).getFigure3();
		}
		// Reached when the parent is not an AttributeFormEditPart or its getFigure3 returns null.
		return super.getTransparencyFigure();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// on lockedSelection, add the parent to the canvas selection
		if (evt.getPropertyName().equals("lockedSelection") && getParent().getModel() instanceof AttributeForm) {
			// The parent is added only when its model is an AttributeForm; otherwise even a
			// lockedSelection event goes to the superclass.
			EditorManager.getCanvasViewer().appendSelection(getParent());

		} else {
			super.propertyChange(evt);
		}
	}
}
