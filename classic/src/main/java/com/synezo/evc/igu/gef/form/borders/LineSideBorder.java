/*
 * Draws a line border on a chosen set of sides, picked by OR-ing the BOTTOM, TOP, RIGHT and LEFT
 * bit flags. paint saves the graphics state and forces full opacity unless transparent is set.
 * drawSides then applies the style and colour, and either hands all four sides to LineBorder.paint
 * or draws each flagged side itself as width-many one-pixel lines. getInsets reserves the line
 * width only on the flagged sides.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.LineAttributes;

public class LineSideBorder extends LineBorder {

	public static final int NONE = 0;
	public static final int BOTTOM = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 4;
	public static final int LEFT = 8;
	/**
	 * ALL is 15, with every bit set, and only this exact value takes the LineBorder.paint path in
	 * drawSides.
	 */
	public static final int ALL = BOTTOM + TOP + RIGHT + LEFT;
	
	public static final int STYLE_SOLID = SWT.LINE_SOLID;
	public static final int STYLE_DASH = SWT.LINE_DASH;
	public static final int STYLE_DOT = SWT.LINE_DOT;
	
	protected int sides = NONE;
    protected int margin = 0;
    protected int lineStyle = STYLE_SOLID;
    
    //If you don't want to loose transparent you need to set this a "true".
    private boolean transparent = false;

    public LineSideBorder(int sides, int width, Color color) {
        super(color, width);
        this.sides = sides;
        this.setStyle(lineStyle);
    }
    
    public LineSideBorder(int sides, int width, Color color, int style) {
        super(color, width);
        this.sides = sides;
        lineStyle = style;
        this.setStyle(lineStyle);
    }
    
    /**
     * The SWT line style the sides are drawn with (Draw2d 3.2's LineBorder holds none).
     */
    public void setStyle(int style) {
        lineStyle = style;
    }

    public int getStyle() {
        return lineStyle;
    }

    @Override
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        graphics.pushState();
        try {
        	// Alpha 255 overrides any translucency inherited from the caller, and the
        	// pushState/popState pair keeps that change inside this border.
        	if(!transparent) graphics.setAlpha(255);
            drawSides(figure, graphics, insets);
            graphics.restoreState();
        } finally {
        	graphics.popState();
        }
    }

    private void drawSides(IFigure figure, Graphics graphics, Insets insets) {
    	graphics.setLineStyle(lineStyle);
    	// When GefUtilities.macPlatform is set, the width and style are applied a second time,
    	// through a LineAttributes built from the border width.
    	if (GefUtilities.macPlatform){
    		LineAttributes lineAttributes = new LineAttributes(getWidth());
    		lineAttributes.style = lineStyle;
    		graphics.setLineWidth((int) lineAttributes.width);
    		graphics.setLineStyle(lineAttributes.style);
    	}
        if (getColor() != null) graphics.setForegroundColor(getColor());
        if (getSides() == ALL) {
            super.paint(figure, graphics, insets);
            return;
        }
        // This is the area inside the given insets, and each side is drawn inward from its edge.
        // With width 3 and a 0,0,10,5 area, the top draws rows y=0,1,2 from x=0 to 9 and the
        // bottom draws rows y=4,3,2.
        Rectangle r = new Rectangle(figure.getBounds()).crop(insets);

        if(hasSide(TOP)){
        	for(int i=0; i<getWidth(); i++){
        		graphics.drawLine(r.x,r.y+i,r.x+r.width-1,r.y+i);
        	}
        }
    
        if (hasSide(BOTTOM)) {
        	for(int i=0; i<getWidth(); i++){
        		graphics.drawLine(r.x,r.y+r.height-i-1,r.x+r.width-1,r.y+r.height-i-1);
        	}
        }
    	
        if (hasSide(RIGHT)) {
        	for(int i=0; i<getWidth(); i++){
        		graphics.drawLine(r.x+r.width-i-1,r.y,r.x+r.width-i-1,r.y+r.height-1);
        	}
        }

        if (hasSide(LEFT)) {
        	for(int i=0; i<getWidth(); i++){
            	graphics.drawLine(r.x+i,r.y,r.x+i,r.y+r.height-1);
        	}
        }
    }

    private boolean hasSide(int side) {
        // A side counts if any of its bits is in sides, so hasSide(ALL) is true when at least one
        // side is set.
        if ((getSides() & side) != 0) return true;
        return false;
    }

    public int getSides() {
        return sides;
    }
    
    /**
     * Sides that are not flagged stay 0. For example, sides TOP|LEFT with width 2 give top 2, left
     * 2, bottom 0 and right 0.
     */
    public Insets getInsets(IFigure figure) {
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        if (hasSide(TOP)) top = getWidth();
        if (hasSide(BOTTOM)) bottom = getWidth();
        if (hasSide(RIGHT)) right = getWidth();
        if (hasSide(LEFT)) left = getWidth();
        return new Insets(top, left, bottom, right);
    }

	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
    
    
}
