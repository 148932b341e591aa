package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.ImageFrameVisual;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;

import java.io.File;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.layout.Region;

/**
 * Part of an image element: a frame that shows the element's image scaled to the frame, or a
 * placeholder while the element has no image or its file cannot be read.
 */
public class BaseItemPart2 extends StyledVisualPart<ImageFrameVisual> {

    @Override
    protected ImageFrameVisual doCreateVisual() {
        return new ImageFrameVisual();
    }

    @Override
    protected void doRefreshVisual(ImageFrameVisual visual) {
        super.doRefreshVisual(visual);
        visual.setImage2(loadImage(), false);
        // a cropped picture shows its viewport, in image pixels (an SVG's crop is kept in fractions of its size)
        Bounds viewport = getModel() instanceof ImageComponent && getWidget().isViewportEnabled()
                && !(getWidget().getImageFile() instanceof SvgImageFile) ? getWidget().getImageViewport() : null;
        visual.getImageView().setViewport(viewport == null ? null : new Rectangle2D(viewport.x, viewport.y, viewport.width, viewport.height));
    }

    /** The frame's border pane draws the element's border. */
    @Override
    public Region getBorderRegion() {
        return getVisual().getFramePane();
    }

    public ImageComponent getWidget() {
        return (ImageComponent) getModel();
    }

    /**
     * The image of the element's file, or null when there is none (or the element holds no image: the scenario's
     * boxes, whose part this is too).
     */
    protected Image loadImage() {
        ImageFile imageFile = getModel() instanceof ImageComponent ? getWidget().getImageFile() : null;
        if (imageFile == null || imageFile.getFilePath() == null) {
            return null;
        }
        File file = new File(imageFile.getFilePath());
        if (!file.isFile()) {
            return null;
        }
        Image image = new Image(file.toURI().toString());
        return image.isError() ? null : image;
    }
}
