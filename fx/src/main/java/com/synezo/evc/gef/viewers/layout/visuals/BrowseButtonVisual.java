/*
 * Builds a file-picker style row: a text area on the left that takes all spare width, and a fixed
 * black "Browse..." label on the right, both placed in the inherited inner pane. The text area is
 * clipped to its own bounds so overflowing text is cut off, and the label's colours can be changed
 * afterwards.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

public class BrowseButtonVisual extends PeerStackPane {
	
	Label browseLabel;
	PlainTextContainer innerPane2;
	
	public BrowseButtonVisual() {
		HBox b = new HBox();
		b.setSpacing(6);
		b.setAlignment(Pos.CENTER_LEFT);
		innerPane2 = new PlainTextContainer();
		
		// Each size listener rebuilds the clip from the new value of one side and the current
		// value of the other, so the clip follows the text area as it resizes in either direction.
		innerPane2.heightProperty().addListener((observable, oldValue, newValue) -> {
			innerPane2.setClip(new Rectangle(0, 0,innerPane2.getWidth(),newValue.doubleValue()));
		});
		
		innerPane2.widthProperty().addListener((observable, oldValue, newValue) -> {
			innerPane2.setClip(new Rectangle(0, 0,newValue.doubleValue(),innerPane2.getHeight()));
		});
		
		browseLabel = new Label();
		browseLabel.setBackground(new Background(new BackgroundFill(Color.BLACK, null, null)));
		browseLabel.setFont(Font.font ("Arial", FontWeight.NORMAL, FontPosture.REGULAR, 15));
		browseLabel.setTextFill(Color.WHITE);

		browseLabel.setText("Browse...");
		browseLabel.setMinWidth(90);
		browseLabel.setMinHeight(20);
		
		// Binding the preferred height to the row makes the label fill the row's full height,
		// while the minimum above keeps it at least 20 high.
		browseLabel.prefHeightProperty().bind(b.heightProperty());
		browseLabel.setAlignment(Pos.CENTER);
		
		b.getChildren().addAll(innerPane2, browseLabel);
		
		
		HBox.setHgrow(innerPane2, Priority.ALWAYS);
		HBox.setHgrow(browseLabel, Priority.NEVER);
		
		getInnerPane().getChildren().addAll(b);
	}

	public PlainTextContainer getInnerPane2() {
		return innerPane2;
	}

	public void setBackgroundPaint(Paint p) {
		browseLabel.setBackground(new Background(new BackgroundFill(p, null, null)));
	}
	
	public void setTextPaint(Paint p) {
		browseLabel.setTextFill(p);
	}
}
