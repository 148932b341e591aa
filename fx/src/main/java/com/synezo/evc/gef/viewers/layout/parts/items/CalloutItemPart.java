/*
 * Lays out a callout drawn by CalloutVisual: a box body plus a vertex, where the box takes a
 * percentage of the whole visual's width and height. On refresh and on every layout pass, the
 * model's base offsets, vertex location, vertex offset and box percentages are pushed into the
 * visual. Vertex handle parts anchored to this part are refreshed whenever the vertex settings
 * change. computeVisualSize turns a measured content size into a whole-callout size that reserves
 * room for the vertex. applyVisualSize writes the size and box percentages back into the model.
 * The positionPending flag is set by setCalloutLocation and cleared by computeVisualSize after one
 * use.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.visuals.CalloutVisual;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class CalloutItemPart
  extends
  AbstractShapeItemPart<CalloutVisual>
  implements
  ViewerBoundComposite
{

   public static final String CALLOUT_VERTEX_PROVIDER_KEY =
      "CALLOUT_VERTEX_PROVIDER";
   /**
    * While this flag is set, computeVisualSize takes the vertex space from the visual's current
    * percentages instead of the model's box percentages and preferred size.
    */
   private boolean positionPending;

   public CalloutItemPart()
   {

   }

   @Override
   protected CalloutVisual createVisualInstance()
   {
      return new CalloutVisual();
   }

   @Override
   public Callout getTargetTransform()
   {
      return (Callout) super.getTargetTransform();
   }

   @Override
   public Callout getLayoutModel()
   {
      return (Callout) super.getLayoutModel();
   }

   @Override
   protected void doRefreshVisual(CalloutVisual visual)
   {
      // The offsets and vertex settings are applied before the base refresh, so its layout pass
      // works with them.
      visual.setX(getTargetTransform().getBaseOffset1());
      visual.setY(getTargetTransform().getBaseOffset2());
      setCalloutLocation(getTargetTransform().getVertexLocation(),
        getTargetTransform().getVertexOffset(), getTargetTransform().getBoxWidth(),
        getTargetTransform().getBoxHeight());

      super.doRefreshVisual(visual);
   }

   @Override
   public void applyPadding(Region region, PaddingStyle paddingStyle)
   {
      // The region argument is ignored, and padding becomes the visual's padding insets, which the
      // sizing methods read back.
      getVisual().setPaddingInsets(new Insets(paddingStyle.getTop(),
        paddingStyle.getRight(), paddingStyle.getBottom(), paddingStyle.getLeft()));
   }

   @Override
   protected void updateLayout(CalloutVisual visual)
   {
      // A null visual stands for the part's own visual, which is synced before the base layout
      // measures it.
      updateCalloutVisual(visual != null ? visual : getVisual());
      super.updateLayout(visual);
   }

   private void updateCalloutVisual(CalloutVisual visual)
   {
      visual.setX(getTargetTransform().getBaseOffset1());
      visual.setY(getTargetTransform().getBaseOffset2());
      setCalloutLocation(getTargetTransform().getVertexLocation(),
        getTargetTransform().getVertexOffset(), getTargetTransform().getBoxWidth(),
        getTargetTransform().getBoxHeight());
   }

   /**
    * The last two arguments are the box width and height percentages, as both callers pass
    * getBoxWidth and getBoxHeight.
    */
   public void setCalloutLocation(Callout.CalloutVertexLocation location,
      double position, double x, double y)
   {
      positionPending = true;
      getVisual().setPercentWidth(x);
      getVisual().setPercentHeight(y);
      getVisual().setVertexLocation(location);
      getVisual().setOffset(position);
      // Anchored vertex handles are refreshed so they follow the new vertex geometry.
      for (IVisualPart<?> anchored : getAnchoredsUnmodifiable())
      {
         if (anchored instanceof CalloutVertexHandlePart)
         {
            anchored.refreshVisual();
         }
      }
   }

   public void setCalloutPosition(double position)
   {
      getVisual().setX(position);
      for (IVisualPart<?> anchored : getAnchoredsUnmodifiable())
      {
         if (anchored instanceof CalloutVertexHandlePart)
         {
            anchored.refreshVisual();
         }
      }
   }

   public void setCalloutSpread(double spread)
   {
      getVisual().setY(spread);
      for (IVisualPart<?> anchored : getAnchoredsUnmodifiable())
      {
         if (anchored instanceof CalloutVertexHandlePart)
         {
            anchored.refreshVisual();
         }
      }
   }

   @Override
   public void onPropertyChange(PropertyChangeEvent property)
   {
      if (property.getPropertyName().equals("vertex_moved"))
      {
         doRefreshVisual(getVisual());
      }
      super.onPropertyChange(property);
   }

   @Override
   protected void applyVisualSize(Dimension2D visualSize)
   {
      // Example: preferred width 200 with a body 50 wide gives 150. With text 100 and padding 5 on
      // each side, the width becomes 260.
      double modelWidth =
        getPreferredSize().width - getTargetTransform().getBodyWidth();
      double modelHeight =
        getPreferredSize().height - getTargetTransform().getBodyHeight();

      Insets paddingInsets = getVisual().getPaddingInsets() != null
         ? getVisual().getPaddingInsets()
         : new Insets(0);

      // The stroke is counted twice, once for each side.
      double borderStroke = getShape().getStrokeWidth();
      double width =
        visualSize.getWidth() + modelWidth + paddingInsets.getLeft()
              + paddingInsets.getRight();
      double height =
        visualSize.getHeight() + modelHeight + paddingInsets.getTop()
              + paddingInsets.getBottom();

      // Precondition: a rotation style must be present, because it is read without a null check.
      double rotation = getLookAndFeel().getRotationStyle().getAngle();

      // A rotated callout is moved so that its rotated top-left fits the new height, while the
      // bounds keep the model's API width.
      if (rotation != 0.0)
      {
         Rectangle bounds = new Rectangle(getTargetTransform().getApiLeft(),
           getTargetTransform().getApiTop(), getTargetTransform().getApiWidthPx(),
           getTargetTransform().getApiHeightPx());
         Point newTopLeft = GeometryUtils.getRotatedTopLeft(bounds,
           new Dimension(bounds.getWidth(), height), rotation);
         getLayoutModel().getStyle().getPositioningStyle().setX(newTopLeft.x);
         getLayoutModel().getStyle().getPositioningStyle().setY(newTopLeft.y);
      }

      double contentWidth = visualSize.getWidth() + paddingInsets.getLeft()
            + paddingInsets.getRight() + borderStroke + borderStroke;
      double contentHeight = visualSize.getHeight() + paddingInsets.getTop()
            + paddingInsets.getBottom() + borderStroke + borderStroke;
      double layoutWidth = width + borderStroke + borderStroke;
      double layoutHeight = height + borderStroke + borderStroke;

      // share of the whole callout taken by the body, without the vertex
      float contentWidthPercent =
        layoutWidth > 0 ? ((float) (contentWidth / layoutWidth)) * 100 : 100;
      float contentHeightPercent =
        layoutHeight > 0 ? ((float) (contentHeight / layoutHeight)) * 100 : 100;
      ElementLookAndFeel style = getLookAndFeel();

      if (style.getDimensionStyle().getWidth() != width)
      {
         if (style.getDimensionStyle().getWidthType()
           .equals(DimensionStyle.DimensionType.PERCENTAGE))
         {
            // Percentage widths are relative to the content bounds. The width is written whether
            // or not it changed.
            width = (width / getContentBounds().width) * 100;
         }
      }
      getLayoutModel().getStyle().getDimensionStyle().setWidth(width);
      if (style.getDimensionStyle().getHeight() != height)
      {
         if (style.getDimensionStyle().getHeightType()
           .equals(DimensionStyle.DimensionType.PERCENTAGE))
         {
            height = (height / getContentBounds().height) * 100;
         }
      }
      getLayoutModel().getStyle().getDimensionStyle().setHeight(height);
      // The model's box percentages are written first, and the visual is then resynced from the
      // model. The resize-pending flag is cleared last.
      getLayoutModel().setBoxWidth(contentWidthPercent);
      getLayoutModel().setBoxHeight(contentHeightPercent);
      getVisual().setVertexLocation(getTargetTransform().getVertexLocation());
      getVisual().setOffset(getTargetTransform().getVertexOffset());
      getVisual().setPercentHeight(getTargetTransform().getBoxHeight());
      getVisual().setPercentWidth(getTargetTransform().getBoxWidth());
      getVisual().setX(getTargetTransform().getBaseOffset1());
      getVisual().setY(getTargetTransform().getBaseOffset2());
      getLayoutModel().setResizePending(false);
   }

   @Override
   protected Dimension2D computeVisualSize(Dimension2D visualSize,
      Size minSize)
   {
      double minSpaceX;
      double minSpaceY;

      if (positionPending)
      {
         // Example: a minimum width of 200 with the visual at 75 percent reserves 200 - 150 = 50
         // for the vertex.
         minSpaceX = minSize.width * (getVisual().getPercentWidth() / 100);
         minSpaceY = minSize.height * (getVisual().getPercentHeight() / 100);

         minSpaceX = minSize.width - minSpaceX;
         minSpaceY = minSize.height - minSpaceY;
         positionPending = false;
      }
      else
      {
         // Example: a preferred width of 200 with a box width of 80 percent reserves 200 * 0.2 =
         // 40.
         minSpaceX =
            getPreferredSize().width
                  * ((100 - getTargetTransform().getBoxWidth()) / 100);
         minSpaceY =
            getPreferredSize().height
                  * ((100 - getTargetTransform().getBoxHeight()) / 100);
      }

      Insets insets = ((PeerStackPane) getVisual()).getOuterPane().getInsets();
      double borderStroke = getShape().getStrokeWidth();
      Insets paddingInsets = getVisual().getPaddingInsets() != null
         ? getVisual().getPaddingInsets()
         : new Insets(0);
      Dimension2D layoutSize = new Dimension2D(
        visualSize.getWidth() + paddingInsets.getLeft()
              + paddingInsets.getRight() + borderStroke + borderStroke
              + minSpaceX,
        visualSize.getHeight() + paddingInsets.getTop()
              + paddingInsets.getBottom() + borderStroke + borderStroke
              + minSpaceY);

      Dimension2D contentSize = new Dimension2D(visualSize.getWidth()
            + paddingInsets.getLeft() + paddingInsets.getRight() + borderStroke
            + borderStroke,
        visualSize.getHeight() + paddingInsets.getTop()
              + paddingInsets.getBottom() + borderStroke + borderStroke);

      // Example: content 150 wide in a layout 200 wide sets the visual to 75 percent, which
      // applyVisualSize can later store in the model.
      getVisual()
        .setPercentWidth((contentSize.getWidth() * 100) / layoutSize.getWidth());
      getVisual().setPercentHeight(
        (contentSize.getHeight() * 100) / layoutSize.getHeight());

      // The outer pane's insets are added to give the full size of the visual.
      return new Dimension2D(
        layoutSize.getWidth() + insets.getLeft() + insets.getRight(),
        layoutSize.getHeight() + insets.getTop() + insets.getBottom());
   }

   @Override
   protected boolean isLayoutActive()
   {
      return true;
   }

   @Override
   public Object getContent()
   {
      return getTargetTransform();
   }

   @Override
   public ModelElement getTransform()
   {
      return getTargetTransform();
   }

}
