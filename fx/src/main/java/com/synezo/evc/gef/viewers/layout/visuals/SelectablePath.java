/*
 * A pane that draws a path above a child container and picks it through a wider transparent twin
 * when the drawn stroke is thin. Both paths get the same elements from setPathElements; picks
 * reach pickInternal through the PickHelper delegate installed when the class loads, and applyMask
 * can clip the child container to the path's shape.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.PickRay;
import com.sun.javafx.scene.input.PickResultChooser;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.StrokeType;

public class SelectablePath extends PeerStackPane
{
    public static final double HIT_WIDTH = 8.0;

    static
    {
	// The delegate casts each node it is given, so it assumes every node handed to it is a
	// SelectablePath.
	PickHelper.setDelegate(new PickHelper.PickDelegate()
	{
	    @Override
	    public void pick(Node node, PickRay pickRay, PickResultChooser resultChooser)
	    {
		((SelectablePath) node).pickInternal(pickRay, resultChooser);
	    }
	});
    }

    private Path visiblePath;
    private Path hitPath;
    private PeerStackPane childContainer;

    public SelectablePath()
    {
	PickHelper.registerHelper(this);

	visiblePath = new Path();
	visiblePath.setStroke(Color.BLACK);
	// At width 10 the stroke is not thinner than HIT_WIDTH (8), so picking uses this path until
	// the width is set below 8.
	visiblePath.setStrokeWidth(10);
	visiblePath.setPickOnBounds(false);
	visiblePath.setFill(null);

	hitPath = new Path();
	hitPath.setStroke(Color.TRANSPARENT);
	hitPath.setStrokeWidth(HIT_WIDTH);
	hitPath.setPickOnBounds(false);
	hitPath.setFill(null);
	// Unmanaged, so it stays out of the pane's size computation; its layout offsets follow the
	// visible path's so both outlines coincide.
	hitPath.setManaged(false);
	hitPath.layoutXProperty().bind(visiblePath.layoutXProperty());
	hitPath.layoutYProperty().bind(visiblePath.layoutYProperty());

	Pane pathPane = new Pane();
	pathPane.getChildren().addAll(visiblePath, hitPath);

	childContainer = new PeerStackPane();
	// Index 0 puts the child container beneath the path pane, so the paths draw over the children.
	super.getOuterPane().getChildren().add(0, childContainer);
	super.getOuterPane().getChildren().add(1, pathPane);
    }

    public void setPathElements(List<PathElement> elements)
    {
	visiblePath.getElements().clear();
	visiblePath.getElements().setAll(elements);

	hitPath.getElements().clear();
	hitPath.getElements().setAll(elements);
	hitPath.getTransforms().clear();
    }

    public Path getHitPath()
    {
	return hitPath;
    }

    public Path getVisiblePath()
    {
	return visiblePath;
    }

    // Thin strokes are picked through the wider transparent hit path
    private void pickInternal(PickRay pickRay, PickResultChooser resultChooser)
    {
	// Example: a stroke of 3 with the hit path visible picks along the 8-wide hit stroke; a stroke
	// of 10 picks the visible path itself.
	if (this.getPath().getStrokeWidth() < HIT_WIDTH && hitPath.isVisible())
	{
	    PickHelper.pickNode(hitPath, pickRay, resultChooser);
	} else
	{
	    PickHelper.pickNode(this.getPath(), pickRay, resultChooser);
	}
    }

    public PeerStackPane getChildContainer()
    {
	return this.childContainer;
    }

    private void setClipPath(Path clipPath)
    {
	this.getChildContainer().setClip(clipPath);
    }

    public Path getPath()
    {
	return visiblePath;
    }

    public void applyMask(FillRule rule, boolean cover)
    {
	setClipPath(createMask(this.getPath(), rule, cover));
    }

    /**
     * The mask keeps the base path's outline and layout offset with a white fill and no stroke;
     * the fill rule decides which enclosed regions the clip keeps.
     */
    public Path createMask(Path basePath, FillRule fillRule, boolean coverBounds)
    {
	Path mask = new Path();
	mask.getElements().clear();
	mask.getElements().setAll(basePath.getElements());
	mask.setStroke(null);
	mask.setStrokeType(StrokeType.INSIDE);
	mask.setFill(Color.WHITE);
	mask.setLayoutX(basePath.getLayoutX());
	mask.setLayoutY(basePath.getLayoutY());
	mask.setFillRule(fillRule);

	return mask;
    }

    public void setHighlighted(boolean highlighted)
    {
   	hitPath.setFill(highlighted ? Color.TRANSPARENT : null);
   	getPath().setFill(highlighted ? Color.TRANSPARENT : null);
    }

}
