package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TextFlowFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.custom.StyleRange;

/**
 * EditPart for a Rectangle.
 * 
 */
public class FormEditPart extends RichTextEditPart
	{
	
	ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	private Figure container;
	private LookFigure lookFigure;

	/**
	 * Creates the figures. 
	 */
	@Override
	protected IFigure createFigure() {

		// lookFigure gets the shape so its hit test uses the shape area rather than the rectangle.
		lookFigure = new LookFigure(getFormModel());
		container = new Figure();
		XYLayout layout = new XYLayout();
		container.setLayoutManager(layout);
		this.containerFigure = new AttributeFormFigure(getFormModel());
		lookFigure.setShape(containerFigure);

		innerFigure = new Figure();
		innerFigure.setOpaque(false);
		textFigure = new TextFlowFigure(getFormModel().getApiValue());

		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.verticalSpacing = 0;
		layout2.horizontalSpacing = 0;

		innerFigure.setLayoutManager(layout2);
		
		innerFigure.add(textFigure);
		
		textEditSupport= new PanelIconsFigure(this);
		
		container.add(innerFigure);
		
		// The order of adding is the paint order: the shape first, then the text container, then
		// the edit icons on top.
		lookFigure.add(containerFigure);
		lookFigure.add(container);
		
		lookFigure.add(textEditSupport);
		
		return lookFigure;
	}

	public Rectangle getFormModel() {
		return (Rectangle) getModel();
		}
	
	
	/**
	 * Create any EditPolicies that differ from its parent..
	 */
	@Override
	public void createEditPolicies() {
		//interceptor disabling the connection
		installEditPolicy("ConnectionEditPolicy", 
				new NavigationEditPolicy());
		/** Direct event simulation policy */
		if ( isSimulation() )
			installEditPolicy("Direct Event Role", 	
					new EventSimulationPolicy());
		installEditPolicy("DirectEditPolicy", new com.synezo.evc.igu.gef.form.editPolicies.RichTextDirectEditPolicy());
		installEditPolicy("CommentableDropEditPolicy", 
				new AssociationDropEditPolicy(getFormModel()));

	}

	/**
	 * Overrided to set the bounds of the container figure as insets applied
	 */
	@Override
	public void applyBounds(EVCPoint position, EVCDimension size, double rotationAngle) {
		super.applyBounds(position, size, rotationAngle);
		//resizes the inner figure accordingly
		org.eclipse.draw2d.geometry.Rectangle innerBounds = innerFigure.getParent().getBounds().getCopy();
		
		//sets the position and size according to the border of the container
		BorderStyle borderStyle = getFormModel().getLookNFeel().getBorderStyle();
		int top = (int) borderStyle.getSeenTopWidth();
		int left = (int) borderStyle.getSeenLeftWidth();
		int right = (int) borderStyle.getSeenRightWidth();
		int bottom = (int) borderStyle.getSeenBottomWidth();
		// The inner area is shrunk by the visible border widths. For example, size 100x50 with
		// left 3, right 1, top 2, bottom 4 gives an offset of (3,2) and a size of 96x44.
		innerBounds.x += left;
		innerBounds.y += top;
		// Width and height come from the requested size, not from the parent bounds.
		innerBounds.width = size.width - ( left + right );
		innerBounds.height = size.height - ( top + bottom );
		
		//set the bounds of the inner rectangle using the insets set 
		innerFigure.setBounds( innerBounds );

		//forces the layout update of the container figure
		getFigure().getLayoutManager().layout( getFigure() );
	}
	
	
	@Override
	public AttributeFormFigure getBackgroundFigure(){
		return containerFigure;
	}
	
	@Override
	public IndexHolder getTransparencyFigure() {
		return lookFigure;
	}
	
	/** Overriden to override who is the figure the inner text ep is added */
	@Override
	protected IFigure getEditorFigure(){
		return container;
	}
	
	/**Checks if the corners of this element should be painted rounded**/
	@Override
	protected boolean allowsRoundedBorder(){
		return false;
	}
	/**
	 * @see org.eclipse.gef.EditPart#refresh()
	 */
	@Override
	protected void refreshVisuals() {
		
		// Clearing the fixed size lets refresh compute the preferred size from the look again.
		this.lookFigure.setFixedSize((Dimension)null);
		
		super.refreshVisuals();
		
	}
	
	@Override
	public void setText(String text, StyleRange[] styles) {
		
		super.setText(text, styles);
		
		// After a text change the preferred size is pinned to the shape's explicit size, so the
		// text cannot grow the figure. The next refreshVisuals clears it.
		this.lookFigure.setFixedSize(this.containerFigure.getExplicitSize());
		
	}
	
}
