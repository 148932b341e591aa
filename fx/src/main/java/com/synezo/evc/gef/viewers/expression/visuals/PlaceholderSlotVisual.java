package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;

/**
 * Visual that supports placeholders.  It holds a container for the normal node(s); placeholder nodes can be
 * placed before (index 0) and after (index 2) the normal container.
 */
public class PlaceholderSlotVisual extends HBox
{
    protected HBox container;

    public PlaceholderSlotVisual()
    {
        // Caches the rendered slot as a bitmap, favouring speed over quality when it is
        // transformed.
        this.setCache(true);
        this.setCacheHint(CacheHint.SPEED);

        // Configure the normal container
        container = new HBox();
        container.setAlignment(Pos.TOP_LEFT);
        // Keeps an empty slot at the 88 by 88 tile size.
        container.setMinSize(88d, 88d);
        getChildren().add(container);

        // Until a placeholder is placed, the container is the only child, at index 0.
        getStyleClass().add("smallText");
    }

    public HBox getContainer()
    {
        return container;
    }

    /**
     * Dims the container.
     *
     * @param dim true to dim.
     */
    public void setDimmed(boolean dim)
    {
        container.setOpacity(dim ? 0.25 : 1.0);
    }

    /**
     * Places the given node in the appropriate brackets.
     *
     * @param node The node with which to overlay the slot.
     * @param type Whether the node should be placed before or after the container.
     */
    public void placeNode(Node node, PlaceholderVisual.PlaceholderType type)
    {
        if (type.equals(PlaceholderVisual.PlaceholderType.BEFORE))
        {
            // A PlaceholderVisual at index 0 is replaced; otherwise index 0 holds the container
            // and the node is inserted ahead of it.
            if (getChildren().get(0) instanceof PlaceholderVisual)
            {
                getChildren().set(0, node);
            }
            else
            {
                getChildren().add(0, node);
            }
        }
        else if (type.equals(PlaceholderVisual.PlaceholderType.AFTER))
        {
            // Inserting at index 2 needs at least two children, so a BEFORE node must already be
            // at index 0; with only the container present, add(2, ...) throws
            // IndexOutOfBoundsException.
            if (getChildren().size() > 2 && getChildren().get(2) instanceof PlaceholderVisual)
            {
                getChildren().set(2, node);
            }
            else
            {
                getChildren().add(2, node);
            }
        }
        // Placed nodes start hidden and unmanaged, so they take no layout space until revealed.
        node.setVisible(false);
        node.setManaged(false);
    }

    /**
     * Reveals the given node by making it visible and managed.
     *
     * @param type The type of the node to reveal.
     * @param scene The parent used to calculate the horizontal viewport shift.
     * @return The number of pixels within the viewport by which the contents were revealed.
     */
    public double revealPlaceholder(PlaceholderVisual.PlaceholderType type, Parent scene)
    {
        double horizontalViewportShift;
        // A null type collapses both placeholders, so children 0 and 2 must both exist. Widths are
        // measured before hiding, because hidden nodes measure 0. For example, a visible BEFORE
        // node lying 30 px left of the viewport gives -30.
        if (type == null)
        {
            // Do not reveal anything, just return the right negative shift to calculate the viewport
            horizontalViewportShift = -measureHiddenWidth(getChildren().get(0), scene) -
                    measureHiddenWidth(getChildren().get(2), scene);

            getChildren().get(0).setVisible(false);
            getChildren().get(0).setManaged(false);
            getChildren().get(2).setVisible(false);
            getChildren().get(2).setManaged(false);
        }
        else
        {
            if (type.equals(PlaceholderVisual.PlaceholderType.BEFORE))
            {
                // Only a hidden node produces a shift; an already visible one returns 0.
                if (getChildren().get(0).isVisible() == false)
                {
                    getChildren().get(0).setVisible(true);
                    getChildren().get(0).setManaged(true);
                    // Measured after setVisible(true), since measureHiddenWidth returns 0 for
                    // invisible nodes.
                    horizontalViewportShift = measureHiddenWidth(getChildren().get(0), scene);
                } else
                {
                    horizontalViewportShift = 0d;
                }
            }
            else if (type.equals(PlaceholderVisual.PlaceholderType.AFTER))
            {
                if (getChildren().get(2).isVisible() == false)
                {
                    getChildren().get(2).setVisible(true);
                    getChildren().get(2).setManaged(true);
                    horizontalViewportShift = measureHiddenWidth(getChildren().get(2), scene);
                } else
                {
                    horizontalViewportShift = 0d;
                }
            } else
            {
                horizontalViewportShift = 0d;
            }
        }

        return horizontalViewportShift;
    }

    /**
     * Returns the node's width only when the node is visible and lies entirely left of the scene's
     * local bounds (maxX < minMinX would not do; it compares maxX to minX). Otherwise it returns
     * 0. Both bounds are in the scene's local coordinates: a node spanning -50..-20 against minX 0
     * gives 30.
     */
    private double measureHiddenWidth(Node node, Parent scene)
    {
        double width;
        if (node.isVisible())
        {
            Bounds viewportBoundsInScene = scene.getBoundsInLocal();
            Bounds placeholderBoundsInScene = scene.sceneToLocal(
                    node.localToScene(node.getBoundsInLocal()));
            if (placeholderBoundsInScene.getMaxX() < viewportBoundsInScene.getMinX())
            {
                // The placeholder will be off-screen, shift the scene to the left when it appears
                width = placeholderBoundsInScene.getWidth();
            } else
            {
                width = 0d;
            }
        } else
        {
            width = 0d;
        }
        return width;
    }
}
