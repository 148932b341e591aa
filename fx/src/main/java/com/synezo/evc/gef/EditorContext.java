package com.synezo.evc.gef;

import com.synezo.evc.gef.documentation.SnapshotSource;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.operations.GefOperations;
import com.synezo.evc.gef.render.RenderOptions;
import com.synezo.evc.gef.render.SnapshotRenderer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.enums.ContextEnum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

import javafx.beans.Observable;
import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;

/**
 * The host program's GefContext: the host implements its services under its own names, and the
 * GefContext services answer through them. initialize installs it together with the host's
 * operation runner and SVG support.
 */
public abstract class EditorContext extends GefContext {

    private static SvgSupport svgSupport;
    /** True while the scenarios editor opens and its palettes load. */
    private static boolean scenariosLoading = false;

    /**
     * The installed context, or null before initialize.
     */
    public static EditorContext getInstance() {
        GefContext context = GefContext.getInstance();
        return context instanceof EditorContext ? (EditorContext) context : null;
    }

    /**
     * The canvas the layout viewer shows; while no layout viewer is registered yet, the open
     * project's home screen, the canvas a new viewer opens on.
     */
    public static AbstractCanvas getActiveCanvas() {
        if (getRootViewer() == null && getProjectModel() != null) {
            return getProjectModel().getHomeScreen();
        }
        return GefContext.getActiveCanvas();
    }

    /**
     * Installs the context through GefContext.initialize, which runs once; later calls change
     * nothing.
     */
    public static void initialize(GefOperations operations, SvgSupport svg, EditorContext context) {
        if (getDomain() == null) {
            svgSupport = svg;
            GefContext.initialize(operations, null, context);
        }
    }

    /**
     * The element as the layout viewer (or else the scenario viewer) draws it, taken with the
     * given parameters into the given image (a new one when null); null while no viewer shows a
     * part for it. Taken on the JavaFX thread (the exports' tasks call from their own thread).
     */
    public Image snapshot(Object element, WritableImage image, SnapshotParameters parameters) {
        return ThreadUtils.callOnFxThread(() -> {
            IContentPart<? extends Node> part = getRootViewer() == null ? null : getRootViewer().getContentPartMap().get(element);
            if (part == null && getScenarioViewer() != null) {
                part = getScenarioViewer().getContentPartMap().get(element);
            }
            if (part == null || part.getVisual() == null) {
                return null;
            }
            return part.getVisual().snapshot(parameters, image);
        });
    }

    /** Same as snapshot. */
    public Image takeSnapshot(Object element, WritableImage image, SnapshotParameters parameters) {
        return snapshot(element, image, parameters);
    }

    public static SvgSupport getSvgSupport() {
        return svgSupport;
    }

    public static void setScenariosLoading(boolean loading) {
        scenariosLoading = loading;
    }

    public static boolean isScenariosLoading() {
        return scenariosLoading;
    }

    /**
     * Shows the canvas in the viewer and has the canvas's parts scroll it into view (the
     * p_reveal_item change, as an element is revealed).
     */
    public static void reveal(IViewer viewer, AbstractCanvas canvas) {
        setViewerCanvas(viewer, canvas);
        canvas.firePropertyChange(AbstractItem.REVEAL_ITEM_PROPERTY, null, null);
    }

    public abstract Observable getObservableProperty(String key);

    public abstract Image loadGefImage(String imgName);

    public abstract void showContextMenu(List<Pair<String, Runnable>> items, Node parent, double x, double y);

    public abstract void showContextMenuWithCloseAction(List<Pair<String, Runnable>> items, Node parent, double x, double y, Runnable onClose);

    public abstract void activateContext(ContextEnum context);

    public abstract void deactivateContext(ContextEnum context);

    public abstract boolean isContextActive(ContextEnum context);

    public abstract Image getResourceImage(ImageFile imgRes);

    public abstract Image getResourcePreviewImage(ImageFile imgRes);

    public abstract Image getThemeImage(String imgName);

    public abstract void handleKeyEvent(KeyEvent keyEvent);

    public abstract HashSet<CreationModel.CreationModelType> getCreationModelTypes();

    public abstract void firePropertyChange(String property, Object oldVal);

    public abstract void addListener(PropertyChangeListener listener);

    public abstract void removeListener(PropertyChangeListener listener);

    public abstract boolean isSnapToGridEnabled();

    public abstract AbstractCanvas getCurrentCanvas();

    public abstract void reportFatalError(Exception e, String message);

    public abstract void runInUiThread(Runnable runnable);

    // Project conversion, thumbnails and view refresh.

    /** Set once the open project was converted to the current version. */
    private static boolean projectConverted = false;
    /** The canvases whose thumbnail no longer shows them (true), kept until it is drawn again. */
    private final Map<AbstractCanvas, Boolean> invalidatedThumbnails = new HashMap<>();

    public static void setProjectConverted(boolean converted) {
        projectConverted = converted;
    }

    public static boolean isProjectConverted() {
        return projectConverted;
    }

    /** A project that may not be edited (a read-only teamwork project) locks the commands. */
    public static void setEditable(boolean editable) {
        setLocked(!editable);
    }

    /** Styles applied again to the layout viewer's canvas (as it joins a scene). */
    public static void updateStyles() {
        if (getRootViewer() != null && getRootViewer().getCanvas().getScene() != null) {
            getRootViewer().getCanvas().applyCss();
        }
    }

    /** Redraws the active layout viewers (after an export). */
    public void update() {
        refresh();
    }

    public Map<AbstractCanvas, Boolean> getInvalidatedThumbnails() {
        return invalidatedThumbnails;
    }

    /**
     * The canvas as the layout viewer draws it, when it has no thumbnail yet, its thumbnail was
     * invalidated or regenerate is set; kept as its thumbnail in the tool state when keep is set.
     * Null while no viewer shows it.
     */
    public Image generateThumbnail(AbstractCanvas canvas, boolean regenerate, boolean keep) {
        if (!regenerate && getToolState().getImage(canvas) != null && !invalidatedThumbnails.getOrDefault(canvas, false)) {
            return getToolState().getImage(canvas);
        }
        SnapshotParameters parameters = new SnapshotParameters();
        parameters.setFill(Color.TRANSPARENT);
        Image image = snapshot(canvas, null, parameters);
        if (image == null && getRootViewer() != null) {
            // a canvas the layout viewer does not show (the project's other screens) is drawn by it for its thumbnail,
            // which then shows its own canvas again
            AbstractCanvas shown = getActiveCanvas();
            setViewerCanvas(getRootViewer(), canvas);
            try {
                image = snapshot(canvas, null, parameters);
            } finally {
                setViewerCanvas(getRootViewer(), shown);
            }
        }
        if (image != null && keep) {
            getToolState().setImage(canvas, image);
            invalidatedThumbnails.remove(canvas);
        }
        return image;
    }

    /**
     * The part of the bounds the element's drawing covers: its snapshot with the parameters, less
     * the fully transparent rows and columns around it, placed from the bounds' origin. The bounds
     * as given while no viewer draws the element or nothing of it is opaque.
     */
    public Rectangle2D computeTrimmedBounds(Object element, SnapshotParameters parameters, Rectangle2D bounds) {
        Image image = snapshot(element, null, parameters);
        if (image == null || image.getPixelReader() == null) {
            return bounds;
        }
        PixelReader reader = image.getPixelReader();
        int minX = (int) image.getWidth(), minY = (int) image.getHeight(), maxX = -1, maxY = -1;
        for (int y = 0; y < (int) image.getHeight(); y++) {
            for (int x = 0; x < (int) image.getWidth(); x++) {
                if ((reader.getArgb(x, y) >>> 24) != 0) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            return bounds;
        }
        return new Rectangle2D(bounds.getMinX() + minX, bounds.getMinY() + minY, maxX - minX + 1, maxY - minY + 1);
    }

    /** The crop of an exported target: its trimmed bounds. */
    public Rectangle2D getCropBounds(Object element, SnapshotParameters parameters, Rectangle2D bounds) {
        return computeTrimmedBounds(element, parameters, bounds);
    }

    @Override
    public Observable observeProperty(String key) {
        return getObservableProperty(key);
    }

    @Override
    public Image getImageByName(String name) {
        return loadGefImage(name);
    }

    @Override
    public Image getModelIcon(ImageFile node) {
        return getResourceImage(node);
    }

    @Override
    public Image getModelThumbnail(ImageFile node) {
        return getResourcePreviewImage(node);
    }

    @Override
    public Image getImageByKey(String key) {
        return getThemeImage(key);
    }

    @Override
    public void showMenu(List<Pair<String, Runnable>> items, Node anchor, double screenX, double screenY) {
        showContextMenu(items, anchor, screenX, screenY);
    }

    @Override
    public void showMenuWithCallback(List<Pair<String, Runnable>> items, Node anchor, double screenX, double screenY, Runnable callback) {
        showContextMenuWithCloseAction(items, anchor, screenX, screenY, callback);
    }

    @Override
    public void setContext(ContextEnum context) {
        activateContext(context);
    }

    @Override
    public void unsetContext(ContextEnum context) {
        deactivateContext(context);
    }

    @Override
    public boolean isContext(ContextEnum context) {
        return isContextActive(context);
    }

    @Override
    public void onKeyPressed(KeyEvent event) {
        handleKeyEvent(event);
    }

    @Override
    public void setProperty(String key, Object value) {
        firePropertyChange(key, value);
    }

    @Override
    public HashSet<CreationModel.CreationModelType> getCreationTypes() {
        return getCreationModelTypes();
    }

    @Override
    public boolean isSnapEnabled() {
        return isSnapToGridEnabled();
    }

    @Override
    public void runLater(Runnable action) {
        runInUiThread(action);
    }

    // Drop targets the palettes register while a project is open.

    private final List<Object> dropTargets = new ArrayList<>();

    /** Registers a palette that takes canvas elements dropped on it; registered once. */
    public void addDropTarget(Object target) {
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public void removeDropTarget(Object target) {
        dropTargets.remove(target);
    }

    // SVG import.

    /**
     * The SVG file drawn as a PNG, base64 encoded; null when it cannot be drawn. A width or height
     * of zero or less keeps the drawing's own; a background with a colour fills its transparent
     * parts.
     */
    public abstract String convertSvg(File svg, double width, double height, SVGBackgroundStyle background, String name);

    /**
     * The image to import for an SVG: its drawing (base64 PNG, from convertSvg) as a PNG beside the
     * SVG file; the SVG itself when it could not be drawn.
     */
    public abstract ImageFile createImage(ImageFile svgModel, String imageBase64);

    // Export images (documentation, save as images).

    /** The largest image side the exports take a scaled snapshot at. */
    private static final double MAX_SNAPSHOT_SIZE = 16384;
    private static final SnapshotRenderer snapshotRenderer = new SnapshotRenderer();

    public static SnapshotRenderer getSnapshotRenderer() {
        return snapshotRenderer;
    }

    /** Disposes of what the snapshots of an export left (the parts drawn for unshown elements). */
    public void cleanUp() {
        snapshotRenderer.reset();
    }

    /**
     * The canvas as the source draws it, scaled by the options (unscaled when limitLargeSnapshots
     * is set and the scaled image would reach 16384 pixels); with isAll the whole drawing, else
     * the canvas's own size from its origin. Null while nothing draws the canvas.
     */
    public Image snapshotCanvas(AbstractCanvas canvas, SnapshotSource source, boolean isAll, RenderOptions options) {
        Node visual = source.getVisual(canvas);
        if (visual == null) {
            return null;
        }
        SnapshotParameters parameters = new SnapshotParameters();
        Bounds bounds = visual.getBoundsInParent();
        double scale = options == null || options.scale == null ? 1 : options.scale;
        if (options != null && options.limitLargeSnapshots
                && Math.max(bounds.getWidth(), bounds.getHeight()) * scale >= MAX_SNAPSHOT_SIZE) {
            scale = 1;
        }
        if (scale != 1) {
            parameters.setTransform(new Scale(scale, scale));
        }
        if (!isAll && canvas.getCanvasSize() != null) {
            parameters.setViewport(new Rectangle2D(bounds.getMinX() * scale, bounds.getMinY() * scale,
                    canvas.getCanvasSize().width * scale, canvas.getCanvasSize().height * scale));
        }
        return source.snapshot(visual, parameters);
    }

    /**
     * The element as the source draws it with the parameters; an element the source does not
     * draw (a copy) is drawn by the snapshot renderer.
     */
    public Image snapshotElement(Object element, SnapshotSource source, SnapshotParameters parameters) {
        Node visual = source.getVisual(element);
        if (visual != null) {
            return source.snapshot(visual, parameters);
        }
        Image image = snapshotRenderer.snapshot(element, null, parameters);
        snapshotRenderer.reset();
        return image;
    }

    // Project conversion (ConvertProjectAction).

    private static final ProjectConverter converter = new ProjectConverter();
    private static final LegacyProjectConverter legacyConverter = new LegacyProjectConverter();

    /** The conversions of projects saved by versions from 9.0 on. */
    public static ProjectConverter getConverter() {
        return converter;
    }

    /** The conversion of projects saved before version 9.0. */
    public static LegacyProjectConverter getLegacyConverter() {
        return legacyConverter;
    }

    // Comments, SVG images and the side panel, as the host's actions and palettes reach them.

    /** Whether the side panel shows when a project opens in the UI editor. */
    private static boolean panelVisible = true;

    /** The comments of the open project; null while none is open. */
    public static CommentsManagerModel getCommentManager() {
        return getProjectModel() == null ? null : getProjectModel().getComments_manager();
    }

    /** The installed context, which loads the images the viewers show. */
    public static EditorContext getImageCache() {
        return getInstance();
    }

    public static boolean isPanelVisible() {
        return panelVisible;
    }

    public static void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }

    /** Drops the image kept for the path, so it is loaded again when next shown. */
    public abstract void evictImage(String path);

    /**
     * The SVG file drawn again (convertSvg) with the background's colour at the width and height
     * given, or at the original size where they are zero or less; null when it cannot be drawn. The
     * image kept for the path is dropped, so the viewers load the new drawing.
     */
    public Image loadSvg(String path, double width, double height, SVGBackgroundStyle background, Size originalSize) {
        if (width <= 0 && originalSize != null) {
            width = originalSize.width;
        }
        if (height <= 0 && originalSize != null) {
            height = originalSize.height;
        }
        File svg = new File(path);
        String png = convertSvg(svg, width, height, background, svg.getName());
        if (png == null) {
            return null;
        }
        evictImage(path);
        return new Image(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
    }
}
