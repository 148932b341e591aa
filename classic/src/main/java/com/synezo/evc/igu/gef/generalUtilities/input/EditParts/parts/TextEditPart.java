package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.BrowseFieldFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

// this is the implementation of the text editPart. This implementation add
// label for text representation...
public class TextEditPart extends LookEditPart
{
	/** The figure. */
	BrowseFieldFigure browseField;

	/**
	 * Property change.
	 * 
	 * @param evt
	 *            the evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Only text and property changes require redrawing the file name and the browse button.
		if (evt.getPropertyName().equals("_text")
				|| evt.getPropertyName().equals("_property"))
			refreshVisuals();
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.LabelFileDialogPolicy(
						browseField.getBrowseLabel(), null));
	}

	/** {@inheritDoc} */
	@Override
	public void activate() {
		super.activate();
		((AttributeForm) ((AttributeFormEditPart) getParent()).getModel())
				.addPropertyChangeListener(this);
	}

	/** {@inheritDoc} */
	@Override
	public void deactivate() {
		((AttributeForm) ((AttributeFormEditPart) getParent()).getModel())
				.removePropertyChangeListener(this);
		super.deactivate();
	}

	/**
	 * Creates the browse field figure.
	 * 
	 * @return the Figure.
	 */
	@Override
	protected IFigure createFigure() {
		browseField = new BrowseFieldFigure();
		return browseField;
	}

	/**
	 * Updates the browse button visibility and the shown file name.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		browseField.getTextField().setBounds(new Rectangle());

		{
			// Inside a row the browse button is hidden when the attribute
			// form is bound to an object attribute
			boolean isAttrForm = false;
			AttributeForm attributeForm = (AttributeForm) ((AttributeFormEditPart) getParent())
					.getModel();
			RowInstance ri = null;
			Row row = null;
			if (isSimulation()) {
				ri = (RowInstance) Utils.returnItemByClass(attributeForm,
						RowInstance.class);
			}
			else {
				row = (Row) Utils.returnItemByClass(attributeForm, Row.class);
			}
			if (ri != null || row != null) {
				isAttrForm = true;
			}
			// Inside a row, the browse button is hidden while the form is bound to an object
			// attribute and shown again once it is not. Outside a row it is always shown.
			if (isAttrForm) {
				if (browseField.isBrowseShown()
						&& attributeForm.getObjectAttribute() != null) {
					browseField.setBrowseShown(false);
				}
				else if (!browseField.isBrowseShown()
						&& attributeForm.getObjectAttribute() == null) {
					browseField.setBrowseShown(true);
				}
			}
			else {
				if (!browseField.isBrowseShown()) {
					browseField.setBrowseShown(true);
				}
			}
		}
		if (isSimulation()) {
			String text = (String) ((AttributeForm) getParent().getModel())
					.getMutableValue().getValue();
			setFileName(text);

			// In edit mode the browse field is enabled exactly when the parent figure is enabled.
			browseField.setEnabled(((AbstractGraphicalEditPart) getParent()).getFigure()
					.isEnabled());
		}
		else {
			// Design mode shows the look source value and leaves the text unchanged when there is
			// no look source.
			if (getLookSource() != null) {
				String temp = (String) getLookSource().getValue2();
				setFileName(temp);
			}
		}
	}

	/**
	 * Set the text for the TextField, keeping only the file name of a path.
	 * 
	 * @param text
	 *            the new text.
	 */
	public void setFileName(String text) {
		if (text != null) {
			// Keeps only the text after the last platform separator. For example, with "/" as
			// separator, "docs/a.txt" becomes "a.txt". Text with no separator gives index -1 + 1 =
			// 0, so the text stays whole. A null text is passed on unchanged.
			text = text.substring(text.lastIndexOf(File.separator) + 1);
		}
		browseField.setText(text);
	}

	@Override
	protected void applyLookNFeel(LookNFeel form) {
		super.applyLookNFeel(form);
		applyTextStyle(browseField.getTextField(), (LnFAttributeForm) form);
	}

	@Override
	public DecoratedFigure getContentFigure() {
		// The browse field's container acts as the content figure.
		return browseField.getContainer();
	}

	@Override
	public StyledLabel getTextFigure() {
		return browseField.getTextField();
	}

}
