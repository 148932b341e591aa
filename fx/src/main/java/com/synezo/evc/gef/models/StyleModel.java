package com.synezo.evc.gef.models;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

import org.eclipse.gef.geometry.planar.Point;

/**
 * Model containing styling information (fill color, stroke color and anchor point).
 *
 */
public class StyleModel 
{
    /**
     * Starts hidden.
     */
    private SimpleBooleanProperty visible = new SimpleBooleanProperty(false);

    /**
     * Fill color (if applicable).
     */
    private SimpleObjectProperty<Color> fillColor = new SimpleObjectProperty<Color>();

    /**
     * Stroke color (if applicable).
     */
    private SimpleObjectProperty<Color> strokeColor = new SimpleObjectProperty<Color>();

    /**
     * Anchor reference point (if applicable).
     */
    private SimpleObjectProperty<Point> anchorPoint = new SimpleObjectProperty<Point>();
    
    /**
     * Fill color property getter.
     * @return Property containing the fill color.
     */
    public SimpleObjectProperty<Color> fillColorProperty()
    {
        // Fill and stroke both start null until set, so views bound to these properties must
        // accept null.
        return fillColor;
    }
    
    /**
     * Fill color getter.
     * @return The fill color {@link Color} instance.
     */
    public Color getFillColor()
    {
        return fillColor.get();
    }
    
    /**
     * Fill color setter.
     * 
     * @param color
     * 			The {@link Color} instance.
     */
    public void setFillColor(Color color)
    {
        this.fillColor.set(color);
    }
    
    /**
     * Stroke color property getter.
     * @return Property containing the stroke color.
     */
    public SimpleObjectProperty<Color> strokeColorProperty()
    {
        return strokeColor;
    }
    
    /**
     * Stroke color getter.
     * @return The stroke color {@link Color} instance.
     */
    public Color getStrokeColor()
    {
        return this.strokeColor.get();
    }
    
    /**
     * Stroke color setter.
     * @param color The {@link Color} instance.
     */
    public void setStrokeColor(Color color)
    {
        this.strokeColor.set(color);
    }
    
    /**
     * Anchor point property getter.
     * @return The anchor point property.
     */
    public SimpleObjectProperty<Point> anchorPointProperty()
    {
        return this.anchorPoint;
    }
    
    /**
     * Anchor point getter.
     * @param point Unused.
     * @return The {@link Point} instance.
     */
    public Point getAnchorPoint(Point point)
    {
        // Always returns the stored anchor, which stays null until setAnchorPoint is called.
        return this.anchorPoint.get();
    }
    
    /**
     * Anchor point setter.
     * @param point The {@link Point} instance.
     */
    public void setAnchorPoint(Point point)
    {
        this.anchorPoint.set(point);
    }
    
    /**
     * Visibility flag getter
     * @return true when shown
     */
    public boolean isVisible()
    {
    	// Plain value read; use of the underlying property for binding is not exposed.
    	return this.visible.get();
    }
    
    /**
     * Visibility flag setter
     * @param flag - true to mark as visible
     */
    public void setVisible(boolean flag)
    {
    	// Stored in a property, but no property getter is offered, so only direct reads see it.
    	this.visible.set(flag);
    }

    /** Set while the styles may not be changed through the viewer; false by default. */
    private boolean locked = false;

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }
}
