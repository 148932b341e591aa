/*
 * Renders a canvas's figure into a keyed image in tiles, one tile per call to run, with each tile
 * scheduled through the display. start locates the figure, in the editor's viewer or an off-screen
 * one, and allocates two images of at most 600 pixels per side. Each tile is painted twice: once
 * on the content image and once over a mask filled with the key colour. After the last tile,
 * pixels still showing the key colour in the mask become transparent in the content, and the
 * result goes to the manager for saving. stop ends the renderer for good and frees its images.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.ScaledGraphics2;
import com.synezo.evc.igu.gef.generalUtilities.viewer.LookViewer;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * In charge of rendering the canvas thumbnail. This is implemented by rendering the figure in 2 layers:
 * The first one contains the figure content.
 * The second one draws the same content over a key colour background.
 * Given these 2 layers, and applying the key colour as transparent, we can obtain an antialiased image.
 * <p/>
 * In order to avoid lagging effects in the GUI the images are created and rendered in several steps. Each step draws an specific region.
 * <p/>
 * When the render ends, it requests its content to be saved as png and released.
 */
public class ThumbnailRenderer implements Runnable {
    /**
     * Fill colour of the mask; a mask pixel still equal to it after painting was not touched by
     * the figure.
     */
    private static final Color keyColor = SWTResourceManager.getColor(251, 20, 135);
    private Image contentImage;
    private Image maskImage;
    /**
     * Nominal tile edge in unscaled figure units; computeTiling evens the tiles out so all have
     * the same size.
     */
    final static int TILE_SIZE = 256;

    private int tileColumn;
    private int tileRow;

    private int tileColumns;
    private int tileRows;
    private GC contentGc; //Content GC (gui drawable)
    private GC maskGc; //Background GC (gui drawable)
    private ScaledGraphics2 contentGraphics; //Content graphics
    private ScaledGraphics2 maskGraphics; //Background graphics
    private Dimension tileDimension;

    /**
     * Cleared only by stop; once false, initRender and run return at once.
     */
    private boolean active = true; //True if the renderer is active

    /**
     * Set by initRender once the images exist and cleared by release; start uses it to choose
     * between a fresh start and a restart.
     */
    private boolean rendering = false; //True if there is a rendering ongoing
    private final AbstractCanvas canvas;
    private IFigure figure;
    /**
     * Private viewer made by findFigure when the canvas is not open in the editor; while non-null,
     * run skips rechecking the figure.
     */
    LookViewer viewer;
    /**
     * When true, each step uses syncExec and the save is written on the calling thread; otherwise
     * steps use asyncExec and saving gets its own thread.
     */
    boolean synchronous;

    /**
     * Constructor.
     *
     * @param canvas The screen model.
     */
    public ThumbnailRenderer(AbstractCanvas canvas) {
        this.canvas = canvas;
        synchronous = false;
    }

    public ThumbnailRenderer(AbstractCanvas canvas, boolean synchronous) {
        this.canvas = canvas;
        this.synchronous = synchronous;
    }

    /**
     * Returns the root thumbnailFigure for the canvas.
     *
     * @return The root thumbnailFigure for the canvas.
     */
    private IFigure findFigure() {
        LookViewer viewer = EditorManager.getCanvasViewer();
        boolean isInternalViewer = false;
        // The editor's viewer is reused only when it shows this very canvas; otherwise a private
        // viewer is built around it.
        if (!canvas.equals(EditorManager.getCurrentCanvas()) || viewer == null) {
            createViewer();
            viewer = this.viewer;
            isInternalViewer = true;
        }

        IFigure pageRoot = null;
        try {
            if (viewer != null) {
                // Walks a fixed edit-part and figure structure by index; any mismatch throws, and
                // the catch turns it into a null figure.
                ZoomableRootEditPart rootPart = (ZoomableRootEditPart) viewer.getEditPartRegistry().get(LayerManager.ID);
                IFigure rootFigure = ((GraphicalEditPart) ((GraphicalEditPart) rootPart.getChildren().get(0)).getChildren().get(0)).getFigure();
                IFigure pagesLayer;
                // The editor's viewer nests the pages layer one figure deeper than the private
                // viewer, so the two index paths differ.
                if (!isInternalViewer) {
                    pagesLayer = (IFigure) ((IFigure) rootFigure.getChildren().get(0)).getChildren().get(1);
                } else {
                    pagesLayer = (IFigure) rootFigure.getChildren().get(1);
                }

                if (canvas instanceof Screen) {
                    pageRoot = getScreenFigure(pagesLayer);
                } else if (canvas instanceof Template) {
                    pageRoot = getTemplateFigure(pagesLayer);
                } else if (canvas instanceof CustomComponent) {
                    pageRoot = getComponentFigure(pagesLayer);
                }
            }

            // A private viewer is never laid out on screen, so the page figure is sized to the
            // canvas and validated before painting.
            if (isInternalViewer && pageRoot != null) {
                pageRoot.setSize((int) canvas.getSize().width, (int) canvas.getSize().height);
                pageRoot.validate();
            }

            return pageRoot;
        } catch (Exception e) {
            return null;
        }
    }

    private IFigure getScreenFigure(IFigure pagesLayer) {
        return (IFigure) pagesLayer.getChildren().get(1);
    }

    private IFigure getTemplateFigure(IFigure pagesLayer) {
        return (IFigure) pagesLayer.getChildren().get(0);
    }

    private IFigure getComponentFigure(IFigure pagesLayer) {
        return (IFigure) pagesLayer.getChildren().get(0);
    }

    private void createViewer() {
        // Off-screen shell that is never opened. disposeViewer disposes it through the control's
        // shell.
        Shell createdShell = new Shell();
        Composite composite = new Composite(createdShell, SWT.BORDER);
        composite.setLayout(new FillLayout());
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewer = new LookViewer();
        viewer.setEditPartFactory(new ModelEditPartFactory());
        viewer.createControl(composite);
        CanvasModel canvasModel = new CanvasModel();
        canvasModel.setCanvas(canvas);
        viewer.setContents(canvasModel);
    }


    /**
     * Disposing the shell also disposes the viewer's control with it, before the contents are
     * dropped.
     */
    private void disposeViewer() {
        if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
            viewer.getControl().getShell().dispose();
        }
        viewer.setContents(null);
        viewer = null;
    }

    /**
     * Returns the size of the requested thumbnail render.
     *
     * @return the requested size.
     */
    protected Dimension getRenderSize() {
        // Custom components use their own size, with 100 per side when a side is zero or negative.
        // Other canvases take, per axis, the larger of the device canvas size (swapped for
        // landscape) and the canvas size. For example, 480x800 in landscape becomes 800x480, and
        // with a canvas of 1000x400 the result is 1000x480.
        if (canvas instanceof CustomComponent) {
            int width = canvas.getSize().width > 0 ? (int) canvas.getSize().width : 100;
            int height = canvas.getSize().height > 0 ? (int) canvas.getSize().height : 100;
            return new Dimension(width, height);
        } else {
            EVCDimension s = new EVCDimension(canvas.getCanvasSize());
            if (canvas.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                int h = s.width;
                s.width = s.height;
                s.height = h;
            }

            Dimension screenSize = new Dimension((int) canvas.getSize().width, (int) canvas.getSize().height);
            return new Dimension(Math.max(s.width, screenSize.width), Math.max(s.height, screenSize.height));
        }
    }

    /**
     * Returns the offset of the rendered thumbnailFigure. {0,0} means there is no offset.
     */
    protected Point getOffset() {
        // Added to every tile's bounds in run.
        return new Point(0, 0);
    }

    /**
     * Applies the key colour in the alpha channel.
     *
     * @return The final image.
     */
    protected ImageData applyColorKeyAlpha() {
        // getImageData returns copies, so the returned data outlives both images, which are
        // disposed at the end.
        ImageData contentImageData = contentImage.getImageData();
        ImageData maskImageData = maskImage.getImageData();
        for (int x = 0; x < maskImageData.width; x++) {
            for (int y = 0; y < maskImageData.height; y++) {
                int maskPixel = maskImageData.getPixel(x, y);
                RGB maskRGB = maskImageData.palette.getRGB(maskPixel);
                // Only an exact RGB match becomes transparent; a pixel blended with the key colour
                // by antialiasing stays opaque.
                if (keyColor.getRed() == maskRGB.red && keyColor.getGreen() == maskRGB.green && keyColor.getBlue() == maskRGB.blue) {
                    contentImageData.setAlpha(x, y, 0);
                } else {
                    contentImageData.setAlpha(x, y, 255);
                }
            }
        }

        maskImage.dispose();
        contentImage.dispose();

        return contentImageData;
    }

    /**
     * Starts the rendering, restarting it if a rendering is already ongoing.
     */
    protected void start() {
        if (!rendering) {
            initRender();
        } else {
            resetRender();
        }
    }

    /**
     * Stops the rendering forever. This will also clear all the references to graphical resources, releasing them.
     */
    protected void stop() {
        // Clearing active first makes any run still scheduled on the display return at once.
        active = false;
        release();

        if (contentImage != null) {
            contentImage.dispose();
            contentImage = null;
        }

        if (maskImage != null) {
            maskImage.dispose();
            maskImage = null;
        }
    }

    private void computeTiling() {
        // Example: a 1000x610 render gives 4 columns of 250 and 3 rows of 204.
        tileColumns = (int) Math.ceil(getRenderSize().width / (float) TILE_SIZE);
        tileRows = (int) Math.ceil(getRenderSize().height / (float) TILE_SIZE);
        tileDimension = new Dimension(
                (int) Math.ceil((float) getRenderSize().width / tileColumns),
                (int) Math.ceil((float) getRenderSize().height / tileRows)
        );

        tileColumn = 0;
        tileRow = 0;

        // Frees images from an earlier render before initRender allocates new ones.
        if (contentImage != null) {
            contentImage.dispose();
            contentImage = null;
            maskImage.dispose();
            maskImage = null;
        }
    }

    private void resetRender() {
        release();
        initRender();
    }

    public void run() {
        // Callbacks still pending after stop, release or an aborted start end here.
        if (!active || !rendering || contentGraphics == null) {
            return;
        }

        // A figure from the editor's viewer can be replaced while tiles are pending, so it is
        // looked up again and compared, and a different one restarts the render.
        if (viewer != null || figure.equals(findFigure())) {

            // Tile bounds in figure units, with the last row and column cut at the render size.
            // For example, with 204-pixel rows in a 610-high render, row 2 spans 408 to 610, a
            // height of 202.
            int minY = tileRow * tileDimension.height; //First line thumbnailFigure drawn
            int maxY = Math.min((tileRow + 1) * tileDimension.height, getRenderSize().height); //The last row thumbnailFigure drawn
            int minX = tileColumn * tileDimension.width;
            int maxX = Math.min((tileColumn + 1) * tileDimension.width, getRenderSize().width);
            Point offset = getOffset();
            Rectangle bounds = new Rectangle(
                    minX + offset.x,
                    minY + offset.y,
                    maxX - minX,
                    maxY - minY
            );

            // The clip is pushed and popped around each paint, so the scale and colours set in
            // initRender carry over between tiles.
            contentGraphics.pushState();
            contentGraphics.setClip(bounds);
            figure.paint(contentGraphics);
            contentGraphics.popState();

            maskGraphics.pushState();
            maskGraphics.setClip(bounds);
            // Same figure painted over the key-coloured mask, through graphics that replace white
            // with ivory.
            figure.paint(maskGraphics);
            maskGraphics.popState();

            // Tiles advance left to right, then top to bottom. Wrapping back to column 0, row 0
            // means the last tile is done, so with a single tile the first call already completes.
            if (tileColumn < tileColumns - 1) {
                tileColumn++;
            } else {
                tileColumn = 0;
                if (tileRow < tileRows - 1) {
                    tileRow++;
                } else {
                    tileRow = 0;
                }
            }

            if (tileColumn == 0 && tileRow == 0) {
                // Graphics, GCs and any private viewer are released before the keyed image is
                // built and handed to the manager for saving.
                release();
                ThumbnailManager.getInstance().saveThumbnail(canvas, applyColorKeyAlpha(), synchronous);
            } else {
                if (synchronous) {
                    // Each tile schedules the next, so in asynchronous mode the display can handle
                    // other events between tiles.
                    Display.getCurrent().syncExec(this);
                } else {
                    Display.getCurrent().asyncExec(this);
                }
            }
        } else {
            //The figure is no longer the one in the figure tree, so the render is restarted with the current one.
            resetRender();
        }
    }

    /**
     * Initializes the rendering process. All the drawing is implemented in another method.
     */
    private void initRender() {
        if (!active || rendering) {
            return;
        }

        figure = findFigure();

        // Without a figure there is nothing to paint; rendering stays false, so a later start
        // tries again.
        if (figure == null) {
            release();
            return;
        }

        rendering = true;
        //Draw routine is divided in tiles, each one a partial render
        computeTiling();

        // Renders larger than 600 on either side are scaled so the longer side becomes 600. For
        // example, 1200x800 gives scale 0.5 and a 600x400 image, while 500x300 stays unscaled at
        // scale 1.
        double scale = 1;
        Dimension maxSize = new Dimension(600, 600);
        Dimension prefRenderSize = getRenderSize();
        if (prefRenderSize.width <= maxSize.width && prefRenderSize.height <= maxSize.height) {
            maxSize.width = prefRenderSize.width;
            maxSize.height = prefRenderSize.height;
        } else {
            if (prefRenderSize.width > prefRenderSize.height) {
                scale = (float) maxSize.width / prefRenderSize.width;
                maxSize.height = (int) (prefRenderSize.height * scale);
            } else {
                scale = (float) maxSize.height / prefRenderSize.height;
                maxSize.width = (int) (prefRenderSize.width * scale);
            }
        }

        // A size that truncates to zero or less gets no images, and the render is dropped.
        if (maxSize.width <= 0 || maxSize.height <= 0) {
            release();
            return;
        }

        contentImage = new Image(Display.getDefault(), maxSize.width, maxSize.height);
        maskImage = new Image(Display.getDefault(), maxSize.width, maxSize.height);
        contentGc = new GC(contentImage);
        maskGc = new GC(maskImage);
        ThumbnailTileGraphics contentTileGraphics = new ThumbnailTileGraphics(this, contentGc);
        ThumbnailBufferGraphics maskTileGraphics = new ThumbnailBufferGraphics(this, maskGc);
        contentGraphics = new ScaledGraphics2(contentTileGraphics);
        maskGraphics = new ScaledGraphics2(maskTileGraphics);

        contentGraphics.scale(scale);
        maskGraphics.scale(scale);

        // The figure's colours pass through the white-replacing graphics wrappers on both layers.
        Color foreground = figure.getForegroundColor();
        if (foreground != null) {
            contentGraphics.setForegroundColor(foreground);
            maskGraphics.setForegroundColor(foreground);
        }

        Color background = figure.getBackgroundColor();
        if (background != null) {
            contentGraphics.setBackgroundColor(background);
            maskGraphics.setBackgroundColor(background);
        }

        contentGraphics.setFont(figure.getFont());
        maskGraphics.setFont(figure.getFont());

        // After the figure's own background, the mask switches to the key colour and fills the
        // whole image with it, so only pixels the figure paints differ from the key.
        maskGraphics.setBackgroundColor(keyColor);
        maskGc.setBackground(keyColor);
        maskGc.fillRectangle(0, 0, maxSize.width, maxSize.height);

        // The first tile is painted by run, reached through the display like every later tile.
        if (synchronous) {
            Display.getCurrent().syncExec(this);
        } else {
            Display.getCurrent().asyncExec(this);
        }
    }

    private void release() {
        // Clearing rendering first lets a later start begin afresh; disposal errors are ignored,
        // so the viewer and figure are still dropped.
        rendering = false;
        try {
            if (contentGraphics != null) {
                contentGraphics.dispose();
                contentGraphics = null;
                maskGraphics.dispose();
                maskGraphics = null;
            }

            if (contentGc != null) {
                contentGc.dispose();
                contentGc = null;
                maskGc.dispose();
                maskGc = null;
            }

        } catch (Exception e) {
            //If there is a problem, ignore release.
        }

        if (viewer != null) {
            disposeViewer();
        }
        figure = null;
    }

    /**
     * The manager sets this before each start; it is read when the next tile is scheduled and when
     * saving.
     */
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }
}
