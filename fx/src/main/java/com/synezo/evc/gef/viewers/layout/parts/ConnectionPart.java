package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.ViewerBoundElement;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.layout.Region;
import javafx.scene.shape.Path;
import javafx.scene.shape.StrokeType;

/**
 * The part of a path element. Its subpaths are drawn on a selectable path: the border is the
 * path's stroke, and the background fills the child container clipped to the path's shape.
 */
public class ConnectionPart extends StyledVisualPart<SelectablePath> implements ItemChildPart<SelectablePath>, ViewerAware, ViewerBoundElement {

    /**
     * How a path is turned into JavaFX elements. The node at moveToNodeIndex is drawn as a move, so
     * the segment that starts there is left out; -1 leaves every segment in.
     */
    public static class PathHandleOptions {
        public int moveToNodeIndex = -1;
    }

    /**
     * The pen tool's state on this path: whether points are being added, whether they go after the
     * end (true) or before the start (false) of a subpath, and which subpath that is.
     */
    public static class EditState {
        private final boolean active;
        private final boolean appending;
        private final int segmentIndex;

        public EditState(boolean active, boolean appending, int segmentIndex) {
            this.active = active;
            this.appending = appending;
            this.segmentIndex = segmentIndex;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isAppending() {
            return appending;
        }

        public int getSegmentIndex() {
            return segmentIndex;
        }
    }

    /**
     * The subpaths of the path, refreshed with the visual.
     */
    private ObjectProperty<ObservableList<Subpath>> anchors = new SimpleObjectProperty<>(FXCollections.observableArrayList());

    private Path path;
    private SelectablePath fillVisual;
    private EditState editState;

    @Override
    protected SelectablePath doCreateVisual() {
        SelectablePath visual = new SelectablePath();
        // Only the drawn path picks events, not the empty area of its bounds.
        visual.setPickOnBounds(false);
        path = visual.getPath();
        return visual;
    }

    @Override
    protected void doRefreshVisual(SelectablePath visual) {
        anchors.get().setAll(getPathModel().getSubPaths());
        fillVisual = isFilled() ? visual : null;
        super.doRefreshVisual(visual);

        drawPath(getPathElements());
    }

    /**
     * The elements are drawn relative to the bounds of the shown subpaths, which the transform
     * places.
     */
    private void drawPath(List<JPPathElement> elements) {
        Bounds bounds = PathUtils.getSubpathBounds(getPathActions());
        getVisual().setPathElements(com.synezo.evc.gef.viewers.utils.PathUtils.toFxElements(elements, true, createHandleOptions()));
        path.setLayoutX(-bounds.x);
        path.setLayoutY(-bounds.y);
        applyFill();
    }

    /**
     * Shows the subpath at the given index in place of the model's while it is edited; the next
     * refresh draws the model's subpaths again.
     */
    public void updateSegment(Subpath segment, int index) {
        anchors.get().set(index, segment);
        drawPath(PathUtils.flattenElements(getPathActions()));
    }

    @Override
    public PathModel getModelElement() {
        return getPathModel();
    }

    public PathModel getPathModel() {
        return (PathModel) getContent();
    }

    public List<Subpath> getPathData() {
        return getPathModel() != null ? getPathModel().getSubPaths() : null;
    }

    public ObjectProperty<ObservableList<Subpath>> anchorsProperty() {
        return anchors;
    }

    public List<Subpath> getPathActions() {
        return anchors.get();
    }

    /**
     * The elements of all subpaths in one list, in drawing order.
     */
    public List<JPPathElement> getPathElements() {
        return getPathModel() != null ? getPathModel().getAllElements() : Collections.emptyList();
    }

    /**
     * The path's shape, filled and placed like the drawn path, for clipping the item it is the
     * secondary item of.
     */
    @Override
    public Path getOuterPath() {
        return getVisual().createMask(path, path.getFillRule(), false);
    }

    /**
     * Handles are shown on a path that is not locked and is visible to the viewer.
     */
    public boolean isHandleable() {
        return getPathModel() != null && !getPathModel().isLocked() && isVisibleInHierarchy();
    }

    /**
     * A path whose border is hidden is not drawn, so it needs an outline to be seen while it is
     * edited.
     */
    public boolean requiresShapeOutline() {
        return getLookAndFeel().getBorderStyle().isHidden();
    }

    public void showEditState(EditState state) {
        editState = state;
        refreshVisual();
    }

    public void clearEditState() {
        editState = null;
        refreshVisual();
    }

    /**
     * The path the border is drawn on; the border style is applied to it at once.
     */
    public void setPath(Path path) {
        this.path = path;
        applyBorder(null, getLookAndFeel().getBorderStyle());
    }

    /**
     * The visual the background fills, clipped to the path's shape; the fill is applied to it at
     * once.
     */
    public void setFillVisual(SelectablePath fillVisual) {
        this.fillVisual = fillVisual;
        applyFill();
    }

    @Override
    public Region getBackgroundRegion() {
        return fillVisual != null ? fillVisual.getChildContainer() : null;
    }

    @Override
    public Region getBorderRegion() {
        return getVisual();
    }

    /**
     * The region argument is ignored, because the border only sets the path's stroke.
     */
    @Override
    public void applyBorder(Region region, BorderStyle borderStyle) {
        FxStyleUtils.applyStroke(path, borderStyle);
        // a path is stroked along its line, as its SVG is: an open line has no inside for the shapes' inside stroke
        path.setStrokeType(StrokeType.CENTERED);
    }

    /**
     * A path is filled when its background is not transparent or has an image.
     */
    protected boolean isFilled() {
        BackgroundStyle style = getLookAndFeel().getBackgroundStyle();
        return !style.isTransparent() || style.hasImage();
    }

    private void applyFill() {
        if (fillVisual == null) {
            return;
        }
        applyBackground(fillVisual.getChildContainer(), getLookAndFeel().getBackgroundStyle());
        fillVisual.applyMask(path.getFillRule(), false);
    }

    /**
     * While points are added before the start of a subpath, that subpath's first segment is left
     * out of the drawing.
     */
    private PathHandleOptions createHandleOptions() {
        PathHandleOptions options = new PathHandleOptions();
        if (editState != null && editState.isActive() && !editState.isAppending() && editState.getSegmentIndex() >= 0) {
            options.moveToNodeIndex = PathUtils.toGlobalIndex(getPathActions(), editState.getSegmentIndex(), 0);
        }
        return options;
    }
}
