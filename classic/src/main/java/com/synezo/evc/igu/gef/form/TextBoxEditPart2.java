/*
 * Edit part for a text box. Its figure is a DecoratedFigure holding a grid-laid wrapper with a
 * StyledLabel, plus an event-icon overlay. refreshVisuals shows the model text, or the runtime
 * mutable value in simulation, and grows the stored size only after propertyChange has flagged a
 * commit or a text, font or border style change. applyLookNFeel maps the text style's numeric
 * alignment codes onto the label and its grid data. Direct edit opens a shared-text editor only in
 * a ruler-hosted or full-screen viewer, and only while the runtime is not active.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextBoxDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellEditorLocator2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.TextBoxEditPolicy;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractEventPart;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class TextBoxEditPart2 extends AbstractEventPart {

	ResourceBundle messages = ResourceBundle
			.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	private Label label;

	protected StyledLabel textFigure;
	
	private DecoratedFigure decoratedFigure;
	
	private EventIconsFigure extraFigure;
	
	private Figure wrapper;

	private TextBoxDirectEditManager directEditManager;
	
	/**
	 * Set by propertyChange and cleared by refreshVisuals right after updateSize, so the size is
	 * recomputed once per flagged change.
	 */
	private boolean textChanged = false;

	/**
	 * Creates the decorated figure that holds the text label.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		textFigure = new StyledLabel();
		textFigure.setEnabled(true);

		// The model is cast to GraphicalLook, so the figure's preferred size comes from the
		// effective look's dimension style.
		decoratedFigure = new DecoratedFigure((GraphicalLook)getModel());
		wrapper = new Figure();
		wrapper.setOpaque(false);
		decoratedFigure.add(wrapper);
		GridLayout layout = new GridLayout();
		// Zero margins and spacing let the label's cell cover the whole wrapper, so placement
		// depends only on its grid data.
		layout.marginHeight=0;
		layout.marginWidth=0;
		layout.verticalSpacing=0;
		layout.horizontalSpacing=0;
		wrapper.setLayoutManager(layout);
		wrapper.add(textFigure);
		// The overlay is added after the wrapper, so under the stack layout both span the figure
		// and the icons paint on top.
		extraFigure = new EventIconsFigure();
		decoratedFigure.add(extraFigure);
		
		textFigure.setOpaque(false);
		return decoratedFigure;
	}

	public TextBox getTextBox() {
		return (TextBox) getModel();
	}
	
	protected Label getLabel() {
		return label;
	}

	@Override
	public IFigure getContentPane() {
		// Child figures are added to the decorated figure itself, alongside the wrapper and the
		// overlay.
		return decoratedFigure;
	}

	public IFigure getTextFigure2(){
		return textFigure;
	}

	/**
	 * EditPolicies for TextBoxEditParts
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createEditPolicies()
	 */
	@Override
	protected void createEditPolicies() {
		if (isSelectable()) {
			installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());
		}
		// The direct edit policy is always installed, unlike the navigation policy, which needs a
		// selectable part, and the direct event policy, which needs simulation.
		installEditPolicy("DirectEditPolicy", new TextBoxEditPolicy());

		if (isSimulation()) {
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy());
		}
		installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy(getTextBox()));
	}

	/**
	 * Updates the text shown and, after a text or style change, the size of
	 * the TextBox.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		LnFTextBox textBoxLAF = (LnFTextBox) EditPartUtilities
				.getEffectiveLookAndFeel((GraphicalLook) getTextBox());
		
		textFigure.setBounds(new Rectangle());

		if (isSimulation()) {
			// In simulation the runtime mutable value takes precedence, and a null value falls
			// back to the design-time text.
			String value = (String) getTextBox().getMutableValue().getValue();
			if (value == null) {
				value = getTextBox().getText();
			}
			textFigure.setText(value);
		} else {
			textFigure.setText(getTextBox().getText());
		}
		// The size is recomputed only after a flagged change, and the flag is then cleared.
		// updateSize fires sizeChanged itself whenever it grows the box.
		if (textChanged) {
			updateSize();
			textChanged = false;
		}
		
		// Position and size from the look and feel are applied on every refresh, after any growth
		// from updateSize.
		applyPositionAndSize(textBoxLAF);
	}
	
	
	@Override
	protected void applyLookNFeel(LookNFeel lnf) {
		
		super.applyLookNFeel( lnf );
	
		LnFTextBox textBoxLAF = (LnFTextBox) lnf;

		// The grid data grabs and fills the wrapper's space, so the alignment codes place the text
		// within the whole box.
		GridData gData = new GridData();
		gData.grabExcessVerticalSpace = true;
		gData.grabExcessHorizontalSpace = true;

		//Layout: horizontal alignment
		gData.horizontalAlignment = GridData.FILL;
		if( this.textFigure instanceof Label ){
			Label labelFigure = (Label) this.textFigure;
			// Horizontal codes 1, 2 and 3 map to left, centre and right. Any other value leaves
			// the label's current alignment unchanged.
			if (textBoxLAF.getTextStyle().getHorizontalAlignment() == 1)
				labelFigure.setLabelAlignment(PositionConstants.LEFT);
			else if (textBoxLAF.getTextStyle().getHorizontalAlignment() == 2)
				labelFigure.setLabelAlignment(PositionConstants.CENTER);
			else if (textBoxLAF.getTextStyle().getHorizontalAlignment() == 3)
				labelFigure.setLabelAlignment(PositionConstants.RIGHT);
			}

		// Layout: vertical alignment
		if (textBoxLAF.getTextStyle().getVerticalAlignment() == 1)
			gData.verticalAlignment = SWT.TOP;
		else if (textBoxLAF.getTextStyle().getVerticalAlignment() == 2)
			gData.verticalAlignment = GridData.CENTER;
		else if (textBoxLAF.getTextStyle().getVerticalAlignment() == 3)
			gData.verticalAlignment = SWT.BOTTOM;
		// Vertical codes 1, 2 and 3 chose top, centre or bottom above, and any other value keeps
		// GridData's default. The constraint is set on the wrapper, which is the label's parent.
		textFigure.getParent().setConstraint(textFigure, gData);
		
		textFigure.revalidate();
		
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return decoratedFigure;
	}

	@Override
	public Figure reportHierarchyError(){
		return wrapper;
	}

	@Override
	public EventIconsFigure getOverlay() {
		return extraFigure;
	}

	@Override
	public StyledLabel getTextFigure() {
		return textFigure;
	}

	@Override
	public void performRequest(Request req) {
		if (req.getType() == "direct edit") {
			// Direct edit opens only when the viewer's control sits in a RulerComposite or in a
			// shell titled "Full Screen", and never while the runtime is active.
			if ((getRoot().getViewer().getControl().getParent() instanceof RulerComposite || (getRoot().getViewer()
					.getControl().getParent() instanceof Shell
					&& ((Shell) getRoot().getViewer().getControl().getParent())
							.getText().equals("Full Screen")))
					&& !EditPartUtilities.isRuntimeActive()) {
				// Deferred creation
				if (directEditManager == null) {
					// The locator is bound to the look and feel read at first creation, and later
					// requests reuse the same manager.
					directEditManager = new TextBoxDirectEditManager(this,
							TextCellEditor.class,
							new TextCellEditorLocator2(textFigure, (LnFTextBox) getTextBox().getLookNFeel()));
					
				}
				// Each request seeds the editor with the request's direct edit feature as its
				// text, and uses the text style's horizontal alignment code as its style.
				directEditManager.setSharedText((String) ((DirectEditRequest) req).getDirectEditFeature());
				int style = ((LnFTextBox) ((TextBox) getModel()).getLookNFeel())
						.getTextStyle().getHorizontalAlignment();
				directEditManager.setStyle(style);
				directEditManager.show();
			}
		}
	}

	/**
	 * @return the directEditManager
	 */
	public TextBoxDirectEditManager getDirectEditManager() {
		return directEditManager;
	}
	
	/**
	 * Grows the size of the textBox so that the label figure and the border
	 * paddings fit in it.
	 */
	public void updateSize(){
		LnFTextBox tbLnF = (LnFTextBox) EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)getTextBox());
		EVCDimension currentSize = tbLnF.getSize();
		Dimension dim = this.textFigure.getPreferredSize();
		int paddingTopLeft=0;
		int paddingBottomRight=0;
		int paddingLeftHint=0;
		int paddingRightHint=0;
		if(tbLnF.getBorderStyle().isRounded()){
			// For rounded borders, a radius is derived from the current size and the border
			// radius, and it yields extra padding for each side.
			int rad = (int) BorderStyle.calculateRadius(tbLnF.getSize().width,tbLnF.getSize().height,tbLnF.getBorderStyle().getRadius());
			paddingLeftHint = (int)tbLnF.getBorderStyle().calculateLeftBorderSegmentPadding(rad);
			paddingTopLeft = (int) tbLnF.getBorderStyle().calculateTopBorderSegmentPadding(rad);
			paddingRightHint = (int)tbLnF.getBorderStyle().calculateRightBorderSegmentPadding(rad);
			paddingBottomRight= (int) tbLnF.getBorderStyle().calculateBottomBorderSegmentPadding(rad);
		}
		// Horizontal padding sums the seen left and right widths with the rounded side paddings.
		// Vertical padding does the same with the top and bottom values.
		int paddingLeft= (int) (tbLnF.getBorderStyle().getSeenLeftWidth()
			+ tbLnF.getBorderStyle().getSeenRightWidth() 
			+ paddingRightHint 
			+ paddingLeftHint);
		int paddingTop= (int) (tbLnF.getBorderStyle().getSeenTopWidth() + tbLnF.getBorderStyle().getSeenBottomWidth() +
			paddingTopLeft +
			paddingBottomRight);
		// The width also gets half the text height as slack. For example, a 60x14 label with 10
		// pixels of horizontal padding suggests 60+10+7 = 77. The box only grows: each dimension
		// is raised to its suggestion and never reduced.
		int suggestedWith = dim.width + paddingLeft +(int)(dim.height*0.5);
		int suggestedHeigth = dim.height + paddingTop;
		if(currentSize.width < suggestedWith){
			currentSize.width=suggestedWith;
		}
		if(currentSize.height < suggestedHeigth){
			currentSize.height=suggestedHeigth;
		}
		// The size is written back and sizeChanged is fired with the new dimension only when it
		// differs from the stored size.
		if(!currentSize.equals(tbLnF.getSize())){
			tbLnF.getDimensionStyle().setSize(new Size(currentSize));
			// notify the size change
			getTextBox().firePropertyChange("sizeChanged", null, currentSize);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals(TextBoxDirectEditManager.textBoxCommitEvent)|| 
				evt.getPropertyName().equals("_text_style_property") ||
				evt.getPropertyName().equals("_font_style_property") ||
				evt.getPropertyName().equals("_border_style_property")){
			// These events mark that the next refreshVisuals must recompute the size.
			// super.propertyChange still handles every event, these included.
			textChanged = true;
		}
		super.propertyChange(evt);
	}


}
