/*
 * Draws a triangle whose base spans the full size and whose apex slides horizontally to a
 * percentage of the width. The points list holds x,y pairs, so index 2 is the bottom-right x, 1
 * and 3 are the base y values and 4 is the apex x. updateShape resizes the whole triangle, while a
 * percent change moves only the apex and copies the result into the clip.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.LayoutPartUtils;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.shape.Polygon;

import org.eclipse.gef.geometry.planar.Dimension;

public class PercentPolygonVisual extends ShapeContainer<Polygon> {

	private DoubleProperty percent;
	
	public void setPercent(double d) {
		percentProperty().set(d);
	};
	
	/**
	 * For percent 25 and an inset width of 200 the apex x becomes 50; the other points keep their
	 * last size.
	 */
	private void updatePolygonPoint() {
		double value = percent.get();
		double purePer = value / 100;
		double modifiedPer = purePer * LayoutPartUtils.insetSize(getPrefWidth(), 0, PercentPolygonVisual.this).width;		
		
		getShapeNode().getPoints().set(4, modifiedPer);
	}

	@Override
	protected Polygon copyShape(Polygon c) {
		Polygon source = new Polygon();
		source.getPoints().addAll(c.getPoints());
		return source;
	}

	@Override
	protected Polygon createShape() {
		Polygon p = new Polygon();
		p.getPoints().addAll(new Double[] {
				0.0, 100.0,
				100.0, 100.0,
				50.0, 0.0});
		return p;
	}

    public final DoubleProperty percentProperty() {
    	if(percent == null)
    		percent = new SimpleDoubleProperty();
    	return percent;
    }
    
    @Override
    protected void onShapeReady() {
    	super.onShapeReady();
    	// The clip gets a copy because a node used as a clip cannot also be in the scene graph.
    	percentProperty().addListener((observable, oldvalue, newVal) -> {
    		updatePolygonPoint();
    		this.setClipShape(copyShape(getShapeNode()));
    	});
    }

	@Override
	protected void updateShape(Dimension s) {
		double value = percent.get();
		double purePer = value / 100;
		double modifiedPer = purePer * s.width;		
		
		getShapeNode().getPoints().set(2, s.width);
		getShapeNode().getPoints().set(4, modifiedPer);
		
		getShapeNode().getPoints().set(1, s.height);
		getShapeNode().getPoints().set(3, s.height);
	}
}
