/*
 * Shows one of two images chosen by a boolean state, or, when the chosen image is null, nodes
 * built by the subclass, picking the fallback or normal set from the stored flag. The image is
 * stretched to the inner pane's size without keeping its ratio. setState stores the flag and uses
 * the same value to choose between the true and false images.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.model.Size;

import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.paint.Color;

public abstract class StatefulImageVisual extends PeerStackPane {
	
	private ImageView imageView;
	private Group contentGroup;
	private Group shapeGroup;
	
	private Image trueImage;
	private Image falseImage;

	boolean fallbackMode;
	
	public StatefulImageVisual() {
		imageView = new ImageView();
		imageView.setPreserveRatio(false);
		imageView.setSmooth(false);
		// The fit size follows the inner pane, though the group holding the view is added to this
		// pane itself.
		imageView.fitWidthProperty().bind(this.getInnerPane().widthProperty());
		imageView.fitHeightProperty().bind(this.getInnerPane().heightProperty());
		shapeGroup = new Group();
		contentGroup = new Group(imageView);
		getChildren().addAll(contentGroup);
		this.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT,null,null)));
	}
	
	/**
	 * Both candidates are removed first so the group ends up holding exactly one of them; the
	 * shape group is rebuilt from scratch on each call for the given size.
	 */
	protected void setDisplayImage(Image image, Size size) {
		contentGroup.getChildren().removeAll(imageView, shapeGroup);
		
		if(image == null) {
			imageView.setImage(null);
			
			contentGroup.getChildren().add(shapeGroup);
			shapeGroup.getChildren().clear();
			shapeGroup.getChildren().addAll((isFallbackMode() ? createFallbackNodes(size) : createNormalNodes(size)));
		}else {
			imageView.setImage(image);
			contentGroup.getChildren().add(imageView);
		}
	}


	protected abstract List<Node> createNormalNodes(Size size);

	protected abstract List<Node> createFallbackNodes(Size size);
	
	protected void applyState(boolean masterValue, Size size) {
		if(masterValue) {
			setDisplayImage(this.trueImage, size);
		}
		else {
			setDisplayImage(this.falseImage, size);
		}
	}

	public void setState(boolean fallbackMode, Size size) {
		this.fallbackMode = fallbackMode;
		applyState(fallbackMode, size);
	}
	
	public void setDimmed(boolean b) {
		if(!b) {
			this.contentGroup.setOpacity(0.5);
		}else {
			this.contentGroup.setOpacity(1);
		}
	}
	
	public void setTrueImage(Image trueImage) {
		this.trueImage = trueImage;
	}
	
	public void setFalseImage(Image falseImage) {
		this.falseImage = falseImage;
	}

	public boolean isFallbackMode() {
		return fallbackMode;
	}
}
