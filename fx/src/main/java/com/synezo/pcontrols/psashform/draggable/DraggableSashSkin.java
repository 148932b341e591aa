/*
 * Skin for a drop-enabled split pane that turns every divider, and two thin strips along the top
 * and bottom edges, into drop zones. A zone highlights itself with the drag-over style only while
 * the dragboard holds DragFormats.DATA_FORMAT content, and it accepts a move of that content only.
 * On a drop it asks the control for its current drop target and passes it to dropAt. The index it
 * passes follows the same mapping as DropSashPane.getDropIndex: a divider gives its index plus
 * one, the top strip 0 and the bottom strip -1.
 */
package com.synezo.pcontrols.psashform.draggable;

import com.synezo.pcontrols.psashform.DragOverTarget;
import com.synezo.pcontrols.psashform.SashSkinBase;
import com.synezo.utils.DragFormats;

import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.SplitPane;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class DraggableSashSkin extends SashSkinBase<DropSashPane> {

    public static final String DRAG_OVER_STYLE = "drag-over";

    protected Region topDivider = new EdgeDivider(true);
    protected Region bottomDivider = new EdgeDivider(false);

    public DraggableSashSkin(DropSashPane control) {
        super(control);
        topDivider.getStyleClass().addAll("split-pane-divider", "top-divider");
        bottomDivider.getStyleClass().addAll("split-pane-divider", "bottom-divider");

        setupEdgeDrop(topDivider, false);
        setupEdgeDrop(bottomDivider, true);

        getChildren().addAll(topDivider, bottomDivider);

        topDivider.setMouseTransparent(true);
        bottomDivider.setMouseTransparent(true);
    }

    @Override
    protected void createDividerHandle(SplitPane.Divider divider) {
        // Each divider gets a handle that is also a drop zone; it follows the divider's position
        // through a listener and is registered both in dividerNodes and as a child.
        final DividerDropHandle dividerHandle = new DividerDropHandle(divider);
        dividerHandle.setInitialPosition(divider.getPosition());
        dividerHandle.setX(-1d);

        final DividerPositionListener positionListener =
                new DividerPositionListener(
                        dividerHandle);

        dividerHandle.setPositionListener(positionListener);

        divider.positionProperty().addListener(positionListener);

        initializeDividerHandlers(dividerHandle);

        dividerNodes.add(dividerHandle);
        getChildren().add(dividerHandle);
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        // the edge drop zones are 8px strips laid over the top and the bottom of the pane
        layoutInArea(topDivider, 0, 0, w, 8, 0, HPos.LEFT, VPos.TOP);
        // The bottom strip starts 8px above the bottom, e.g. at y 392 for a pane 400px tall.
        layoutInArea(bottomDivider, 0, h - 8, w, 8, 0, HPos.LEFT, VPos.BOTTOM);
        super.layoutChildren(x, y, w, h);
    }

    private void setupEdgeDrop(Region divider, boolean adding) {
        divider.setOnDragEntered(event -> {
            if (event.getDragboard().getContent(DragFormats.DATA_FORMAT) != null) {
                divider.getStyleClass().add(DRAG_OVER_STYLE);
            }
        });
        divider.setOnDragExited(event -> divider.getStyleClass().remove(DRAG_OVER_STYLE));
        divider.setOnDragOver(createDragOverHandler());
        divider.setOnDragDropped(event -> {
            // The bottom edge passes -1 and the top edge 0, the same indices getDropIndex gives
            // these strips.
            int index = adding ? -1 : 0;

            // The dropped item is whatever the control reports as its drop target now, not
            // something read from the dragboard, and the drop is marked complete whatever dropAt
            // does.
            getSkinnable().dropAt(index, getSkinnable().getDropTarget());

            event.setDropCompleted(true);
            event.consume();
        });
    }

    private boolean isDropEnabled() {
        return true;
    }

    private EventHandler<? super DragEvent> createDragOverHandler() {
        return event -> {
            // only if the dragboard holds content in the expected format
            if (isDropEnabled() && event.getDragboard().getContent(DragFormats.DATA_FORMAT) != null) {
                event.acceptTransferModes(TransferMode.MOVE);
            }
            // Consumed even when not accepted, so ancestors never get to accept a drag over this
            // zone.
            event.consume();
        };
    }

    public class DividerDropHandle extends DividerNode implements DragOverTarget {

        public DividerDropHandle(SplitPane.Divider divider) {
            super(divider);
            enableDragOver();
            setOnDragEntered(event -> {
                if (event.getDragboard().getContent(DragFormats.DATA_FORMAT) != null) {
                    getStyleClass().add(DRAG_OVER_STYLE);
                }
            });
            setOnDragExited(event -> {
                getStyleClass().remove(DRAG_OVER_STYLE);
            });
            setOnDragOver(createDragOverHandler());
            setOnDragDropped(event -> {
                // the drop index is the divider index + 1, looked up at drop time
                int index = getSkinnable().getDividers().indexOf(divider) + 1;

                // E.g. the second divider, at list index 1, drops at index 2.
                getSkinnable().dropAt(index, getSkinnable().getDropTarget());

                event.setDropCompleted(true);
                event.consume();
            });
        }
    }

    public class EdgeDivider extends StackPane implements DragOverTarget {

        /**
         * Read through isTopEdge by DropSashPane.getDropIndex to map this strip to index 0 or -1.
         */
        private boolean top;

        public EdgeDivider(boolean top) {
            this.top = top;
            enableDragOver();
        }

        public boolean isTopEdge() {
            return top;
        }
    }

}
