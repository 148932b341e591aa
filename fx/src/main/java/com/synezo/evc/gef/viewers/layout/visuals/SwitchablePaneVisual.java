/*
 * Lays out child part visuals in either a row or a column, keeping both boxes but showing only the
 * active one inside a plain container pane. Parts are inserted into and removed from whichever box
 * is active, and switching orientation moves all children and the clip size to the other box. The
 * active box is clipped to the visual's size minus its total insets, refreshed on width or height
 * changes and by refreshClip.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class SwitchablePaneVisual extends PeerStackPane {
	
	private Pane container;
	private HBox horizontalBox;
	private VBox verticalBox;
	private boolean horizontal;
	
	public SwitchablePaneVisual() {
		horizontalBox = new HBox();
		verticalBox = new VBox();
		
		horizontal = true;
		container = new Pane(horizontalBox);
		this.getInnerPane().getChildren().add(container);
		// Each listener pairs the new value with the preferred size of the other side, not its
		// current size.
		widthProperty().addListener((observable,oldval,newval) -> {
			updateClip(newval.doubleValue(), getPrefHeight());
		});
		
		heightProperty().addListener((observable,oldval,newval) -> {
			updateClip(getPrefWidth(), newval.doubleValue());
		});
	}
	
	/**
	 * A 200 by 100 visual with 10-pixel insets on every side gets a 180 by 80 clip at the box's
	 * origin; only the box active at the time of the call is clipped.
	 */
	private void updateClip(double w,double h) {
		Insets i = this.getTotalInsets();
		(horizontal ? horizontalBox : verticalBox).setClip(new Rectangle(0,0,w - i.getRight() - i.getLeft(),h - i.getBottom() - i.getTop()));
	}
	
	/**
	 * A visual already in the active box is not added again; index follows List.add, so it must
	 * lie between 0 and the box's child count.
	 */
	public void insertPart(IVisualPart<? extends Node> part,int index) {
		if(horizontal) {
			if(!horizontalBox.getChildren().contains(part.getVisual()))
				horizontalBox.getChildren().add(index,part.getVisual());
		}else {
			if(!verticalBox.getChildren().contains(part.getVisual()))
				verticalBox.getChildren().add(index,part.getVisual());
		}
	}

	/**
	 * Removal is by visual; index is not used.
	 */
	public void removePart(IVisualPart<? extends Node> part,int index) {
		if(horizontal) {
			horizontalBox.getChildren().remove(part.getVisual());
		}else{
			verticalBox.getChildren().remove(part.getVisual());
		}
	}

	/**
	 * Nothing happens if the orientation already matches. Adding the children to the other box
	 * moves them, as a node has only one parent, and the clip is copied as a new rectangle of the
	 * same size because one clip node cannot serve two boxes.
	 */
	public void setHorizontal(boolean isHorizontal) {
		if (isHorizontal != horizontal) {
			if(isHorizontal) {
				horizontalBox.getChildren().clear();
				horizontalBox.getChildren().addAll(verticalBox.getChildren());
				if(verticalBox.getClip() != null)
					horizontalBox.setClip(new Rectangle(0,0,((Rectangle)verticalBox.getClip()).getWidth(),((Rectangle)verticalBox.getClip()).getHeight()));
				container.getChildren().clear();
				container.getChildren().add(horizontalBox);
				horizontal = true;
			}else {
				verticalBox.getChildren().clear();
				verticalBox.getChildren().addAll(horizontalBox.getChildren());
				if(horizontalBox.getClip() != null)
					verticalBox.setClip(new Rectangle(0,0,((Rectangle)horizontalBox.getClip()).getWidth(),((Rectangle)horizontalBox.getClip()).getHeight()));
				container.getChildren().clear();
				container.getChildren().add(verticalBox);
				horizontal = false;
			}
		}
	}

	public Pane getContainer() {
		return container;
	}
	
	public void refreshClip() {
		updateClip(getPrefWidth(), getPrefHeight());
	}
}
