/*
 * Shows a text box as a label inside a zero-margin grid-layout figure within a frame, with a
 * handles figure on the frame. refreshVisuals sets the label text from the model, or in simulation
 * from its value property, then can resize the stored size to fit the text before applying
 * geometry. applyLookNFeel turns the text-style alignment codes into label alignment and grid
 * placement. Direct-edit requests are dropped.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.SWT;

public class TextBoxEditPart extends AbstractFormPart {
	
	private Label label;
	protected DecoratedLabel textFigure;
	private AttributeFormFigure frame;
	protected PanelIconsFigure handles;
	private Figure innerFigure;
	private boolean dimensionChanged;

	@Override
	protected IFigure createFigure() {
		textFigure = new DecoratedLabel();
		textFigure.setEnabled(true);
		frame = new AttributeFormFigure(((GraphicalLook) getModel()));
		
		innerFigure = new Figure();
		innerFigure.setOpaque(false);
		frame.add(innerFigure);
		// No margins or spacing, so the inner figure adds nothing around the label beyond what
		// autoFitSize counts.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
 		layout.marginWidth = 0;
 		layout.verticalSpacing = 0;
 		layout.horizontalSpacing = 0;
 		innerFigure.setLayoutManager(layout);
		innerFigure.add(textFigure);
		
		// Added after the inner figure, so it is painted above the text.
		handles = new PanelIconsFigure(this);
		frame.add(handles);
        textFigure.setOpaque(false);
        		
        return frame;
	}	
	
	public TextBox getTextBoxModel() {
		return (TextBox) getModel();
	}
	
	protected Label getLabel() {
		return label;
	}
	
	@Override
	public IFigure getContentPane() {
		return frame;
	}
	
	public IFigure getTextFigure(){
		return textFigure;
	}
	
	@Override
	protected void createEditPolicies() {	
		super.installEditPolicy("ConnectionEditPolicy", new NavigationEditPolicy());
		if (isSimulation()) {		
			super.installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		} 
		super.installEditPolicy("CommentableDropEditPolicy", 
				  new AssociationDropEditPolicy(getTextBoxModel()));
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		LnFTextBox lookAndFeel = (LnFTextBox) GefHelpers.resolveLookNFeelInViewer(getTextBoxModel(), getViewer());
		textFigure.setBounds(new Rectangle());
		
		if(isSimulation()) {
			// In simulation the value property holds the live text; a null value falls back to the
			// model's text, and a value that is not a String fails the cast.
			String simulationValue = (String)getTextBoxModel().getProperty(MutablePropertyType.VALUE).getValue();
			if (simulationValue == null)
				simulationValue = getTextBoxModel().getText();
			textFigure.setText(simulationValue);
		} else {
			textFigure.setText(getTextBoxModel().getText());
		}
						
		// Auto-fit measures the label after its new text is set and before geometry is applied, so
		// the stored size matches the new text.
		if(lookAndFeel.getDimensionStyle().isAutoFit())
			autoFitSize();
		
		applyLookNFeelGeometry(lookAndFeel);
	}

	@Override
	protected void applyLookNFeel(LookNFeel lookAndFeel) {
		super.applyLookNFeel(lookAndFeel);
		LnFTextBox textBoxLook = (LnFTextBox) lookAndFeel;
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		// The label fills its cell horizontally, so horizontal alignment happens inside the label
		// and only vertical alignment is left to the grid.
		gridData.horizontalAlignment = GridData.FILL;
		if (textFigure instanceof Label) {
			Label label = (Label)textFigure;
			// Codes 1, 2 and 3 map to left, center and right; any other value keeps the label's
			// current alignment.
			if (textBoxLook.getTextStyle().getHorizontalAlignment() == 1)
				 label.setLabelAlignment(PositionConstants.LEFT);
			else if (textBoxLook.getTextStyle().getHorizontalAlignment() == 2)
				label.setLabelAlignment(PositionConstants.CENTER);
			else if (textBoxLook.getTextStyle().getHorizontalAlignment() == 3)
				label.setLabelAlignment(PositionConstants.RIGHT);			
		}
		
		// The same codes map to top, center and bottom; any other value keeps the GridData
		// default.
		if (textBoxLook.getTextStyle().getVerticalAlignment() == 1)
			gridData.verticalAlignment = SWT.TOP;
		else if (textBoxLook.getTextStyle().getVerticalAlignment() == 2)
			gridData.verticalAlignment = SWT.CENTER;
		else if (textBoxLook.getTextStyle().getVerticalAlignment() == 3)
			gridData.verticalAlignment = SWT.BOTTOM;		
		
		// The parent is the inner figure from createFigure; revalidate makes the layout take up
		// the new constraint.
		textFigure.getParent().setConstraint(textFigure,gridData);
		textFigure.revalidate();
	}		
	
	
	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return frame;
	}

	@Override
	public Figure getPaddingFigure() {
		return innerFigure;
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return handles;
	}

	@Override
	public Label getFontLabel() {		
		return getTextBoxFigure();
	}
	
	public DecoratedLabel getTextBoxFigure(){
		return textFigure;
	}	
	
	@Override
	public void performRequest(Request req) {
		// Direct-edit requests are swallowed; every other request goes to the superclass.
		if (req.getType() != RequestConstants.REQ_DIRECT_EDIT)
			super.performRequest(req);
	}
	
	/**
	 * Sets the stored size to the label's preferred size plus seen border widths, rounded-corner
	 * segment padding and the padding style. For example, a preferred size of 80x16 with 2-pixel
	 * borders, 3-pixel padding on each side and square corners gives 80+4+6 = 90 wide by 16+4+6 =
	 * 26 high.
	 */
	public void autoFitSize() {		
		LnFTextBox textBoxLook = (LnFTextBox) GefHelpers.resolveLookNFeelInViewer(getTextBoxModel(), getViewer());
		EVCDimension currentSize = textBoxLook.getSize();
		Dimension pref = textFigure.getPreferredSize();
	
		int wChange = 0;
		int hChange = 0;
		
		int paddingTop = 0;
		int paddingRight = 0;
		int paddingBottom = 0;
		int paddingLeft= 0;
		
		if(textBoxLook.getBorderStyle().isRounded()) {
			
			// The radius comes from the stored size as it is before this method changes it.
			int r = (int)BorderStyle.calculateRadius(textBoxLook.getSize().width, textBoxLook.getSize().height, textBoxLook.getBorderStyle().getRadius());
			
			paddingTop = (int)textBoxLook.getBorderStyle().calculateTopBorderSegmentPadding(r);
			paddingLeft = (int)textBoxLook.getBorderStyle().calculateLeftBorderSegmentPadding(r);
			paddingBottom = (int)textBoxLook.getBorderStyle().calculateBottomBorderSegmentPadding(r);
			paddingRight = (int)textBoxLook.getBorderStyle().calculateRightBorderSegmentPadding(r);
		}
		
		wChange = (int) (textBoxLook.getBorderStyle().getSeenLeftWidth() + textBoxLook.getBorderStyle().getSeenRightWidth()) 
				+ paddingRight + paddingLeft;
		hChange = (int) (textBoxLook.getBorderStyle().getSeenTopWidth() + textBoxLook.getBorderStyle().getSeenBottomWidth())
				+ paddingTop + paddingBottom;
		
		wChange += textBoxLook.getPaddingStyle().getLeftPadding() + textBoxLook.getPaddingStyle().getRightPadding();
		hChange += textBoxLook.getPaddingStyle().getTopPadding() + textBoxLook.getPaddingStyle().getBottomPadding();
		
		currentSize.width = pref.width + wChange;
		currentSize.height = pref.height + hChange;
		
		// A new Size is written only when the computed size differs from the stored one.
		if(!currentSize.equals(textBoxLook.getSize())) {
			textBoxLook.getDimensionStyle().setSize(new Size(currentSize));
		}
			
	}
		
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// An autofit change redraws the visuals and then also goes to the superclass, and a
		// dimension-style change only sets the flag before the superclass. A layout change redraws
		// and returns without reaching the superclass.
		dimensionChanged = false;
		if(evt.getPropertyName().equals("autofit_text")){
			refreshVisuals();
		} else if (evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
			dimensionChanged = true;
		} else if(evt.getPropertyName().equals("_layout")) {
			refreshVisuals();
			return;
		}
		super.propertyChange(evt);
	}
	
}
