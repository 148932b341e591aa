/*
 * Shows a white box with a pale gray border, holding a document icon above a file name label,
 * centered in the inner pane of the peer pane. A layout-bounds listener keeps the icon square and
 * shrinks it with a 20 px margin whenever the box becomes too small for the full size.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class DocumentIconFigure extends PeerStackPane {

    private VBox container;
    private Label nameLabel;

    /**
     * Full edge length of the icon. It is static, so it is shared by every instance, and the
     * shrink threshold in the listener derives from it.
     */
    public static Double iconSize = 40.5;

    public DocumentIconFigure() {
        super();
        getProperties().put("DISABLE_CSS", false);

        container = new VBox();
        container.setAlignment(Pos.CENTER);
        container.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
        final BorderStroke st = new BorderStroke(ColorPalette.PALE_GRAY, BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY, BorderWidths.DEFAULT);
        container.setBorder(new Border(st));
        // A zero minimum size lets the box be laid out smaller than its contents, which is the
        // case where the icon shrinks.
        container.setMinSize(0, 0);
        getStyleClass().add("DocumentFigure");
        final ImageView icon = new ImageView();
        icon.setImage(loadIcon());
        icon.setFitWidth(iconSize);
        icon.setFitHeight(iconSize);

        // Shrink the icon (kept square) when the container gets too small for it.
        container.layoutBoundsProperty().addListener((elem, old, newVal) -> {
            // With a 50 by 30 box the smaller side is 30, below 60.5, so the icon becomes 10 by
            // 10. At 15 the result would be -5 and is clamped to 1, and from 60.5 upward the full
            // 40.5 is restored.
            final Double minSize = Math.min(newVal.getWidth(), newVal.getHeight());

            if (minSize < iconSize + 20) {
                icon.setFitWidth(Math.max(1, minSize - 20));
                icon.setFitHeight(Math.max(1, minSize - 20));
            } else {
                icon.setFitWidth(iconSize);
                icon.setFitHeight(iconSize);
            }
        });

        nameLabel = new Label();
        nameLabel.getStyleClass().add("fileName");
        container.getChildren().addAll(icon, nameLabel);

        StackPane.setAlignment(nameLabel, Pos.CENTER);
        getInnerPane().getChildren().addAll(container);
    }

    /**
     * Builds a new Image from a relative resource path on each call; it is called once per figure.
     */
    private Image loadIcon() {
        return new Image("resources/icons/widget_document_icon@2x.png");
    }

    public void setFileName(final String name) {
        nameLabel.setText(name);
    }

}
