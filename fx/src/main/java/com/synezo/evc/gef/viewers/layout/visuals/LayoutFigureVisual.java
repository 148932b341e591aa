package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Container visual that arranges its children according to a {@link LayoutStyle}.
 */
public class LayoutFigureVisual extends ScrollPaneContainer {

    public static final String LAYOUT_FIGURE_PROPERTY = "layout_figure_property";

    private Region borderRegion;
    private LayoutStyle currentStyle;
    /**
     * Start value that matches none of the tested modes (0 and 3).
     */
    private int widthMode = Integer.MAX_VALUE;
    private int heightMode = Integer.MAX_VALUE;

    public LayoutFigureVisual(IViewer viewer) {
        super();
        // Starts with the content attached directly and clipped, which is the same setup
        // setLayoutStyle uses when both modes are 0.
        getInnerPane().getChildren().remove(this.scrollPane);
        getInnerPane().getChildren().add(content);
        bindToPane(content);

        // create the border region
        borderRegion = new Region();
        borderRegion.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
        // The border overlay must not take mouse events from the content beneath it.
        borderRegion.setMouseTransparent(true);

        // set the border width according to the viewer's zoom level
        applyViewerZoom(viewer);

        // Added last, so it paints above the children added before it.
        getChildren().addAll(borderRegion);
        borderRegion.prefWidthProperty().bind(widthProperty());
        borderRegion.prefHeightProperty().bind(heightProperty());
    }

    protected void applyViewerZoom(IViewer viewer) {
        // Viewers other than LayoutViewer get a zoom of 1.
        double zoom = 1;
        if (viewer instanceof LayoutViewer) {
            zoom = ((LayoutViewer) viewer).getZoom();
        }

        setBorderWidth(zoom);
    }

    public void setBorderWidth(double width) {
        borderRegion.setBorder(FxStyleUtils.createDefaultBorder(width));
    }

    public void bindToPane(Pane pane) {
        // The pane follows the inner pane's size. The clip is bound to the pane's size so children
        // that lie outside it are not drawn.
        pane.prefWidthProperty().bind(innerPane.widthProperty());
        pane.prefHeightProperty().bind(innerPane.heightProperty());

        Rectangle clip = new Rectangle(0, 0);
        clip.widthProperty().bind(pane.widthProperty());
        clip.heightProperty().bind(pane.heightProperty());
        pane.setClip(clip);
    }

    public void setLayoutStyle(LayoutStyle style, int widthMode, int heightMode) {
        // skip re-layouting all contents if style and width/height modes have not changed
        if (currentStyle == null || !style.isSameAs(currentStyle)
                || this.widthMode != widthMode
                || this.heightMode != heightMode) {
            // store current layout style for checks later
            currentStyle = style.copy();
            this.widthMode = widthMode;
            this.heightMode = heightMode;

            LayoutStyle.LayoutType layoutType = style.getLayoutType();

            // first keep all the children which will be reused
            List<Node> children = new ArrayList<>();
            // The children are copied out first, because the pane holding them is replaced below.
            children.addAll(content.getChildren());
            children.forEach(
                    node -> {
                        // Positions from the previous layout are cleared. A FREE pane keeps
                        // layoutX/Y as they are, so children restart at 0,0 there.
                        node.setLayoutX(0);
                        node.setLayoutY(0);
                    });

            // the new content pane for the layout type
            Pane newContentPane = null;

            if (layoutType.equals(LayoutStyle.LayoutType.FREE)) {
                // create a plain pane and populate it again
                newContentPane = new FreeLayoutPane();
            } else if (layoutType.equals(LayoutStyle.LayoutType.HORIZONTAL)) {
                // create Flowpane if wrapping, otherwise HBox
                if (widthMode == 3) {
                    // Width mode 3 means wrapping. This wrap length is only a starting value; for
                    // non-FREE layouts it is rebound to the viewport below.
                    SnappingFlowPane hBox = new SnappingFlowPane(Orientation.HORIZONTAL);
                    hBox.setPrefWrapLength(getPrefWidth());
                    hBox.setHgap(style.getMinorSpacing());
                    hBox.setVgap(style.getMajorSpacing());

                    hBox.setAlignment(getAlignment(style));
                    hBox.setRowValignment(getVerticalAlignment(style));
                    newContentPane = hBox;
                } else {
                    SnappingHBox hBox = new SnappingHBox();
                    // Children keep their preferred height instead of stretching to the row
                    // height.
                    hBox.setFillHeight(false);
                    hBox.setSpacing(style.getMinorSpacing());
                    hBox.setAlignment(getAlignment(style));
                    newContentPane = hBox;
                }
            } else if (layoutType.equals(LayoutStyle.LayoutType.VERTICAL)) {
                // create FlowPane if wrapping, otherwise VBox
                if (heightMode == 3) {
                    SnappingFlowPane vBox = new SnappingFlowPane(Orientation.VERTICAL);
                    vBox.setPrefWrapLength(getPrefHeight());
                    vBox.setHgap(style.getMinorSpacing());
                    vBox.setVgap(style.getMajorSpacing());

                    vBox.setAlignment(getAlignment(style));
                    vBox.setColumnHalignment(getHorizontalAlignment(style));
                    newContentPane = vBox;
                } else {
                    SnappingVBox vBox = new SnappingVBox();
                    // Children keep their preferred width instead of stretching to the column
                    // width.
                    vBox.setFillWidth(false);
                    vBox.setSpacing(style.getMajorSpacing());
                    vBox.setAlignment(getAlignment(style));
                    newContentPane = vBox;
                }
            }

            // ensure only either of the scroll pane or the content is connected to the parent node
            getInnerPane().getChildren().removeAll(content, scrollPane);

            // and assign the new style pane to the container's content
            content = newContentPane;

            // Any nonzero mode puts the content inside the scroll pane. When both modes are 0, the
            // content is attached directly and clipped.
            if (this.widthMode != 0 || this.heightMode != 0) {
                // wrap the true content into a scroll pane
                scrollPane.setContent(content);
                // store the layout type in the scroll pane's properties
                scrollPane.getProperties().put(LayoutFigureVisual.LAYOUT_FIGURE_PROPERTY, style.getLayoutType().name());
                // now add the scroll pane to the container instead of the content itself
                getInnerPane().getChildren().add(scrollPane);
            } else {
                // apply settings to the content pane
                getInnerPane().getChildren().add(content);

                // now bind the inner panes to the position and size of this container
                bindToPane(content);
            }

            // set padding for the inner panes
            content.setPadding(new Insets(style.getTopPadding(), style.getRightPadding(), style.getBottomPadding(), style.getLeftPadding()));

            // populate the content pane again
            for (Node child : children) {
                // Every child sits in a Group, which the layout pane positions but does not
                // resize. Groups that already exist are reused, so repeated rebuilds do not nest
                // wrappers.
                if (child instanceof Group) {
                    newContentPane.getChildren().add(child);
                } else {
                    Group table = new Group(child);
                    newContentPane.getChildren().add(table);
                }
            }

            // size the content pane to at least the scroll pane's viewport
            if (!layoutType.equals(LayoutStyle.LayoutType.FREE)) {
                // The minimum size tracks the viewport, so the alignment applies across the whole
                // visible area.
                content.minWidthProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getWidth(), scrollPane.viewportBoundsProperty()));
                content.minHeightProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getHeight(), scrollPane.viewportBoundsProperty()));

                // Wrapping follows the viewport: a VERTICAL layout wraps on height, a HORIZONTAL
                // one on width. This replaces the wrap length set when the pane was created.
                if (content instanceof FlowPane) {
                    ((FlowPane) content).prefWrapLengthProperty().bind(layoutType.equals(LayoutStyle.LayoutType.VERTICAL) ? content.minHeightProperty() : content.minWidthProperty());
                }
            }

            // force a layout of the scroll pane
            if (this.widthMode != 0 || this.heightMode != 0) {
                // Lays out the scroll pane right away, so its viewport and the content sizes are
                // current.
                scrollPane.layout();
            }
        }
    }

    /**
     * Codes 1, 2 and 3 stand for left/center/right horizontally and top/center/bottom vertically.
     * Any other combination gives TOP_LEFT; for example, horizontal 3 with vertical 2 gives
     * CENTER_RIGHT.
     */
    protected Pos getAlignment(LayoutStyle layoutStyle) {
        if (layoutStyle.getHAlignment() == 1 && layoutStyle.getVAlignment() == 1) {
            return Pos.TOP_LEFT;
        } else if (layoutStyle.getHAlignment() == 2 && layoutStyle.getVAlignment() == 1) {
            return Pos.TOP_CENTER;
        } else if (layoutStyle.getHAlignment() == 3 && layoutStyle.getVAlignment() == 1) {
            return Pos.TOP_RIGHT;
        } else if (layoutStyle.getHAlignment() == 1 && layoutStyle.getVAlignment() == 2) {
            return Pos.CENTER_LEFT;
        } else if (layoutStyle.getHAlignment() == 2 && layoutStyle.getVAlignment() == 2) {
            return Pos.CENTER;
        }  else if (layoutStyle.getHAlignment() == 3 && layoutStyle.getVAlignment() == 2) {
            return Pos.CENTER_RIGHT;
        } else if (layoutStyle.getHAlignment() == 1 && layoutStyle.getVAlignment() == 3) {
            return Pos.BOTTOM_LEFT;
        } else if (layoutStyle.getHAlignment() == 2 && layoutStyle.getVAlignment() == 3) {
            return Pos.BOTTOM_CENTER;
        } else if (layoutStyle.getHAlignment() == 3 && layoutStyle.getVAlignment() == 3) {
            return Pos.BOTTOM_RIGHT;
        } else {
            return Pos.TOP_LEFT;
        }
    }

    /**
     * Values outside 1 to 3 fall back to TOP.
     */
    protected VPos getVerticalAlignment(LayoutStyle layoutStyle) {
        if (layoutStyle.getVAlignment() == 1) {
            return VPos.TOP;
        } else if (layoutStyle.getVAlignment() == 2) {
            return VPos.CENTER;
        } else if (layoutStyle.getVAlignment() == 3) {
            return VPos.BOTTOM;
        } else {
            return VPos.TOP;
        }
    }

    /**
     * Values outside 1 to 3 fall back to LEFT.
     */
    protected HPos getHorizontalAlignment(LayoutStyle layoutStyle) {
        if (layoutStyle.getHAlignment() == 1) {
            return HPos.LEFT;
        } else if (layoutStyle.getHAlignment() == 2) {
            return HPos.CENTER;
        } else if (layoutStyle.getHAlignment() == 3) {
            return HPos.RIGHT;
        } else {
            return HPos.LEFT;
        }
    }

    /**
     * Returns the region that draws the border on the screen
     */
    public Region getBorderRegion() {
        return this.borderRegion;
    }

    /**
     * The content scrolls when either size mode is nonzero; it is then held by the scroll pane.
     */
    public boolean isScrollEnabled() {
        return widthMode != 0 || heightMode != 0;
    }

    @Override
    public boolean isHorizontalBarVisible() {
        return super.isHorizontalBarVisible();
    }

    @Override
    public boolean isVerticalBarVisible() {
        return super.isVerticalBarVisible();
    }
}
