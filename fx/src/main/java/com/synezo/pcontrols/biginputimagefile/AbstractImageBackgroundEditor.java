package com.synezo.pcontrols.biginputimagefile;

import javafx.geometry.Side;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;

/** Base for the image file inputs that show a scaled thumbnail of the background image in their preview. */
public abstract class AbstractImageBackgroundEditor extends AbstractInputImageFile
{
    public static final String ID = "SmallInputImageFile";

    /** Stores the background and shows its first image, fitted into a small thumbnail, in the preview. */
    @Override
    public void setImageBackground(Background background)
    {
        this.backgroundProperty.setValue(background);

        if (background != null)
        {
            // Only the first image is shown, fitted to a 21x12 thumbnail with cover, and the image
            // opacity is applied to the region that draws it. The property still holds the full
            // background.
            imageView.applyBackground(new Background(fitBackgroundImage(background.getImages().get(0),
                    21, 12, false, true, true)));

            if(background.getImages().get(0) != null)
            {
                imageView.applyOpacity(imageOpacity);
            }
        }
    }

    /**
     * Scales the image to fit inside width x height, keeping its aspect ratio. For example, 42x12
     * into 21x12 gives a factor of min(0.5, 1) = 0.5 and a size of 21x6. Returns null for a null
     * image.
     */
    public BackgroundImage fitBackgroundImage(BackgroundImage backgroundImage, double width, double height, boolean isContains, boolean isCover, boolean keepOpacity)
    {
        if (backgroundImage == null)
        {
            return null;
        }

        final Image image = backgroundImage.getImage();
        //<calculate size
        final double fitWidth = image.getWidth();
        final double fitHeight = image.getHeight();
        final double ratioX = width / fitWidth;
        final double ratioY = height / fitHeight;

        double scaleFactor = Math.max(0, Math.min(ratioX, ratioY));
        double newWidth = Math.max(0, scaleFactor * fitWidth);
        double newHeight = Math.max(0, scaleFactor * fitHeight);
        //>
        //<calculate position
        double positionFactorX = 0;
        double positionFactorY = 0;
        if (isContains)
        {
            // Only with isContains is the fitted image centred, in absolute pixels. For 21x6 in
            // 21x12 this gives x = 0, y = 3.
            positionFactorX = width / 2 - newWidth / 2;
            positionFactorY = height / 2 - newHeight / 2;
        }
        //>

        final BackgroundSize backgroundSize = new BackgroundSize(-1, -1, false, false, isContains, isCover);

        final BackgroundPosition backgroundPosition = new BackgroundPosition(Side.LEFT, positionFactorX, false, Side.TOP, positionFactorY, false);

        // The image is drawn opaque; the preview region applies imageOpacity.
        return new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, backgroundPosition, backgroundSize);
    }
}
