package com.synezo.evc.gef.viewers.expression.visuals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import javax.imageio.ImageIO;

/**
 * Base class that supports visuals that consist mainly of a grey tile and an optional control
 * underneath.
 */
public abstract class ImageTileVisual extends PlaceholderSlotVisual
{
    protected Region imageArea;
    protected HBox controlRow;
    protected Tooltip tooltip;

    public ImageTileVisual()
    {


        // Create a column for the output and the control
        VBox innerColumn = new VBox();
        innerColumn.setAlignment(Pos.TOP_CENTER);
        innerColumn.setSpacing(6d);

        // The output itself
        VBox innerContent = new VBox();
        innerContent.setAlignment(Pos.CENTER);
        innerContent.setFillWidth(false);
        innerContent.getStyleClass().addAll("value");
        innerColumn.getChildren().add(innerContent);
        imageArea = new Region();
        imageArea.setPrefSize(88d, 88d);
        imageArea.getStyleClass().addAll("mutable", "greyRound");
        innerContent.getChildren().add(imageArea);

        // Clip the image region to a rounded rectangle, in order to have corners properly rounded
        javafx.scene.shape.Rectangle clippingRectangle = new javafx.scene.shape.Rectangle(0, 0,
                88d, 88d);
        clippingRectangle.setArcHeight(88d);
        clippingRectangle.setArcWidth(88d);
        // Arcs equal to the full 88 px make the clip a circle. getParent() is innerContent only
        // because imageArea was added to it just above.
        imageArea.getParent().setClip(clippingRectangle);

        // The control underneath the tile
        controlRow = new HBox();
        innerColumn.getChildren().add(controlRow);
        // Called from the constructor, before subclass fields are initialized, so overrides may
        // only use controlRow and fields they assign themselves.
        buildControl();

        // Assemble the container
        container.getChildren().add(innerColumn);

        container.setAlignment(Pos.TOP_CENTER);
        // Allow for input tooltips
        tooltip = new Tooltip();
        tooltip.getStyleClass().add("PTooltip");
        Tooltip.install(innerContent, tooltip);

        // Shifts the container 2 px down, as in the other tile visuals.
        setMargin(container, new Insets(2d, 0d, 0d, 0d));
    }

    /**
     * Sets the image fill of the visual.
     *
     * @param image The given image to set as visual fill.
     */
    public void setImage(Image image)
    {
        // A null image leaves the current background unchanged.
        if (image != null)
        {
            // Size -1 means AUTO; contain=true scales the image to fit the area while keeping its
            // aspect ratio.
            BackgroundImage myBI = new BackgroundImage(image,BackgroundRepeat.NO_REPEAT,
                    BackgroundRepeat.NO_REPEAT,BackgroundPosition.DEFAULT,
                    new BackgroundSize(-1, -1, false, false, true, false));

            imageArea.setBackground(new Background(myBI));
        }
    }

    public void setTooltipText(String text)
    {
        tooltip.setText(text);
    }

    protected abstract void buildControl();

    /**
     * Creates missing parent directories and writes a PNG file. Any IOException is rethrown
     * unchecked; a path without a parent directory resolves against the working directory.
     */
    public static void saveImage(Image image, String filePath)
    {
        BufferedImage renderedImage = SwingFXUtils.fromFXImage(image, null);
        File outputFile = new File(filePath);
        try
        {
            File parentDir = outputFile.getParentFile();
            if (parentDir != null)
            {
                parentDir.mkdirs();
            }
            ImageIO.write(renderedImage, "png", outputFile);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
