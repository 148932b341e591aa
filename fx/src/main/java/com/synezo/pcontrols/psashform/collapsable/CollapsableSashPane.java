/*
 * Lays out a horizontal three-way split. Each side pane can be resized by dragging its divider,
 * collapsed and expanded with an animated arrow button, or hidden entirely with a drop strip shown
 * in its place. Each side's chosen width lives in that pane's properties map: dragging and the
 * width setters write it, and the collapse button reads it as the width to animate back to.
 * Collapse state is held both in the button's flag and as a style class on its divider, and
 * applyCollapse keeps the two in step. initialize must run before any other method, since it
 * builds every child and wires all handlers.
 */
package com.synezo.pcontrols.psashform.collapsable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ThemeAware;
import com.synezo.pcontrols.psashform.DragOverTarget;

import java.util.Iterator;

import javafx.animation.Animation;
import javafx.geometry.HorizontalDirection;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * HBox-based sash pane with 3 panes (a left, a center and a right) where the left and the right are collapsable.
 * The panes are StackPanes separated by dividers that hold a collapse button.
 */
public class CollapsableSashPane extends HBox implements ThemeAware {
    public static final String ID = "PCollapsableSashPane";

    private static final String COLLAPSED_STYLE = "collapsed";
    private static final String POINT_LEFT_STYLE = "point-left";
    private static final String POINT_RIGHT_STYLE = "point-right";
    private static final String HOVER_BUTTON_PREFIX = "hover-button-";
    private static final String DRAG_OVER_STYLE = "drag-over";

    /**
     * Key under which each side pane's properties map holds its last chosen width as a Double; the
     * getters unbox it directly, so it must always hold a Double.
     */
    private static final String WIDTH_PROPERTY_KEY = "collapsable-width-property";
    private static final double MIN_WIDTH = 20.0;
    private double centerMinWidth = 50.0;

    private StackPane leftPane;
    private StackPane centerPane;
    private StackPane rightPane;
    /**
     * Strips that take a side's place when collapseLeft or collapseRight hides it, and that accept
     * drops which bring the side back.
     */
    private EmptySideRegion leftSpacer;
    private EmptySideRegion rightSpacer;

    private SashDivider leftDivider;
    private SashDivider rightDivider;

    @Override
    public void initialize() {
        leftPane = ControlFactory.createNode(StackPane.class);
        centerPane = ControlFactory.createNode(StackPane.class);
        rightPane = ControlFactory.createNode(StackPane.class);

        leftDivider = new SashDivider(leftPane, false);
        rightDivider = new SashDivider(rightPane, true);

        leftSpacer = new EmptySideRegion();
        rightSpacer = new EmptySideRegion();

        // This order is the on-screen sequence: each spacer sits outside its side pane, so it
        // fills the edge when that side is hidden.
        getChildren().addAll(leftSpacer, leftPane, leftDivider, centerPane, rightDivider, rightPane, rightSpacer);

        HBox.setHgrow(centerPane, Priority.ALWAYS);
        centerPane.setMinWidth(centerMinWidth);
        // Stored widths start at 0, so expanding a pane whose width was never set or dragged
        // animates it to zero width.
        leftPane.getProperties().put(WIDTH_PROPERTY_KEY, 0d);
        rightPane.getProperties().put(WIDTH_PROPERTY_KEY, 0d);

        leftPane.getStyleClass().addAll("collapsable-pane-content", "collapsable-left");
        centerPane.getStyleClass().addAll("collapsable-pane-content", "collapsable-center");
        rightPane.getStyleClass().addAll("collapsable-pane-content", "collapsable-right");
        leftSpacer.getStyleClass().add("empty-side");
        rightSpacer.getStyleClass().add("empty-side");

        // Spacers take no space until applySideState hides a side.
        leftSpacer.setVisible(false);
        leftSpacer.setManaged(false);
        rightSpacer.setVisible(false);
        rightSpacer.setManaged(false);

        // Buttons must be added before setupDivider, which fetches each divider's first child as
        // its button.
        leftDivider.getChildren().add(new CollapseButton(leftPane, HorizontalDirection.LEFT));
        rightDivider.getChildren().add(new CollapseButton(rightPane, HorizontalDirection.RIGHT));

        setupDivider(leftDivider);
        setupDivider(rightDivider);

        setupEmptySideDrop(leftSpacer, HorizontalDirection.LEFT);
        setupEmptySideDrop(rightSpacer, HorizontalDirection.RIGHT);
    }

    private void setupEmptySideDrop(EmptySideRegion spacer, HorizontalDirection direction) {
        spacer.setOnDragEntered(event -> spacer.setDragOver(true));
        spacer.setOnDragExited(event -> spacer.setDragOver(false));
        // Accepts copy or move for any dragboard content and stops the event from bubbling, so
        // dropping anything here shows the matching side again.
        spacer.setOnDragOver(event -> {
            event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
            event.consume();
        });
        spacer.setOnDragDropped(event -> {
            if (direction == HorizontalDirection.LEFT) {
                expandLeft();
            } else {
                expandRight();
            }
        });
    }

    public class EmptySideRegion extends Region implements DragOverTarget {
        public EmptySideRegion() {
            enableDragOver();
        }
    }

    private void setupDivider(SashDivider divider) {
        // Consumes every mouse event at the divider so none bubbles on to the pane or its parents;
        // the specific handlers below still run on the divider itself.
        divider.addEventHandler(MouseEvent.ANY, MouseEvent::consume);
        // Drags are measured from the min width and scene X recorded at press time, not from the
        // previous drag event.
        divider.setOnMousePressed(event -> {
            divider.dragStartWidth = divider.target.getMinWidth();
            divider.dragStartX = event.getSceneX();
            divider.dragging = true;
            event.consume();
        });

        divider.setOnMouseDragged(evt -> {
            // A collapsed side ignores drags, but the event is still consumed below.
            if (!divider.getButton().collapsed) {
                if (divider.dragging) {
                    double xChange = evt.getSceneX() - divider.dragStartX;
                    // The right pane grows as the pointer moves left, so its delta is negated,
                    // e.g. a right pane at 200 dragged 30px left becomes 200 + (-30 * -1) = 230.
                    int mulVal = (divider.rightSide) ? -1 : 1;
                    double newWidth = Math.max(MIN_WIDTH, divider.dragStartWidth + (xChange * mulVal));
                    double totalWidth = getWidth();
                    double fixedWidth = 0;

                    // recalc the widths of every child of the hpane except the resizing panel to limit the maxWidth
                    for (Iterator<Node> iterator = getChildren().iterator(); iterator.hasNext(); ) {
                        Node next = iterator.next();
                        if (next == divider.target) {
                            continue;
                        }
                        // The center counts at its minimum, not its current width, so a side can
                        // squeeze it down to that minimum.
                        if (next == centerPane) {
                            fixedWidth += centerMinWidth;
                        } else {
                            // Hidden children count as 0; every child added in initialize is a
                            // Region, so the cast holds.
                            fixedWidth += next.isVisible() ? ((Region) next).getWidth() : 0;
                        }
                    }
                    // apply limit maxWidth
                    if (fixedWidth + newWidth > totalWidth) {
                        // E.g. pane width 600, dividers of 6 each, center minimum 50 and a visible
                        // right pane of 200 give fixed 262, so the left pane tops out at 338.
                        newWidth = totalWidth - fixedWidth;
                    }

                    // Equal min and max fix the width in the HBox; storing it too makes a later
                    // expand animation return to it.
                    divider.target.setMinWidth(newWidth);
                    divider.target.setMaxWidth(newWidth);
                    divider.target.getProperties().put(WIDTH_PROPERTY_KEY, newWidth);
                }
            }
            evt.consume();
        });
        divider.setOnMouseReleased(evt -> divider.dragging = false);

        divider.getButton().bindHover(divider);
    }

    /**
     * Clamps to at least 20, pins the left pane at that width and records it as the width expands
     * return to.
     */
    public void setLeftWidth(int width) {
        width = Math.max((int) MIN_WIDTH, width);
        leftPane.setMinWidth(width);
        leftPane.setMaxWidth(width);
        leftPane.getProperties().put(WIDTH_PROPERTY_KEY, (double) width);
    }

    /**
     * Only the drag limit reads this later; the center pane's own min width is copied from it in
     * initialize alone, so a later call moves just the drag cap.
     */
    public void setCenterMinWidth(double centerMinWidth) {
        this.centerMinWidth = centerMinWidth;
    }

    public double getCenterMinWidth() {
        return centerMinWidth;
    }

    /**
     * Replaces whatever the pane held with this single node.
     */
    public void setLeftContent(Node content) {
        leftPane.getChildren().clear();
        leftPane.getChildren().add(content);
    }

    public void setRightContent(Node content) {
        rightPane.getChildren().clear();
        rightPane.getChildren().add(content);
    }

    public void setCenterContent(Node content) {
        centerPane.getChildren().clear();
        centerPane.getChildren().add(content);
    }

    public void setRightWidth(int width) {
        width = Math.max((int) MIN_WIDTH, width);
        rightPane.setMinWidth(width);
        rightPane.setMaxWidth(width);
        rightPane.getProperties().put(WIDTH_PROPERTY_KEY, (double) width);
    }

    /**
     * Returns the stored width, not the live one: during or after a collapse it still reports the
     * last set or dragged width, or 0 if none was ever given.
     */
    public double getLeftWidth() {
        return ((double) leftPane.getProperties().get(WIDTH_PROPERTY_KEY));
    }

    public double getRightWidth() {
        return (double) rightPane.getProperties().get(WIDTH_PROPERTY_KEY);
    }

    public void collapseLeft() {
        applySideState(leftPane, leftDivider, leftSpacer, false);
    }

    public void expandLeft() {
        applySideState(leftPane, leftDivider, leftSpacer, true);
    }

    public void collapseRight() {
        applySideState(rightPane, rightDivider, rightSpacer, false);
    }

    public void expandRight() {
        applySideState(rightPane, rightDivider, rightSpacer, true);
    }

    /**
     * Hiding a side (expanded false) hides pane and divider and shows the spacer. Showing it
     * restores the divider but leaves the pane hidden while the divider carries the collapsed
     * style, so a side collapsed by its button comes back collapsed.
     */
    private void applySideState(StackPane sidePane, SashDivider divider, Region spacer, boolean expanded) {
        boolean collapsed = divider.getStyleClass().contains(COLLAPSED_STYLE);
        sidePane.setVisible(expanded && !collapsed);
        sidePane.setManaged(expanded && !collapsed);
        divider.setVisible(expanded);
        divider.setManaged(expanded);
        spacer.setVisible(!expanded);
        spacer.setManaged(!expanded);
    }

    public Region getLeftSpacer() {
        return leftSpacer;
    }

    public Region getRightSpacer() {
        return rightSpacer;
    }

    /**
     * Reads the divider's style class, which applyCollapse keeps equal to the button's flag.
     */
    public boolean isLeftCollapsed() {
        return leftDivider.getStyleClass().contains(COLLAPSED_STYLE);
    }

    public boolean isRightCollapsed() {
        return rightDivider.getStyleClass().contains(COLLAPSED_STYLE);
    }

    /**
     * Flips collapse at once without animation; widths are left alone, so the pane shows at
     * whatever min and max width it last had.
     */
    public void toggleLeftCollapse() {
        CollapseButton button = (CollapseButton) leftDivider.getChildren().get(0);
        button.applyCollapse(leftPane);
    }

    public void toggleRightCollapse() {
        CollapseButton button = (CollapseButton) rightDivider.getChildren().get(0);
        button.applyCollapse(rightPane);
    }

    /**
     * Runs the button's click handler with a null event, which the handler allows by skipping
     * consume, so this collapses or expands with animation.
     */
    public void triggerLeftButton(int rx) {
        CollapseButton button = (CollapseButton) leftDivider.getChildren().get(0);
        button.getOnMouseClicked().handle(null);
    }

    public void triggerRightButton(int rx) {
        CollapseButton button = (CollapseButton) rightDivider.getChildren().get(0);
        button.getOnMouseClicked().handle(null);
    }

    /**
     * Divider strip between a side pane and the center; its public fields carry drag state between
     * the press, drag and release handlers set up in setupDivider.
     */
    private static class SashDivider extends StackPane {
        public double dragStartWidth;
        public double dragStartX;
        public Region target;
        /**
         * True for the right divider, which inverts the drag direction and the hover class choice.
         */
        public boolean rightSide;
        public boolean dragging;

        public SashDivider(Region target, boolean rightSide) {
            this.target = target;
            this.rightSide = rightSide;
            getStyleClass().addAll("collapsable-pane-divider", rightSide ? "right" : "left");
        }

        /**
         * Relies on the CollapseButton being the first child, as added in initialize.
         */
        public CollapseButton getButton() {
            return (CollapseButton) getChildren().get(0);
        }
    }

    class CollapseButton extends StackPane {
        boolean collapsed;

        public CollapseButton(StackPane collapsable, HorizontalDirection startDir) {
            getStyleClass().add("collapse-button");

            this.collapsed = false;

            Region switchBtn = new Region();
            switchBtn.getStyleClass().add("collapse-arrow");
            getChildren().add(switchBtn);

            if (startDir == HorizontalDirection.LEFT) {
                getStyleClass().add(POINT_LEFT_STYLE);
            } else if (startDir == HorizontalDirection.RIGHT) {
                getStyleClass().add(POINT_RIGHT_STYLE);
            }

            setOnMouseClicked(evt -> {
                // Snapshot taken before applyCollapse may flip the flag, so the animation and
                // finish handler know which way this click goes.
                boolean localCollapsed = collapsed;
                // Collapsing shrinks from the current min width to 0; expanding grows from 0 to
                // the stored width. E.g. with stored width 200, collapsing runs 200, 100 at half
                // time, 0; expanding runs 0, 100, 200.
                double startWidth = collapsable.getMinWidth();
                double endWidth = (double) collapsable.getProperties().get(WIDTH_PROPERTY_KEY);

                // Expanding makes the pane visible and managed before the animation so its growth
                // shows; collapsing hides it only after the shrink finishes.
                if (collapsed) {
                    applyCollapse(collapsable);
                }

                Animation animation = new CollapseAnimation(this, localCollapsed, endWidth, startWidth, collapsable);
                animation.setOnFinished(event -> {
                    if (!localCollapsed) {
                        applyCollapse(collapsable);
                    }
                    // Forces a layout pass on the HBox so the final size takes effect at once.
                    collapsable.getParent().layout();
                });

                animation.play();

                if (evt != null) {
                    evt.consume();
                }
            });

            // to avoid conflict with the drag in the divider
            setOnMouseDragged(MouseEvent::consume);
        }

        /**
         * Shows the pane if it was collapsed and hides it otherwise, then flips the arrow and the
         * flag; the divider gets the collapsed style only in the collapsed state, and removing it
         * first stops it being added twice.
         */
        private void applyCollapse(StackPane collapsable) {
            getParent().getStyleClass().remove(COLLAPSED_STYLE);
            collapsable.setVisible(collapsed);
            collapsable.setManaged(collapsed);
            toggleArrow();
            collapsed = !collapsed;

            if (collapsed) {
                getParent().getStyleClass().add(COLLAPSED_STYLE);
            }
        }

        /**
         * With neither class present it adds point-left.
         */
        public void toggleArrow() {
            if (getStyleClass().contains(POINT_LEFT_STYLE)) {
                getStyleClass().remove(POINT_LEFT_STYLE);
                getStyleClass().add(POINT_RIGHT_STYLE);
            } else {
                getStyleClass().remove(POINT_RIGHT_STYLE);
                getStyleClass().add(POINT_LEFT_STYLE);
            }
        }

        public void bindHover(SashDivider divider) {
            // Adds hover-button-right when exactly one of rightSide and collapsed is true, else
            // hover-button-left: the left divider gives left when expanded and right when
            // collapsed, matching the way its arrow points.
            setOnMouseEntered(evt -> divider.getStyleClass().add(HOVER_BUTTON_PREFIX + ((divider.rightSide ^ collapsed) ? "right" : "left")));
            // Removes both names, since the collapse state may have changed while hovering.
            setOnMouseExited(evt -> {
                divider.getStyleClass().remove(HOVER_BUTTON_PREFIX + "left");
                divider.getStyleClass().remove(HOVER_BUTTON_PREFIX + "right");
            });
        }
    }
}
