/*
 * Draws the drag ghost for image items. It keeps the inherited outline and also paints the item's
 * image, stretched over the ghost's area, at 0.2 opacity. The background image is built in
 * setPart, so setPart must run before the first refresh.
 */
package com.synezo.evc.gef.viewers.layout.visuals.ghostFigure;

import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;

import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;

import org.eclipse.gef.fx.nodes.GeometryNode;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Class that defines the dragging ghost figure of images.
 *
 */
public class ImageGhostFigure extends GhostFigure {

  /**
   * Built from the part's image when setPart is called. A refresh reuses it.
   */
  private BackgroundImage backgroundImage;

  @Override
  protected GeometryNode<IGeometry> doCreateVisual() {
    return super.doCreateVisual();
  }

  @Override
  protected void doRefreshVisual(GeometryNode<IGeometry> visual) {
    super.doRefreshVisual(visual);
    // Each refresh replaces the background after the parent has set the geometry. The 0.2 opacity
    // applies to the whole node, border included.
    visual.setBackground(new Background(backgroundImage));
    visual.setOpacity(0.2);
  }

  @Override
  public SimpleItemPart2 getPart() {
    // The cast holds only for SimpleItemPart2 parts. The factory creates this class only for such
    // parts.
    return (SimpleItemPart2) super.getPart();
  }

  @Override
  public void setPart(IVisualPart<? extends Node> part) {
    super.setPart(part);
    // A width and height of 1 taken as percentages mean 100% of the node's area. With contain and
    // cover off, the image is stretched to fill the whole area.
    BackgroundSize size = new BackgroundSize(1, 1, true, true, false, false);
    backgroundImage = new BackgroundImage(getPart().getVisual().getImage(),
        BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER, size);
  }
}
