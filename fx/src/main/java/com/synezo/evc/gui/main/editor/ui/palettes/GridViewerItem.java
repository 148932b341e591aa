/*
 * Builds one grid tile for a ModelElement: an image area above a centered name label. setCanvas
 * stores the element and fills the label. setNameText lets callers change the label later without
 * touching the element.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.ExpressionWidget;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;

public class GridViewerItem extends VBox {

	public final static String ID = "gridViewerItem";
	protected StackPane iconContainer;
	protected ImageView imageView;
	protected PLabel nameLabel;
	protected StackPane labelContainer;
	protected ModelElement canvas;

	public GridViewerItem() {

		labelContainer = ComponentFactory.create(StackPane.class);
		nameLabel = ComponentFactory.create(PLabel.class);
		labelContainer.getChildren().add(nameLabel);
		
		iconContainer = ComponentFactory.create(StackPane.class);

		setAlignment(Pos.TOP_CENTER);
		getChildren().addAll(iconContainer,labelContainer);

		imageView = new ImageView();
		// With the ratio kept, the image fits inside 120 by 112. For example, a 240 by 120 image
		// scales by 0.5 to 120 by 60.
		imageView.setFitHeight(112);
		imageView.setFitWidth(120);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		imageView.setCacheHint(CacheHint.SPEED);
		iconContainer.getChildren().add(imageView);

		// The container is 120 square, 8 pixels taller than the image's fit height.
		iconContainer.setPrefWidth(120);
		iconContainer.setPrefHeight(120);

		setSpacing(2);
	}

	public void setCanvas(ModelElement canvas) {
		this.canvas = canvas;
		
		// The cast to Object keeps the instanceof check compiling however ModelElement and
		// ExpressionWidget are related. Expression widgets show a localized name, looked up
		// under "ExpressionWidgets." plus the widget name.
		if((Object) canvas instanceof ExpressionWidget) {
			nameLabel.setText(Messages.getMessage("ExpressionWidgets."+canvas.getName()));
		}
		else {
			nameLabel.setText(canvas.getName());
		}
		// Style classes are appended on each call, so calling setCanvas again repeats them in the
		// list.
		nameLabel.getStyleClass().add("gridViewerNameLabel");
		nameLabel.setTextAlignment(TextAlignment.CENTER);

		iconContainer.getStyleClass().add("gridViewerCanvas");
	}

	public ModelElement getCanvas() {
		return canvas;
	}

	/**
	 * Changes only the label; the stored canvas keeps its own name.
	 */
	public void setNameText(String name) {
		nameLabel.setText(name);
	}
	
	public void setRoundedClip(boolean enable, int roundDiameter) {
		if(enable) {
			// A square clip of roundDiameter placed at the image view's origin, with 12-pixel
			// arcs. For 120 it clips a 120 by 120 area with rounded corners.
			Rectangle clip = new Rectangle(roundDiameter, roundDiameter);
			clip.setArcWidth(12);
			clip.setArcHeight(12);
			imageView.setClip(clip);
		}else {
			imageView.setClip(null);
		}
	}
}
