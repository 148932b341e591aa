/*
 * Places a ScrollPane in the inner pane with a plain Pane as its scroll content, and gives it a
 * custom skin that styles both scroll bars and drops the space key binding. When the scroll pane's
 * layout_figure_property entry names the FREE layout type, the content's preferred size stretches
 * to cover all managed children, so the scroll range follows where children were placed. Scroll
 * bar policies arrive as integer codes. Bar visibility is read from the skin when one exists and
 * from the policies otherwise.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.utils.ScrollBarStyler;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.sun.javafx.scene.control.behavior.ScrollPaneBehavior;
import com.sun.javafx.scene.control.inputmap.KeyBinding;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.ScrollPaneSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Rectangle;

public class ScrollPaneContainer extends PaneHolder {

    private class FreeLayoutScrollSkin extends ScrollPaneSkin {

        private class NoSpaceScrollBehavior extends ScrollPaneBehavior {
            public NoSpaceScrollBehavior(ScrollPane pane) {
                super(pane);
                // Removing the SPACE key-pressed mapping means this behavior no longer turns space
                // presses into scrolling.
                removeMapping(new KeyBinding(KeyCode.SPACE, KeyEvent.KEY_PRESSED));
            }
        }

        public FreeLayoutScrollSkin(ScrollPane pane) {
            super(pane);

            // Styling is installed on both bars as soon as the skin is built; the flag passed is
            // true only for the vertical bar.
            ScrollBarStyler.installScrollBarStyling(getHorizontalScrollBar(), false);
            ScrollBarStyler.installScrollBarStyling(getVerticalScrollBar(), true);
        }

        protected ScrollPaneBehavior createBehavior(ScrollPane scrollPane) {
            return new NoSpaceScrollBehavior(scrollPane);
        }

        protected void scrollBoundsIntoView(Bounds bounds) {

        }

    }

    /**
     * The scroll content. The scroll pane's skin sizes its content by the content's preferred
     * size, so free layout is applied here: the size is the union of managed children's
     * parent-space bounds, at least the scroll pane's pref size; e.g. children spanning x 10 to
     * 300 with pref width 200 give width 300.
     */
    protected class FreeLayoutPane extends Pane {

        @Override
        protected double computePrefWidth(double height) {
            // Outside free layout, the standard Pane computation is used.
            if (isFreeLayout()) {
                return Math.max(computeChildrenSpan(true), getScrollPane().getPrefWidth());
            }
            return super.computePrefWidth(height);
        }

        @Override
        protected double computePrefHeight(double width) {
            if (isFreeLayout()) {
                return Math.max(computeChildrenSpan(false), getScrollPane().getPrefHeight());
            }
            return super.computePrefHeight(width);
        }

        /**
         * Free layout is on only when the property entry equals the FREE type name; a missing
         * entry compares unequal and gives false.
         */
        private boolean isFreeLayout() {
            return (LayoutStyle.LayoutType.FREE.name()).equals(getScrollPane().getProperties().get("layout_figure_property")); // FREE DIVISIONS
        }

        /**
         * Unmanaged children are skipped. The bounds start at 0, so the span always includes the
         * origin: a child from x 50 to 120 gives 120, and one from -20 to 30 gives 50. Layout
         * bounds are mapped through each child's transforms, so moved or scaled children count at
         * their extent in parent space.
         */
        private double computeChildrenSpan(boolean horizontal) {
            List<Node> children = getChildrenUnmodifiable();

            double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
            int cSize = children.size();
            for (int i = 0; i < cSize; i++) {
                Node n = children.get(i);
                if (n.isManaged()) {

                    // convert to parent bounding
                    Rectangle bounds = NodeUtils.localToParent(n, FX2Geometry.toRectangle(n.getLayoutBounds())).getBounds();

                    x1 = Math.min(x1, bounds.getX());
                    x2 = Math.max(x2, bounds.getX() + bounds.getWidth());

                    y1 = Math.min(y1, bounds.getY());
                    y2 = Math.max(y2, bounds.getY() + bounds.getHeight());
                }
            }

            return horizontal ? x2 - x1 : y2 - y1;
        }
    }

    public class ScrollPaneHost extends ScrollPane {

        public ScrollPaneHost() {
            super();

            parentProperty().addListener((observable, oldParent, newParent) -> {
                onParentChanged(observable, oldParent, newParent);
            });
        }

        /**
         * Every default skin for this scroll pane is the free-layout skin, with styled bars and no
         * space key binding.
         */
        @Override
        protected Skin<?> createDefaultSkin() {
            return new FreeLayoutScrollSkin(this);
        }

        private void onParentChanged(ObservableValue<?> observable, Parent oldParent, Parent newParent) {
            if (newParent != null) {
                if (getSkin() == null) {
                    createDefaultSkin();
                }
            }
        }
    }

    protected ScrollPane scrollPane = new ScrollPaneHost();

    public ScrollPaneContainer() {
        // A zero minimum lets the scroll pane shrink with its host instead of forcing the host to
        // stay larger.
        scrollPane.setMinSize(0, 0);

        // scroll content
        content = new FreeLayoutPane();
        scrollPane.setContent(content);
        getInnerPane().getChildren().add(scrollPane);
        // The preferred size is bound to the inner pane's size, so the scroll pane always tracks
        // the container.
        scrollPane.prefWidthProperty().bind(innerPane.widthProperty());
        scrollPane.prefHeightProperty().bind(innerPane.heightProperty());
    }


    /**
     * After changing the policies, the view scrolls back to the top left and is laid out at once,
     * so the skin can recompute bar visibility before the visibility checks below are called.
     */
    public void setScrollBarPolicies(int hPolicy, int vPolicy) {
        scrollPane.setHbarPolicy(toScrollBarPolicy(hPolicy));
        scrollPane.setVbarPolicy(toScrollBarPolicy(vPolicy));
        scrollPane.setHvalue(0);
        scrollPane.setVvalue(0);
        scrollPane.layout();
    }

    /**
     * Codes 0 and 3, and any unknown code, map to NEVER; 1 maps to AS_NEEDED and 2 maps to ALWAYS.
     */
    private ScrollPane.ScrollBarPolicy toScrollBarPolicy(int exportPolicy) {
        if (exportPolicy == 0)
            return ScrollPane.ScrollBarPolicy.NEVER;
        if (exportPolicy == 1)
            return ScrollPane.ScrollBarPolicy.AS_NEEDED;
        if (exportPolicy == 2)
            return ScrollPane.ScrollBarPolicy.ALWAYS;
        if (exportPolicy == 3)
            return ScrollPane.ScrollBarPolicy.NEVER;
        return ScrollPane.ScrollBarPolicy.NEVER;
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }


    /**
     * With a skin, this reports the bar's actual visibility, which under AS_NEEDED depends on the
     * content size. Without a skin, it falls back to the policy and counts AS_NEEDED as visible.
     */
    public boolean isVerticalBarVisible() {
        if (scrollPane.getSkin() != null) {
            return ((ScrollPaneSkin)scrollPane.getSkin()).getVerticalScrollBar().isVisible();
        } else {
            return !scrollPane.getVbarPolicy().equals(ScrollPane.ScrollBarPolicy.NEVER);
        }
    }

    public boolean isHorizontalBarVisible() {
        if (scrollPane.getSkin() != null) {
            return ((ScrollPaneSkin)scrollPane.getSkin()).getHorizontalScrollBar().isVisible();
        } else {
            return !scrollPane.getHbarPolicy().equals(ScrollPane.ScrollBarPolicy.NEVER);
        }
    }

    public boolean hasVisibleBar() {
        return isVerticalBarVisible() || isHorizontalBarVisible();
    }
}
