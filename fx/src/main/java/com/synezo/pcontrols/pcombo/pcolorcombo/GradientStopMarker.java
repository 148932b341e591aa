package com.synezo.pcontrols.pcombo.pcolorcombo;

import javafx.scene.Node;
import javafx.scene.effect.BoxBlur;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.StrokeType;

/**
 * A pane representing a color {@link Stop} in a gradient box
 * 
 */
public class GradientStopMarker extends StackPane {
	public static double RADIUS = 6; //The marker radius
	
	/**
	 * The represented stop of the gradient
	 */
	private Stop stop;
	private Ellipse outerRing = new Ellipse(RADIUS, RADIUS);
	private Ellipse innerRing;
	
	public GradientStopMarker() {
		outerRing.setStrokeType(StrokeType.INSIDE);
		outerRing.setStrokeWidth(3);
		outerRing.setStroke(Color.WHITE);
		
		innerRing = new Ellipse(3.5, 3.5);
		innerRing.setStrokeWidth(1.5);
		innerRing.setStroke(new Color(0.5019607843137255, 0.5019607843137255, 0.5019607843137255, 1));
		innerRing.setFill(Color.TRANSPARENT);
		innerRing.setEffect(new BoxBlur(1.5, 1.5, 1));
		innerRing.setVisible(false); //Hidden by default
		
		getChildren().addAll(outerRing, innerRing);
		
		setEffect(createShadow(new Color(0.25098039215686274, 0.25098039215686274, 0.25098039215686274, .6)));
	}
		
	/**
	 * Sets the represented stop
	 * @param stop The stop, its color fills the marker
	 */
	public void setStop(Stop stop) {
		this.stop = stop;
		
		// A null stop leaves the previous fill in place.
		if(this.stop != null) {
			//Updates the fill of the marker
			outerRing.setFill(stop.getColor());
		}
	}
	
	/**
	 * The offset of the layout
	 * @return
	 */
	public double getLayoutXOffset() {
		// A RADIUS of 6 gives -3.
		return -RADIUS / 2;
	}
	
	public double getMaxLayoutX() {
		if(getParent() instanceof Pane) {
			// Measured against the parent's max width, not its actual width. A max width of 190
			// gives 190 - 3 - 2 = 185.
			return ((Pane) getParent()).getMaxWidth() - RADIUS / 2 - 2;
		}
		return 0;
	}
	
	/**
	 * Gets the position of the gradient stop inside the parent
	 * @return
	 */
	public double getRelativePosition() {
		if(getParent() instanceof Pane) {
			double parentWidth = ((Pane) getParent()).getMaxWidth();
			// Inverse of updatePosition. With a parent max width of 200 and offset 0.5, layoutX is
			// 97, and (97 + 3) / 200 = 0.5.
			double layout = getLayoutX() + RADIUS / 2; //Add the marker offset
			return layout / parentWidth;
		}
		return 0;
	}
	
	public void updatePosition() {	
		// Does nothing until both a stop and a Pane parent exist.
		if(stop != null && getParent() instanceof Pane) {
			double parentWidth = ((Pane) getParent()).getMaxWidth();
			setLayoutY(RADIUS / 2);
			setLayoutX(parentWidth * stop.getOffset() - RADIUS / 2); //Position it on its correct location
		}
	}
	
	private DropShadow createShadow(Color color) {
		DropShadow shadow = new DropShadow();
		shadow.setColor(color);
		shadow.setRadius(2);
		shadow.setHeight(5);
		return shadow;
	}
	
	/**
	 * Toggles the highlighted (selected) property for this stop marker
	 * @param highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		// The highlighted shadow is opaque gray and the plain one opaque black. Both differ from
		// the 0.6-alpha shadow set in the constructor.
		if(highlighted) {
			innerRing.setVisible(true);
			setEffect(createShadow(new Color(0.25098039215686274, 0.25098039215686274, 0.25098039215686274, 1)));
		}else {
			innerRing.setVisible(false);
			setEffect(createShadow(new Color(0, 0, 0, 1)));
		}
	}
}
