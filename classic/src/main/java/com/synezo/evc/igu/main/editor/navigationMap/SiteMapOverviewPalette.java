/*
 * Shows a scaled thumbnail of the canvas selected in the site map tree view, inside a palette tab.
 * While the palette is active and visible, a _selected event from the tree view sets the current
 * canvas, which registers the palette with the ThumbnailManager singleton. Each generated
 * ImageData is stored and rescaled to fit the SWT canvas, and the rescale is repeated on every
 * resize. The paint listener draws the cached image, centred horizontally at the top. dispose
 * unregisters from the tree view and from the thumbnail manager and frees the cached image.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.q;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings({"javadoc", "unchecked", "rawtypes"})
public class SiteMapOverviewPalette extends BasePalette implements
        PropertyChangeListener, ThumbnailListener, q {
    // Same value that getID returns as a literal.
    public static final String paletteId = "SiteMapOverviewPalette";

    protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    // Currently selected canvas
    private AbstractCanvas currentCanvas;
    // Created in createPaletteControl; updateThumbnail reads its size, so the canvas must exist
    // before any thumbnail arrives.
    private Canvas canvas;
    // Thumbnail data
    private ImageData thumbnailData;
    // A copy of thumbnailData scaled to the canvas and owned by this palette; it is disposed on
    // each update and in dispose.
    private Image thumbnailImage;

    @Override
    protected Control createPaletteControl(PComposite parent) {
        // Create the canvas for displaying the thumbnail
        canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
        canvas.setBackground(ThemeResources.colorHex313334);
        canvas.setLayoutData(new org.eclipse.swt.layout.GridData(
                SWT.FILL, SWT.FILL, true, true));

        // Centres horizontally: x = (canvas width - image width) / 2, so a 300-wide canvas and a
        // 200-wide image give x = 50. y is always 0.
        canvas.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                if (thumbnailImage != null) {
                    e.gc.setAntialias(SWT.ON);
                    e.gc
                            .drawImage(
                                    thumbnailImage,
                                    (canvas.getSize().x - thumbnailImage.getBounds().width) / 2,
                                    0);
                }
            }
        });

        // Each resize rebuilds the scaled image from the stored data, so the thumbnail follows the
        // canvas size without a new generation.
        canvas.addControlListener(new ControlListener() {
            public void controlResized(
                    ControlEvent e) {
                updateThumbnail();
            }

            @Override
            public void controlMoved(ControlEvent arg0) {

            }
        });

        return canvas;
    }

    /**
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Selections are ignored while isVisible2 is false. The selected model is cast to
        // AbstractCanvas, so the tree must only select canvases here.
        if (isVisible2()
                && event
                        .getPropertyName().equals("_selected")) {
            setCanvas((AbstractCanvas) getTreeView()
                    .getSelectedModel());
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The tree-view listener is added on activation and removed in dispose.
        getTreeView()
                .addPropertyChangeListener(this);
    }

    public PaletteTreeView getTreeView() {
        // The editor must be a SiteMapEditor, and both registration and removal go through its
        // tree view.
        return ((SiteMapEditor) getEditor())
                .getTreeView();
    }

    @Override
    public String getID() {
        return "SiteMapOverviewPalette";
    }

    /**
     * @return the tab text to be shown
     */
    @Override
    public String getTabText() {
        return Messages2.getMessage("TreeViewProperties.18");
    }

    /**
     * @return the tab tooltip to be shown
     */
    @Override
    public String getTabTooltip() {
        return Messages2.getMessage("TreeViewProperties.18");
    }

    /**
     * @see BasePalette#dispose()
     */
    @Override
    public void dispose() {
        getTreeView()
                .removePropertyChangeListener(this);
        // Clearing the canvas also removes this palette from the ThumbnailManager, before the
        // cached image is freed and the base class disposes.
        setCanvas(null);
        if (thumbnailImage != null && !thumbnailImage.isDisposed()) {
            thumbnailImage.dispose();
            thumbnailImage = null;
        }
        super.dispose();
    }

    /**
     * Sets the current displayed canvas and adds it as a listener for the thumbnail data generation
     * 
     * @param displayedCanvas
     *            displayed canvas
     */
    private void setCanvas(AbstractCanvas displayedCanvas) {
        // The listener is added and removed on the manager as a whole, not per canvas. Switching
        // canvases removes and re-adds this palette, and passing null only removes it.
        if (currentCanvas != null)
            ThumbnailManager.getInstance().removeListener(this);
        currentCanvas = displayedCanvas;
        if (currentCanvas != null)
            ThumbnailManager.getInstance().addListener(this);
    }

    /**
     * Callback called when a thumbnail has been generated.
     * 
     * @param imageData
     *            generated thumbnail
     */
    @Override
    public void notifyThumbnailGenerated(ImageData imageData) {
        // The raw data is kept so that later resizes can rescale without waiting for a new
        // thumbnail.
        thumbnailData = imageData;
        updateThumbnail();
    }

    /**
     * Updates the thumbnail displayed in the canvas
     */
    private void updateThumbnail() {
        // The old image is always disposed first, so at most one scaled image is held; with no
        // data the canvas just redraws empty.
        if (thumbnailImage != null && !thumbnailImage.isDisposed()) {
            thumbnailImage.dispose();
            thumbnailImage = null;
        }
        if (thumbnailData != null) {
            // Clamping to the data size means the image is only shrunk, never enlarged.
            int width = Math.min(canvas.getSize().x,
                    thumbnailData.width);
            int height = Math.min(canvas.getSize().y,
                    thumbnailData.height);
            // A zero size, such as an unlaid-out canvas, skips building an image.
            if (width > 0 && height > 0) {
                // Get scale ratio
                float ratio = Math.min((float) width
                        / thumbnailData.width, (float) height
                        / thumbnailData.height);

                // Resize image
                int newWidth = (int) (thumbnailData.width * ratio);
                // Example: 400x200 data on a 100x100 canvas gives width 100 and height 100, ratio
                // min(0.25, 0.5) = 0.25, and a 100x50 image.
                int newHeight = (int) (thumbnailData.height * ratio);

                // Truncation can reach zero for a thin image (a height of 3 scaled by 0.25 gives
                // 0), and an Image of zero size is not created.
                if (newWidth > 0 && newHeight > 0) {
                    thumbnailImage = new Image(Display
                            .getCurrent(), newWidth, newHeight);
                    GC gc = new GC(thumbnailImage);
                    gc.setAntialias(SWT.ON);
                    // A temporary full-size Image built from the data is drawn scaled into the
                    // target, then disposed with the GC; thumbnailImage stays alive for painting.
                    Image fromData = new Image(Display
                            .getCurrent(), thumbnailData);
                    gc.drawImage(fromData, 0, 0,
                            thumbnailData.width,
                            thumbnailData.height, 0, 0,
                            newWidth, newHeight);
                    fromData.dispose();
                    gc.dispose();
                }
            }
        }
        canvas.redraw();
    }

    // Nothing happens when generation starts; the previous thumbnail stays on screen until new
    // data arrives.
    @Override
    public void notifyThumbnailGenerationStart() {
    }

    @Override
    public AbstractCanvas getCanvas() {
        // Returns the canvas set by setCanvas; it is null before any selection and after dispose.
        return currentCanvas;
    }

}
