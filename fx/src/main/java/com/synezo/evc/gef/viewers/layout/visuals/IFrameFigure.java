/*
 * Shows a placeholder panel (an icon above an instruction label, in a white box with a pale gray
 * border) in the inner pane of a web figure until there is something to display. setContent and
 * ensureWebView both switch between the placeholder and the web view. Empty content, or a null or
 * empty location, shows the placeholder and hides the web view. If the web view does not exist
 * yet, the choice is kept in showPlaceholder and applied by onWebViewReady once the view is
 * available.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.model.items.BrowserItem;

import javafx.geometry.Insets;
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
import javafx.scene.text.TextAlignment;

public class IFrameFigure extends WebFigure {

    private VBox contentBox;
    /**
     * Largest fit width and height of the icon in pixels. The layout-bounds listener shrinks the
     * icon below this when the box is small.
     */
    public static Double ICON_SIZE = 41d;
    /**
     * Holds whether the web view should be visible; it is applied when the view becomes ready. It
     * starts true, so a view that is ready before any content is set starts out visible.
     */
    private boolean showPlaceholder = true;

    public IFrameFigure() {
        getProperties().put("DISABLE_CSS", false);
        
        contentBox = new VBox();

        contentBox.setAlignment(Pos.CENTER);
        contentBox.setSpacing(6d);
        contentBox.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));

        BorderStroke borderStroke = new BorderStroke(ColorPalette.PALE_GRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, BorderWidths.DEFAULT);
        Border border = new Border(borderStroke);
        contentBox.setBorder(border);

        contentBox.setMinSize(0d, 0d);
        this.getStyleClass().add("iFrameFigure");

        ImageView imageIcon = new ImageView();
        Image image = initWebView();
        imageIcon.setImage(image);
        imageIcon.setFitWidth(ICON_SIZE);
        imageIcon.setFitHeight(ICON_SIZE);

        // Keeps a 20 pixel margin around the icon in small boxes. For a 50x40 box, size is 40,
        // which is below 61, so the icon fits 20x20. For a 30x10 box, 10 - 20 is negative and is
        // clamped to 1.
        contentBox.layoutBoundsProperty().addListener((o, ol, n) -> {
            Double size = Math.min(n.getWidth(), n.getHeight());
            if (size < ICON_SIZE + 20) {
                imageIcon.setFitWidth(Math.max(1, size - 20));
                imageIcon.setFitHeight(Math.max(1, size - 20));
            } else {
                imageIcon.setFitWidth(ICON_SIZE);
                imageIcon.setFitHeight(ICON_SIZE);
            }
        });

        Label infoLabel = new Label();
        infoLabel.getStyleClass().add("fileName");
        infoLabel.setTextAlignment(TextAlignment.CENTER);
        infoLabel.setLineSpacing(4d);
        infoLabel.setWrapText(true);
        infoLabel.setMaxWidth(260d);
        infoLabel.setText("Enter the iFrame code in the HTML section of the properties palette.");

        contentBox.getChildren().addAll(imageIcon, infoLabel);

        // The negative top margin pulls the icon 18 pixels up toward the top of the box.
        VBox.setMargin(imageIcon, new Insets(-18d, 0d, 0d, 0d));
        VBox.setMargin(infoLabel, new Insets(0d, 10d, 10d, 10d));
        StackPane.setAlignment(infoLabel, Pos.CENTER);

        getInnerPane().getChildren().addAll(contentBox);
    }

    /**
     * Loads the placeholder icon image from the given relative resource path.
     */
    private Image initWebView() {
        return new Image("resources/icons/widget_iframe_icon@2x.png");
    }

    @Override
    public void setContent(String content, BrowserItem.Type type) {
        // Content must not be null, because isEmpty is called on it directly. An empty string
        // selects the placeholder.
        boolean show = content.isEmpty();
        this.contentBox.setVisible(show);

        if (webView != null) {
            webView.setVisible(!show);
        } else {
            // There is no web view yet, so the visibility is stored for onWebViewReady to apply.
            showPlaceholder = !show;
        }

        // Visibility is decided before the superclass receives the content.
        super.setContent(content, type);
    }

    @Override
    public void ensureWebView() {
        // The superclass runs first, so webView may already exist when visibility is set below.
        super.ensureWebView();
        // Both a null location and an empty location count as having nothing to show.
        boolean show = location == null || (location != null && location.isEmpty());
        this.contentBox.setVisible(show);
        if (webView != null) {
            webView.setVisible(!show);
        } else {
            showPlaceholder = !show;
        }
    }

    @Override
    protected void onWebViewReady() {
        // Applies the visibility stored earlier by setContent or ensureWebView.
        webView.setVisible(showPlaceholder);
    }

}
