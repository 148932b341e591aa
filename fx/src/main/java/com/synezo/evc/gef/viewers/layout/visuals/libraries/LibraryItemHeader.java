/*
 * Builds a horizontal header: a 30 by 30 icon square on the left, 10 units from a column holding a
 * title above a smaller subtitle, 4 units apart. The setters change only the icon background and
 * the two texts.
 */
package com.synezo.evc.gef.viewers.layout.visuals.libraries;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;

public class LibraryItemHeader extends HBox {

    StackPane iconPane;
    Label titleLabel;
    Label subtitleLabel;

    public LibraryItemHeader() {
        setAlignment(Pos.TOP_LEFT);
        setSpacing(10);

        iconPane = new StackPane();
        iconPane.setAlignment(Pos.TOP_LEFT);
        iconPane.setPrefSize(30, 30);

        VBox labelsBox = new VBox();
        labelsBox.setSpacing(4);

        titleLabel = new Label();
        titleLabel.setStyle("-fx-text-fill:#2B2B2B; -fx-font-size:10pt;");
        subtitleLabel = new Label();
        subtitleLabel.setStyle("-fx-text-fill:#82888C; -fx-font-size:7.5pt;");
        labelsBox.getChildren().addAll(titleLabel, subtitleLabel);

        getChildren().addAll(iconPane, labelsBox);
    }

    public void setIconBackground(Paint color){
        // Corner radius 3 rounds the icon square, and null insets make the fill cover the whole
        // pane. Each call replaces the previous background.
        iconPane.setBackground(new Background(new BackgroundFill(color, new CornerRadii(3), null)));
    }

    public void setTitle(String title){
        titleLabel.setText(title);
    }

    public void setSubtitle(String subtitle){
        subtitleLabel.setText(subtitle);
    }
}
