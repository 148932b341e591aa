package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.PolygonBorder;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TextFlowFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.TriangleResizePolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.custom.StyleRange;

/**
 * EditPart for a TriangleModel.
 * 
 */
public class TriangleEditPart extends RichTextEditPart {

	ResourceBundle resourceBundle =
		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	//figure holding the triangle shape and its contents
	private LookFigure lookFigure;
	//contains the inner text figure
	Figure container;
	

	/**
	 * Creates the figures.
	 */
	@Override
	protected IFigure createFigure() {
		//creates the layered figure container
		lookFigure = new LookFigure(getTriangle());
		//creates the layout
		container = new Figure();
		// StackLayout gives the inner text figure the whole container area.
		StackLayout layout = new StackLayout();
		container.setLayoutManager(layout);
		
		//creates the background
		this.containerFigure = new com.synezo.evc.igu.gef.form.TriangleFigure(getTriangle());
		((com.synezo.evc.igu.gef.form.TriangleFigure) containerFigure).setPercentage( (int) getTriangle().getApexPercent() );
		// Hit testing uses the triangle shape instead of the rectangular bounds.
		lookFigure.setShape(containerFigure);
		
		//creates and sets the inner rectangle that would hold the inner contents
		innerFigure = new Figure();
		innerFigure.setOpaque(false);
		textFigure = new TextFlowFigure(getTriangle().getText());
		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.verticalSpacing = 0;
		layout2.horizontalSpacing = 0;
		innerFigure.setLayoutManager(layout2);
		innerFigure.add(textFigure);
		
		textEditSupport = new PanelIconsFigure(this);
		
		//add the contents to the container
		container.add(innerFigure);
		
		
		lookFigure.add(containerFigure);
		lookFigure.add(container);
		
		lookFigure.add(textEditSupport);

		// Paint order follows the adds: the triangle first, then the text container, then the edit
		// icons.
		return lookFigure;
	}

	/**
	 * Returns the triangle associated with this editpart
	 */
	public TriangleModel getTriangle() {
		return (TriangleModel) getModel();
	}
	

	/**
	 * Create any EditPolicies that differ from its parent..
	 */
	@Override
	public void createEditPolicies() {
		//avoids connection access
		installEditPolicy("ConnectionEditPolicy", 
				new NavigationEditPolicy());
		/** Direct event simulation policy */
		if ( isSimulation() )
			installEditPolicy("Direct Event Role", 	new EventSimulationPolicy());

		installEditPolicy("Connection Bendpoint Policy", 
				new TriangleResizePolicy());

		installEditPolicy("DirectEditPolicy", new com.synezo.evc.igu.gef.form.editPolicies.RichTextDirectEditPolicy());

		
		installEditPolicy("CommentableDropEditPolicy",
				new AssociationDropEditPolicy(getTriangle()));
	}

	/**
	 * Overriden to update the triangle top vertex and reset the fixed size
	 */
	@Override
	protected void refreshVisuals() {
		//updates the top vertex of the triangle
		Integer prevPercentage = ((TriangleFigure)containerFigure).getPercentage(); 
		((TriangleFigure)containerFigure).setPercentage( (int) getTriangle().getApexPercent() );
		// fireChanged is only issued when the top vertex position moved.
		if (prevPercentage!=(int) getTriangle().getApexPercent() )  
			((TriangleFigure)containerFigure).fireChanged();
		
		// The fixed size set in setText is cleared so the preferred size is computed from the look
		// again.
		this.lookFigure.setFixedSize((Dimension)null);
		
		super.refreshVisuals();
		
	}
	
	/** INTERCEPTION FOR PROPERTIES **/
	
	@Override
	public void setText(String text, StyleRange[] styles) {
		
		super.setText(text, styles);
		
		// The preferred size stays the shape's explicit size after a text change, until the next
		// refreshVisuals.
		this.lookFigure.setFixedSize(this.containerFigure.getExplicitSize());
		
	}
	
	/** BORDER AND FIGURE UTILITIES **/

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return containerFigure;
	}
	
	
	/** Overrided to return the LookFigure when the shape is needed **/
	@Override
	public IndexHolder getTransparencyFigure() {
		return lookFigure;
	}
	
	/**
	 * Projects the given BorderStyle to the given Figure.
	 */
	@Override
	public void applyBorderStyle( Figure shapeFigure, BorderStyle bs ){
		// A triangle has a single border, so only the top side's color, style and width are used.
		// All are stored at index 0.
		PolygonBorder border = new PolygonBorder();
		border.setOwner(containerFigure);
        EVCColor color = bs.getTopColor();
        
        //Assigns the main color
        border.setColor(0,ResourceManager.a(
    			color.getRed(), color.getGreen(), color.getBlue() ));

		border.setLineStyle( 0, bs.getTopType() );
		
		border.setWidth( 0 , (int) bs.getTopWidth() );
		
		
		shapeFigure.setBorder( border );
	}
	
	/** Overriden to override who is the figure the inner text ep is added */
	@Override
	protected IFigure getEditorFigure(){
		return container;
	}
	
}
