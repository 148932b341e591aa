/*
 * Shows content in a pane holding one Group, whose empty areas are not picked; after every
 * clampSize the pane's preferred size is set to the size of the model's rotated bounds.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.model.Size;

import javafx.scene.Group;
import javafx.scene.layout.Pane;

import org.eclipse.gef.geometry.planar.Point;

public class SizedPanePart extends GroupedPart<Pane> {
	@Override
	protected Pane doCreateVisual() {
		Pane dynamicPane = new Pane();
	
		dynamicPane.setPickOnBounds(false);
		contentGroup = new Group();
		dynamicPane.getChildren().add(contentGroup); 
		
		return dynamicPane;
	}
	
	@Override
	public void clampSize(Point relative, Size size) {
		super.clampSize(relative, size);

		Size prefSize = getModel().getRotatedBounds().getSize();
		getVisual().setPrefSize(prefSize.width, prefSize.height);
	}

}
