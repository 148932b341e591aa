/*
 * Adapts an item part to a ShapeContainer visual. The shape holder serves as the background
 * region, the outer pane as the margin region, and the PeerStackPane's inner pane as the padding
 * region, while the border is drawn as the shape's stroke. Sizing keeps the container's resize in
 * step with the preferred size, both after clamping and after each layout pass. A measured size
 * has the border widths taken off before the base class applies it.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.gef.viewers.layout.visuals.ShapeContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import javafx.geometry.Dimension2D;
import javafx.scene.layout.Region;
import javafx.scene.shape.Shape;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;

public abstract class AbstractShapeItemPart<T extends ShapeContainer<? extends Shape>>
  extends ResizableItemPart<T>
{

   public static final String SHAPE_OUTLINE_PROVIDER_KEY = "SHAPE_OUTLINE_PROVIDER";

   public Shape getShape()
   {
      return getVisual().getShapeNode();
   }

   @Override
   public Region getBackgroundRegion()
   {
      return getVisual().getShapeHolder();
   }

   @Override
   public Region getPaddingRegion()
   {
      // Precondition: the visual must also be a PeerStackPane, or this cast throws
      // ClassCastException.
      return ((PeerStackPane) getVisual()).getInnerPane();
   }

   @Override
   public Region getMarginRegion()
   {
      return getVisual().getOuterPane();
   }

   @Override
   public void applyBorder(Region region, BorderStyle borderStyle)
   {
      // The region argument is ignored, because a shape's border is its stroke and not a region
      // border.
      FxStyleUtils.applyStroke(getShape(), borderStyle);
   }

   /**
    * The body is left empty on purpose, so the base behaviour does not run for shapes.
    */
   @Override
   protected void clearPreferredSize(Size contentSize)
   {}

   @Override
   public void clampSize(Point location, Size size)
   {
      // The preferred size is read before the base clamp so that a change can be detected
      // afterwards.
      double prevWidth = getVisual().getPrefWidth();
      double prevHeight = getVisual().getPrefHeight();
      super.clampSize(location, size);

      // keep the shape in sync when the preferred size changed
      if (prevWidth != getVisual().getPrefWidth()
            || prevHeight != getVisual().getPrefHeight())
      {
         getVisual().resize(new Dimension(getVisual().getPrefWidth(),
           getVisual().getPrefHeight()));
      }
   }

   @Override
   public Region getVisualRegion()
   {
      return getVisual();
   }

   @Override
   protected void updateLayout(T visual)
   {
      super.updateLayout(visual);
      Size newSize = withFeedbackOffset(getPreferredBounds());
      // a null visual is the part's own, as the base method takes it (refreshLayout passes null)
      (visual != null ? visual : getVisual()).resize(new Dimension(newSize.width, newSize.height));
   }

   @Override
   protected void doRefreshVisual(T visual)
   {
      super.doRefreshVisual(visual);
      // updateLayout runs after the base refresh, so the shape is resized to the bounds that the
      // refresh just produced.
      updateLayout(visual);
   }

   @Override
   protected void applyVisualSize(Dimension2D size)
   {
      // Example: a measured size of 100x50 with left 2, right 3, top 1 and bottom 1 borders
      // reaches the base class as 95x48.
      double width = size.getWidth();
      double height = size.getHeight();
      BorderStyle border = getLookAndFeel().getBorderStyle();
      width =
            width - (border.getLeftWidth() + border.getRightWidth());
      height = height
            - (border.getTopWidth() + border.getBottomWidth());
      super.applyVisualSize(new Dimension2D(width, height));
   }

}
