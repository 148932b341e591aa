package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.DragFormats;
import com.synezo.utils.EventUtils;
import com.synezo.utils.snapshots.SnapshotUtils;

import java.util.Arrays;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

/**
 * Grid viewer item that shows the thumbnail of a canvas
 *
 */
public class GridViewerItem2 extends GridViewerItem {

    public static final String ID = "gridViewerItem";

    /**
     * Read only inside setCanvas, so calling setContextMenuEnabled after setCanvas leaves the
     * release handler as it was.
     */
    private boolean contextMenuEnabled = true;

    /**
     * Generate the thumbnail based on the screenshot.
     *
     * @param originalImage The image used to generate the screenshot that will be used as a thumbnail.
     * @return a thumbnail for the screenshot.
     */
    private Image createThumbnail(Image originalImage) {
        // Create an image view with the given image as source
        ImageView imageView = new ImageView(originalImage);
        // Enable smoothing for the image view
        imageView.setSmooth(true);
        // Keep aspect ratio for the image
        imageView.setPreserveRatio(true);
        // Define the with of the thumbnail
        imageView.setFitWidth(200);

        // Return the snapshot of the image view
        return SnapshotUtils.takeSnapshot(imageView, null);
    }

    /**
     * Set the thumbnail for the image
     *
     * @param original the full-size image
     */
    private void setThumbnail(Image original) {
        // Scaled to 200 px wide with the aspect ratio kept, so an 800x600 snapshot gives a 200x150
        // thumbnail. A null result keeps the current image.
        Image thumbnailImage = createThumbnail(original);
        if (thumbnailImage != null) {
            imageView.setImage(thumbnailImage);
        }
    }

    @Override
    public void setCanvas(ModelElement canvas) {
        // getCanvas3 casts getCanvas to AbstractCanvas, so the canvas must be set first and must
        // be an AbstractCanvas.
        super.setCanvas(canvas);

        // listen to the snapshot, when this is updates, set the new value as the preview image
        EditorContext.getToolState().addImageListener(getCanvas3(), (Image image) -> {
            setThumbnail(image);
        });

        // The listener fires only on later updates. A cached snapshot fills the thumbnail now.
        Image cachedImage = EditorContext.getToolState().getImage(getCanvas3());
        if (cachedImage != null) {
            setThumbnail(cachedImage);
        }

        setOnMousePressed(event -> {
            // Drag detection is enabled for this press so the drag-detected handler below can
            // fire.
            event.setDragDetect(true);
        });

        setOnDragDetected(event -> {
            beginDrag(event);
        });

        if (contextMenuEnabled) {
            setOnMouseReleased((MouseEvent event) -> {
                if (EventUtils.isPopupTrigger(event)) {
                    ContextMenuManager.getInstance().showFromEvent(Arrays.asList(getCanvas3()), this, event);
                } else {
                    ContextMenuManager.getInstance().hideAndClear();

                    // A plain release ends the drag gesture and drops the uuid that beginDrag
                    // stored.
                    event.setDragDetect(false);
                    getProperties().remove(DragFormats.DRAGGED_ITEM_KEY);
                }
            });
        }
    }

    protected void beginDrag(MouseEvent event) {

        getProperties().put(DragFormats.DRAGGED_ITEM_KEY, getCanvas3().getUuid());

        // A full drag delivers mouse drag events to the nodes under the cursor as well. Consuming
        // the event keeps parents from also starting a drag.
        startFullDrag();

        event.consume();

    }

    public AbstractCanvas getCanvas3() {
        return (AbstractCanvas) getCanvas();
    }

    public void setContextMenuEnabled(boolean enabled) {
        contextMenuEnabled = enabled;
    }
}
