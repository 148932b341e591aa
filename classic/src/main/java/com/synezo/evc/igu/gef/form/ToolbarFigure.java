/*
 * Transparent horizontal container that centres its visible children across the row without
 * stretching them and paints them at full opacity.
 */
package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gmf.runtime.draw2d.ui.figures.ConstrainedToolbarLayout;

/**
 * Transparent container figure that lays out its visible children with a toolbar layout.
 * Its state setters and listener methods do nothing.
 */
@Deprecated
public class ToolbarFigure extends Figure {
	
	public ToolbarFigure() {
		super();			
		// true makes the layout horizontal; invisible children take no space, and children keep
		// their preferred size along and across the row.
		final ConstrainedToolbarLayout layout = new ConstrainedToolbarLayout(true);			
		layout.setIgnoreInvisibleChildren(true);	
		layout.setMinorAlignment(ConstrainedToolbarLayout.ALIGN_CENTER);
		layout.setStretchMajorAxis(false);	
		layout.setStretchMinorAxis(false);
		setLayoutManager(layout);
		setEnabled(true);
		setOpaque(false);
		// initialize runs last, after the layout is set; an override in a subclass runs before
		// that subclass's field initializers.
		initialize();
	}
	
	//-------------------------------------------------------------------------
	@Override
	public void paint (final Graphics graphics) {
		// Alpha is reset to fully opaque before painting, so translucency set by an enclosing
		// figure does not carry into this figure or its children.
		graphics.setAlpha(255);
		super.paint(graphics);
	}	
		
	//-------------------------------------------------------------------------
	public void setPressed(boolean value) {
		
	}
	
	//-------------------------------------------------------------------------
	public void setHovered(boolean value) {
	
	}
	
	//-------------------------------------------------------------------------
	public void setFocused(boolean value) {
		
	}
	
	//-------------------------------------------------------------------------
	public void setDragging(boolean value) {
		
	}		
	
	//-------------------------------------------------------------------------
	public void setHighlighted(boolean value) {
		
	}	
		
	//-------------------------------------------------------------------------
	public void initialize() {
		
	}
	
	//-------------------------------------------------------------------------
	@Override
	protected void paintFigure(Graphics graphics) {			
		super.paintFigure(graphics);
	}
	
	public void addClickListener(MouseListener listener) {
	}		

	public void removeClickListener(MouseListener listener) {
	}
}
