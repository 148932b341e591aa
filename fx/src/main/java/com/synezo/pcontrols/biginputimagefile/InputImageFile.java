/*
 * Compact image picker. The preview and the add link sit side by side in an HBox at grid cell 0,0,
 * and clicking the preview opens a popup holding an image palette instead of the file chooser. One
 * palette instance is shared by every InputImageFile. It is created on first use with light-theme
 * stylesheets and bound to whichever control opened it last. The preview draws the image shrunk
 * into a 21 by 12 box.
 */
package com.synezo.pcontrols.biginputimagefile;

import com.synezo.CssResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ThemeAware;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.Arrays;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;

/**
 * Interactive element that to import and display images.
 */
public abstract class InputImageFile extends AbstractInputImageFile implements ThemeAware, ImageSource {

    public static final String ID = "InputImageFile";

    private static final int POPUP_WIDTH = 50;

    private Popup popup;
    
    /**
     * Static, so every instance shares one palette.
     */
    private static PImagePalette palette;

    private HBox container;
    
    @Override
    public void initialize() {
        // The container must exist before super.initialize, because the layout hooks below add the
        // preview and link into it.
        container = ControlFactory.createNode(HBox.class);
        container.setSpacing(10);
        this.add(container, 0, 0);
        super.initialize();

        StackPane.setMargin(imageView.getTriangles(), new Insets(0, 1, 1, 0));

        // Replaces the click handler set in the base class, so clicking the preview here never
        // opens the file chooser.
        imageView.setOnMouseClicked((MouseEvent event) -> {
            if (canOpenPopup()) {
                // At most one popup per control: any earlier one is hidden first.
                closePopup();
                this.popup = new Popup();
                popup.setAutoHide(true);
                // The click that auto-hides the popup still reaches the nodes beneath it.
                this.popup.setConsumeAutoHidingEvents(false);
                this.popup.show(InputImageFile.this.getScene().getWindow());
                // The shared palette node is added to the newest popup. A JavaFX node has one
                // parent, so it leaves any earlier popup.
                this.popup.getContent().add(getPalette());
                // Every opening enables SVG, so the extensions list gains "*.svg" from then on.
                this.setSvgEnabled(true);
                getPalette().bindModel(this);

                Bounds boundsInWindow = this.localToScreen(this.getBoundsInLocal());
                popup.setX(boundsInWindow.getMinX());
                // The popup is left-aligned with the control and starts 10 pixels above its bottom
                // edge, overlapping it.
                popup.setY(boundsInWindow.getMaxY() - 10);
            }
        });
    }

    public boolean canOpenPopup() {
        return true;
    }

    public void setPopupAutoHide(boolean autoHide) {
        if (popup != null) {
            popup.setAutoHide(autoHide);
        }
    }

    public void closePopup() {
        if (popup != null) {
            this.popup.hide();
        }
        // Cleared after hiding, so setPopupAutoHide does nothing until the next opening.
        popup = null;
    }

    protected PImagePalette getPalette() {
        if (palette == null) {
            palette = createPalette();
            // The stylesheets are added once, on first creation, and not again on reuse.
            palette.getStylesheets().addAll(Arrays.asList(CssResources.getLightStylesheet(), CssResources.getCommonStylesheet()));
        }
        return palette;
    }

    protected PImagePalette createPalette() {
        return ControlFactory.createThemedNode(PImagePalette.class, ThemeType.LIGHT);
    }

    @Override
    protected boolean acceptsPath(String path) {
        return true;
    }

    @Override
    public void setAddEnabled(boolean enabled) {
        this.addButton.setVisible(enabled);
        this.addButton.setManaged(enabled);
        // With the link hidden, the spacing drops to 0 so no gap is left beside the preview.
        this.container.setSpacing(enabled ? 10 : 0);

    }

    @Override
    protected void layoutAddButton() {
        container.getChildren().add(addButton);
    }

    @Override
    protected void layoutImageView() {
        container.getChildren().add(imageView);
    }

    @Override
    public void setImageBackground(Background background) {
        // A null background only updates the property; the preview keeps what it showed.
        this.backgroundProperty.setValue(background);
        if (background != null) {
            // The preview is fitted into a 21 by 12 box, with no ratio centring, and the preview
            // region takes the image opacity.
            this.imageView.applyBackground(new Background(new BackgroundImage[]{scaleImage(background.getImages().get(0), 21, 12, false, true, true)}));
            // Opacity is applied only when the background has a first image layer.
            if (background.getImages().get(0) != null) {
                this.imageView.applyOpacity(imageOpacity);
            }
        }
    }

    public BackgroundImage scaleImage(BackgroundImage backgroundImage, double availableWidth, double availableHeight, boolean keepRatio, boolean contain, boolean cover) {
        if (backgroundImage == null) {
            return null;
        }
        Image image = backgroundImage.getImage();
        double originalWidth = image.getWidth();
        double originalHeight = image.getHeight();
        // Traced: a 42 by 12 image in a 21 by 12 box gives ratios 0.5 and 1. The minimum, 0.5,
        // scales it to 21 by 6. Negative results are clamped to 0.
        double difRatio = Math.max(0, Math.min(availableWidth / originalWidth, availableHeight / originalHeight));
        double width = Math.max(0, difRatio * originalWidth);
        double height = Math.max(0, difRatio * originalHeight);
        double offsetX = 0;
        double offsetY = 0;
        // Centring offsets apply only with keepRatio. In the example above they would be 0 and 3;
        // otherwise the image sits at the top left.
        if (keepRatio) {
            offsetX = availableWidth / 2 - width / 2;
            offsetY = availableHeight / 2 - height / 2;
        }

        // BackgroundSize takes keepRatio as its contain flag and contain as its cover flag, both
        // at auto width and height.
        BackgroundSize size = new BackgroundSize(BackgroundSize.AUTO, BackgroundSize.AUTO, false, false, keepRatio, contain);
        BackgroundPosition position = new BackgroundPosition(Side.LEFT, offsetX, false, Side.TOP, offsetY, false);
        // The image is drawn opaque; the preview region applies imageOpacity.
        return new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, position, size);
    }

}
