package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.geom.Area;
import java.awt.geom.Point2D;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Figure in charge of painting a look with given index (opacity)
 * 
 */
public class LookFigure
	extends LookPositionFigure
	implements IndexHolder
{
	
	GraphicalLook look;
	AttributeFormFigure shape;
	
	public LookFigure( GraphicalLook look ){
		super( look );
		this.look = look;
	}
	
	/**
	 * Stored as the IndexHolder index. 0 leaves the alpha unchanged and 100 drives it to 0.
	 */
	protected int opacity;


	@Override
	public int getIndex()
	{
		return opacity;
	}

	@Override
	public void setIndex(int index)
	{
		opacity = index;
	}

	
	/**
	 * Computes the applicable opacity for the given Graphic object and applies it.
	 * 
	 * @param graphics
	 */
	protected void applyOpacity(Graphics graphics) {
		//if opacity is not full, set it as demand
		int alpha = (int)((float)(graphics.getAlpha() / 100.0) * (100 - opacity));
		// opacity is a 0-100 percentage applied on top of the current alpha. For example, alpha
		// 255 with opacity 20 gives 2.55 * 80 = 204. Opacity 0 gives 255, so the alpha is left
		// untouched.
		if ( alpha < 255 )
			graphics.setAlpha( alpha );
	}
	

	/** New overrided Methods **/
	
	@Override
	public void paint(Graphics graphics) {
		// Opacity is set before super.paint, so the figure and its children are painted with it.
		applyOpacity(graphics);
		super.paint(graphics);
	}

	
	/** Size computation fix **/

	private Dimension fixedSize = null; 
	
	@Override
	public Dimension getPreferredSize(int hint, int hint2) {
		//when a fixedSize is set, it's returned instead of the default computing.
		if ( fixedSize != null )
			return fixedSize;		
		
		/** Overrided to base preferred size on look size **/
		if ( look != null ) {
			LookNFeel look2 = GefHelpers.resolveLookNFeel(this.look);
			// Once rotated, the current bounds are the preferred size instead of the look's
			// dimension style.
			if (isRotated())
				return new Dimension( getBounds().width,getBounds().height);

			return new Dimension( (int) look2.getDimensionStyle().getWidth(), 
					(int) look2.getDimensionStyle().getHeight() );
		}


		return super.getPreferredSize(hint, hint2);
	}

	
	/**
	 * Overriden to define a new look figure specific hit test that considers rotation
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		if(shape!=null)
		{
			Area shapeArea = shape.getFigureArea();
			if (isRotated()){
				EVCBounds currentLook = GefHelpers.toEVCBounds(getUnrotatedBounds());
				double rotationAngle = getAngle(); 
				// The point is rotated around the current look bounds so it can be tested against
				// the unrotated shape area.
				EVCPoint p = RotationGeometry.rotatePoint(new EVCPoint(x,y), currentLook, rotationAngle);
				return shapeArea.contains(new Point2D.Float((float)p.x,(float)p.y));
			}
			return shapeArea.contains(new Point2D.Float((float)x,(float)y));
		}
		// Without a shape there is no area to test, so the default hit test applies.
		return super.containsPoint(x, y);
	}

	/**
	 * Sets the size returned as preferred size (null to compute it)
	 */
	public void setFixedSize(Dimension fixedSize){
		this.fixedSize = fixedSize;
	}
	
	/**
	 * Returns the size returned as preferred size, if any
	 */
	public Dimension getFixedSize(){
		return this.fixedSize;
	}

	public void setShape(AttributeFormFigure shape) {
		this.shape=shape;
	}
	
	/**
	 * Figure containing the raw bounds
	 * (containing the attribute for e.g. rounded rectangle)
	 */
	public AttributeFormFigure getShape(){
		return this.shape;
	}
	
	
	
}
