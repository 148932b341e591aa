/*
 * A grid pane showing a single centred image that keeps its aspect ratio. initLayout must run
 * before setImage, because the image view is null until then.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.pcontrols.Attachable;

import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class ImagePreviewPane extends GridPane implements Attachable
{
    public static final String ID = "ImagePreview";

    protected ImageView imageView;

    public void initLayout()
    {
        imageView = new ImageView();
        imageView.getStyleClass().add("image");
        imageView.setPreserveRatio(true);
        setAlignment(Pos.CENTER);
        add(imageView, 0, 0);
    }

    public void setImage(Image image)
    {
        this.imageView.setImage(image);
    }

    public ImageView getImageView()
    {
        return imageView;
    }
}
