/*
 * Draws a dot grid on a canvas that always fills this mouse-transparent region. Spacing, colour
 * and a translate/scale transform are observable properties, and any change to them or to the
 * region's size triggers a full redraw. Dot spacing follows the scale and is doubled until dots
 * fall at least 5px apart. The grid is shifted so it stays aligned with the translated origin.
 */
package com.synezo.evc.gef.viewers.layout;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.util.Pair;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Point2D;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Region;

/**
 * A grid drawn over a region.
 */
public class GridBackground extends Region {

    private Canvas canvas;
    private SimpleDoubleProperty spacing;
    private SimpleObjectProperty<EVCColor> color;
    /**
     * first holds the translation in pixels; second is the scale multiplied into the spacing.
     */
    private SimpleObjectProperty<Pair<Point2D, Double>> /** Translate and scale **/transform;
    
    
    public GridBackground() {
        // Mouse events pass through the grid to whatever lies beneath it.
        this.setMouseTransparent(true);
        this.canvas = new Canvas();
        // Binding the canvas to the region size keeps the drawable area equal to the region, and
        // the size listeners below then repaint it.
        this.canvas.widthProperty().bind(widthProperty());
        this.canvas.heightProperty().bind(heightProperty());
        this.spacing = new SimpleDoubleProperty(10);
        this.color = new SimpleObjectProperty<EVCColor>(new EVCColor(0,0,0));
        this.transform = new SimpleObjectProperty<Pair<Point2D,Double>>();
        this.transform.set(new Pair<Point2D, Double>(new Point2D(0,0), 1.0));
        // Each of these five listeners repaints the whole canvas, so every property change costs
        // one full redraw.
        this.widthProperty().addListener((v, o, n) -> redraw());
        this.heightProperty().addListener((v, o, n) -> redraw());
        this.transform.addListener((v, o, n) -> redraw());
        this.spacing.addListener((v, o, n) -> redraw());
        this.color.addListener((v, o, n) -> redraw());
        this.getChildren().add(canvas);
    }

    private void redraw(){
        GraphicsContext gc = canvas.getGraphicsContext2D();
        gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
        gc.setFill(FxStyleUtils.toColor(color.get()));
        // Example: spacing 10 at scale 0.2 gives 2, which the loop doubles to 4 and then 8. The
        // loop only ends if spacing times scale is positive.
        double space = spacing.get() * transform.get().second;
        // keep the dots at least 5px apart
        while(space < 5){
            space *= 2;
        }
        // With translateX 23 and space 10 the first column is at x=3. Java's % keeps the sign, so
        // -23 gives -3, which starts just off-screen.
        double off = transform.get().first.getX()%space;
        double offY = transform.get().first.getY()%space;
        for(double x = off; x < canvas.getWidth(); x+=space){
            for(double y = offY; y < canvas.getHeight(); y+=space){
                // Each dot is a half-pixel square ending at the grid point.
                gc.fillRect(x - 0.5, y - 0.5, 0.5, 0.5);
            }
        }
        
    }
    
    /**
     * Returns the live property, so callers can set or bind it and the redraw listener fires.
     */
    public SimpleDoubleProperty getSpacing(){
        return spacing;
    }
    
    public SimpleObjectProperty<EVCColor> getColor(){
        return color;
    }
    
    /**
     * Replaces the whole pair, so a single redraw follows even when several parts change.
     */
    public void setTransform(double translateX, double translateY, double scale){
        transform.set(new Pair<Point2D, Double>(new Point2D(translateX, translateY), scale));
    }

    /**
     * Drops any bindings that callers placed on the preferred size.
     */
    public void unbindPreferredSize() {
        this.prefWidthProperty().unbind();
        this.prefHeightProperty().unbind();
    }
}
