/*
 * Edit policy that lets the user drag a callout's arrow vertex and its two base points, showing a
 * live preview while dragging and building a command on drop. During a drag, showSourceFeedback
 * sends bendpoint moves to the vertex or base-point preview, which reshape one CalloutFigure made
 * by createDragSourceFeedbackFigure. getCommand turns the same request into ResizeCalloutVertex or
 * MoveCalloutBasePoint. The vertex preview and command both run computeBoxBounds,
 * computeVertexPosition, computeVertexLocation, computeExpandedBounds and
 * computeVertexOffsetPercent in that order, so the preview matches what is committed. Several
 * helpers cast the host figure to RotatableFigure and use its unrotated bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.Commands.MoveCalloutBasePoint;
import com.synezo.evc.igu.Commands.ResizeCalloutVertex;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CalloutFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.CalloutRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.PolicyRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class CalloutResizePolicy extends ResizableEditPolicy {

   /**
    * Initially -1.
    */
   public int dragStartX = -1;

   /**
    * Initially -1.
    */
   public int dragStartY = -1;
   protected Figure feedbackFigure;
   protected int handleStyle = 1;

   @Override
   public void deactivate() {
      // Removes a leftover feedback figure before the base class deactivates, and nulls the field
      // so a second call does nothing.
      if (feedbackFigure != null) {
         removeFeedback(feedbackFigure);
         feedbackFigure = null;
      }
      super.deactivate();
   }

   @Override
   protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
      // no change bounds feedback for callouts
   }

   /**
    * computes the size delta of a resize request on a rotated host figure
    */
   protected Dimension computeResizeDelta(ChangeBoundsRequest request) {
      Dimension sizeDelta = request.getSizeDelta();
      Point moveDelta = request.getMoveDelta();
      Dimension resize = new Dimension();
      // Only a rotated RotatableFigure gets a delta: the move and size deltas are applied to a
      // copy of its unrotated bounds, and RotationGeometry turns old bounds, new bounds and angle
      // into the delta; otherwise the zero Dimension built above is returned.
      if (getHostFigure() instanceof RotatableFigure && ((RotatableFigure) getHostFigure()).isRotated()) {
         RotatableFigure hostFigure = (RotatableFigure) getHostFigure();
         EVCBounds lastBounds = GefHelpers.toEVCBounds(hostFigure.getUnrotatedBounds());

         EVCBounds newBounds = new EVCBounds(lastBounds);
         newBounds.x += moveDelta.x;
         newBounds.y += moveDelta.y;
         newBounds.width += sizeDelta.width;
         newBounds.height += sizeDelta.height;

         EVCDimension resizeRes = RotationGeometry.resizeDelta(lastBounds, newBounds, hostFigure.getAngle());
         resize.width = resizeRes.width;
         resize.height = resizeRes.height;
      }
      return resize;
   }

   @Override
   protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {
      super.eraseChangeBoundsFeedback(request);
   }

   public Command getCommand(Request request) {
      // Only bendpoint moves produce a command; every other request type, resize included, gets
      // null. A CalloutRequest drags the vertex, a PolicyRequest drags a base point, and either
      // one with no edit parts is left to the base class.
      if (request.getType().equals(REQ_MOVE_BENDPOINT)) {
         if (request instanceof CalloutRequest) {
            if (((CalloutRequest) request).getEditParts() == null) {
               return super.getCommand(request);
            }
            return createVertexCommand((CalloutRequest) request);
         } else if (request instanceof PolicyRequest) {
            if (((PolicyRequest) request).getEditParts() == null) {
               return super.getCommand(request);
            }
            return createBasePointCommand((PolicyRequest) request);
         }
      }
      return null;
   }

   /**
    * creates the command to resize the form
    * @param request the resize request
    * @return the command
    */
   private Command createVertexCommand(CalloutRequest request) {
      // Same computation chain as showVertexDragFeedback, so the committed bounds, vertex side and
      // offset equal the last preview.
      Callout callout = (Callout) getHost().getModel();
      Rectangle originalBounds = computeBoxBounds(callout);

      Point newPos = computeVertexPosition(callout, request.getMoveDelta());

      CalloutVertexLocation newVertexLocation = computeVertexLocation(request, originalBounds, newPos,
            callout.getVertexLocation());

      Rectangle newBounds = computeExpandedBounds(originalBounds, newPos, newVertexLocation);

      float offsetPercent = computeVertexOffsetPercent(callout, newVertexLocation, newPos, newBounds);

      // Corrects the new unrotated bounds by the offset RotationGeometry derives from the angle,
      // so a rotated callout grows in place instead of shifting.
      if (getHostFigure() instanceof RotatableFigure) {
         Rectangle origBounds = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy();

         EVCDimension resize = RotationGeometry.resizeDelta(GefHelpers.toEVCBounds(origBounds),
               GefHelpers.toEVCBounds(newBounds), ((RotatableFigure) getHostFigure()).getAngle());
         newBounds.translate(resize.width, resize.height);

      }
      // Under a FreeformLayout the bounds stay as computed; under any other layout they become
      // relative to the parent's client area, e.g. a client area starting at (10,5) turns x 60, y
      // 40 into 50, 35.
      if (!(getHostFigure().getParent().getLayoutManager() instanceof FreeformLayout)) {
         Rectangle clientArea = getHostFigure().getParent().getClientArea();
         Point topLeft = clientArea.getLocation();
         newBounds.translate(-topLeft.x, -topLeft.y);
      }

      return new ResizeCalloutVertex(getHost().getModel(), newBounds, request, newVertexLocation, offsetPercent);

   }

   /**
    * creates the command to move a base point
    * @param request the move request
    * @return the command
    */
   private Command createBasePointCommand(PolicyRequest request) {
      return new MoveCalloutBasePoint(getHost().getModel(), request);

   }

   protected void addSelectionHandles() {
      // Clears handles from an earlier call first, so re-selecting does not stack duplicate
      // handles on the layer.
      removeSelectionHandles();

      // Handles go on the named special-handles layer, and removeSelectionHandles must look up the
      // same name.
      IFigure layer = getLayer("specialHandlersLayer");
      handles = createSelectionHandles();
      for (int i = 0; i < handles.size(); i++) {
         layer.add((IFigure) handles.get(i));
      }

   }

   protected void removeSelectionHandles() {
      // With no handles added there is nothing to remove; nulling the list afterwards makes a
      // repeat call return here.
      if (handles == null) {
         return;
      }

      IFigure layer = getLayer("specialHandlersLayer");
      for (int i = 0; i < handles.size(); i++) {
         layer.remove((IFigure) handles.get(i));
      }
      handles = null;
   }

   protected List createSelectionHandles() {
      List handleList = new ArrayList();
      // Outside the main navigation viewer the list stays empty, so the callout shows no handles
      // there.
      if (isMainViewer()) {
         HandleFactory.addBaseHandles((GraphicalEditPart) getHost(), handleList, getHost().getDragTracker(null));
      }
      return handleList;
   }

   private boolean isMainViewer() {
      // True only when the viewer is a NavigationViewer whose mode is MAIN.
      if (!(getHost().getViewer() instanceof NavigationViewer)
            || ((NavigationViewer) getHost().getViewer()).getMode() != ViewerKind.MAIN) {
         return false;
      }
      return true;
   }

   public EditPart getTargetEditPart(Request request) {
      // The host answers selection and marquee requests itself; every other request type gets
      // null, so this policy does not claim it.
      if (REQ_SELECTION.equals(request.getType()) || "REQ-MARQUEE".equals(request.getType())) {
         return getHost();
      }
      return null;
   }

   /**
    * callout feedback figure
    */
   protected IFigure createDragSourceFeedbackFigure() {
      // Preview callout built from the model. The figure's setters carry callout values: arrowX
      // holds the vertex offset, arrowY the box height, arrowWidth the box width, arrowHeight base
      // offset 1 and cornerRadius base offset 2; both drag-preview methods update these same
      // slots.
      CalloutFigure figure = new CalloutFigure();
      FigureStyleUtil.applyDefaultCanvasStyle(figure);
      figure.setLineStyle(3);
      figure.setForegroundColor(ThemeResources.colorHex21C0C0);

      figure.setBounds(getInitialFeedbackBounds());
      figure.translateToAbsolute(figure.getBounds().getCopy());
      Callout calloutModel = (Callout) getHost().getModel();
      figure.setVertexLocation(calloutModel.getVertexLocation());
      figure.setArrowX(calloutModel.getVertexOffset());
      figure.setArrowY(calloutModel.getBoxHeight());
      figure.setArrowWidth(calloutModel.getBoxWidth());
      figure.setArrowHeight(calloutModel.getBaseOffset1());
      figure.setCornerRadius(calloutModel.getBaseOffset2());
      figure.setBorderWidth((int) calloutModel.getLookNFeel().getBorderStyle().getTopWidth());

      // Added to the feedback layer at once; the base class caches what
      // getDragSourceFeedbackFigure returns, so this runs once per drag.
      addFeedback(figure);

      return figure;
   }

   protected IFigure getFeedbackLayer() {
      // The scaled feedback layer zooms together with the diagram content.
      return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
   }

   public void clearFeedbackFigure(Request request) {
      if (feedbackFigure != null) {
         removeFeedback(feedbackFigure);
      }
      feedbackFigure = null;
   }

   protected void removeFeedback(IFigure figure) {
      // Only a figure that is still a child of the feedback layer is removed, because draw2d's
      // remove throws for a figure that is not a child; this lets deactivate, clearFeedbackFigure
      // and eraseSourceFeedback overlap.
      if (getFeedbackLayer().getChildren().contains(figure)) {
         super.removeFeedback(figure);
      }
   }

   /**
    * shows the drag feedback for vertex and base point moves
    */
   public void showSourceFeedback(Request request) {
      // The base class handles its own request types first; bendpoint moves then add the callout
      // preview.
      super.showSourceFeedback(request);
      
      
      if (request.getType().equals(REQ_MOVE_BENDPOINT)) {
         if (request instanceof CalloutRequest) {
            showVertexDragFeedback((CalloutRequest) request);

         } else if (request instanceof PolicyRequest) {
            showBasePointDragFeedback((PolicyRequest) request);
         }
      }
   }

   /**
    * shows the feedback for the vertex drag
    * @param request the move request
    */
   protected void showVertexDragFeedback(CalloutRequest request) {
      // The cached preview figure from createDragSourceFeedbackFigure is reshaped here on every
      // mouse move rather than rebuilt.
      CalloutFigure feedback = (CalloutFigure) getDragSourceFeedbackFigure();

      Point newLocation = request.getMoveDelta().getCopy();
      Callout callout = (Callout) getHost().getModel();

      Rectangle originalBounds = computeBoxBounds(callout);

      Point newPos = computeVertexPosition(callout, newLocation);

      CalloutVertexLocation newVertexLocation = computeVertexLocation(request, originalBounds, newPos,
            callout.getVertexLocation());

      Rectangle newBounds = computeExpandedBounds(originalBounds, newPos, newVertexLocation);

      float offsetPercent = computeVertexOffsetPercent(callout, newVertexLocation, newPos, newBounds);

      // Box size as a percentage of the expanded bounds, e.g. box height 50 in bounds grown to 80
      // gives 62.5; a zero dimension leaves the value at 1.
      float newValueY = 1;
      float newValueX = 1;
      if (newBounds.height > 0) {
         newValueY = originalBounds.height * 100.0F / newBounds.height;
      }
      if (newBounds.width > 0) {
         newValueX = originalBounds.width * 100.0F / newBounds.width;
      }
      feedback.setVertexLocation(newVertexLocation);
      feedback.setArrowX(offsetPercent);
      feedback.setArrowY(newValueY);
      feedback.setArrowWidth(newValueX);

      // Same rotation correction as createVertexCommand, so preview and command bounds agree.
      if (getHostFigure() instanceof RotatableFigure) {
         Rectangle origBounds = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy();

         EVCDimension resize = RotationGeometry.resizeDelta(GefHelpers.toEVCBounds(origBounds),
               GefHelpers.toEVCBounds(newBounds), ((RotatableFigure) getHostFigure()).getAngle());
         newBounds.translate(resize.width, resize.height);

      }

      // Moves the bounds from host coordinates to absolute and then into the feedback layer's
      // coordinates, so zoom and scrolling line up.
      getHostFigure().translateToAbsolute(newBounds);
      feedback.translateToRelative(newBounds);
      // Bounds and rotation are applied only for a RotatableFigure; width and height are held at
      // least 1 so the preview never collapses.
      if (getHostFigure() instanceof RotatableFigure) {
         if (newBounds.width <= 1) {
            newBounds.width = 1;
         }
         if (newBounds.height <= 1) {
            newBounds.height = 1;
         }
         feedback.setBounds(newBounds);

         if (getHostFigure() instanceof RotatableFigure) {
            ((TranslucentFigure) feedback).setRotation(newBounds, ((RotatableFigure) getHostFigure()).getAngle());
         }

      }

      feedback.repaint();
      feedback.validate();
   }

   /**
    * shows the feedback for the base point drag
    * @param request the move request
    */
   protected void showBasePointDragFeedback(PolicyRequest request) {
      IFigure feedback = getDragSourceFeedbackFigure();
      CalloutFigure feedbackFigure = (CalloutFigure) feedback;

      // The move delta and the host's unrotated bounds are both converted into feedback-layer
      // coordinates before use.
      Point newLocation = request.getMoveDelta().getCopy();
      getHostFigure().translateToAbsolute(newLocation);
      feedback.translateToRelative(newLocation);
      PrecisionRectangle rect = new PrecisionRectangle(getHostFigure().getBounds().getCopy());
      if (getHostFigure() instanceof RotatableFigure) {
         rect = new PrecisionRectangle(((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy());
      }
      getHostFigure().translateToAbsolute(rect);
      feedback.translateToRelative(rect);
      Callout callout = (Callout) getHost().getModel();

      float size = 0;
      float newLocationRelative = 0;
      // Top and bottom vertices measure base points along the body width using the x delta; left,
      // right and any other side measure along the body height using the y delta.
      switch (callout.getVertexLocation()) {
      case BOTTOM:
      case TOP:
         size = (float) callout.getBodyWidth();
         newLocationRelative = newLocation.x;
         break;
      case LEFT:
      default:
         size = (float) callout.getBodyHeight();
         newLocationRelative = newLocation.y;
         break;
      }
      float baseOffset1 = (float) callout.getBase1Offset(false);
      float baseOffset2 = (float) callout.getBase2Offset(false);

      // A BASE1 handle moves base point 1; any other handle kind moves base point 2.
      if (request.getPolicy().equals(HandleKind.BASE1)) {
         baseOffset1 += newLocationRelative;
      } else {
         baseOffset2 += newLocationRelative;
      }

      // With a body size of 0 the percentages stay at 0 and 100, the base points spanning the
      // whole edge.
      float baseOffset1Percent = 0;
      float baseOffset2Percent = 100;

      if (size > 0) {
         // E.g. body width 200, base offset 40 and a drag of +30 in x give 70 * 100 / 200 = 35
         // percent.
         baseOffset1Percent = baseOffset1 * 100 / size;
         baseOffset2Percent = baseOffset2 * 100 / size;
      }

      // Both percentages are clamped to 0..100 so a drag past either end pins the base point to
      // that end.
      if (baseOffset1Percent > 100) {
         baseOffset1Percent = 100;
      }

      if (baseOffset1Percent < 0) {
         baseOffset1Percent = 0;
      }

      if (baseOffset2Percent > 100) {
         baseOffset2Percent = 100;
      }

      if (baseOffset2Percent < 0) {
         baseOffset2Percent = 0;
      }

      // Base offsets go into the arrowHeight and cornerRadius slots, matching
      // createDragSourceFeedbackFigure.
      feedbackFigure.setArrowHeight(baseOffset1Percent);
      feedbackFigure.setCornerRadius(baseOffset2Percent);
      if (getHostFigure() instanceof RotatableFigure) {
         if (rect.width <= 1) {
            rect.width = 1;
         }
         if (rect.height <= 1) {
            rect.height = 1;
         }
         feedback.setBounds(rect);

         if (getHostFigure() instanceof RotatableFigure) {
            ((TranslucentFigure) feedback).setRotation(rect, ((RotatableFigure) getHostFigure()).getAngle());
         }

      }

      feedback.repaint();
      feedback.validate();

   }

   private Rectangle computeExpandedBounds(Rectangle originalBounds, Point newPos, CalloutVertexLocation newVertexLocation) {
      // Grows the box to reach the vertex, never shrinks it. E.g. box (0,0,100,50) and vertex
      // (130,20) on RIGHT gives width 130; vertex (-20,20) on LEFT gives width 120 with x moved to
      // -20. A side opposite the vertex location blocks growth on that axis.
      Rectangle newBounds = new Rectangle(originalBounds.getCopy());

      int newHeight = newBounds.height;
      int newWidth = newBounds.width;
      if (newPos.x > originalBounds.x + originalBounds.width && !newVertexLocation.equals(CalloutVertexLocation.LEFT)) {
         newWidth = Math.max(newBounds.width + newPos.x - (originalBounds.x + originalBounds.width), newBounds.width);
      } else if (originalBounds.x > newPos.x && !newVertexLocation.equals(CalloutVertexLocation.RIGHT)) {
         newWidth = Math.max(newBounds.width + originalBounds.x - newPos.x, newBounds.width);
         newBounds.x -= newWidth - newBounds.width;
      }
      newBounds.width = newWidth;

      if (newPos.y > originalBounds.y + originalBounds.height && !newVertexLocation.equals(CalloutVertexLocation.TOP)) {
         newHeight = Math.max(newBounds.height + newPos.y - (originalBounds.y + originalBounds.height), newBounds.height);
      } else if (originalBounds.y > newPos.y && !newVertexLocation.equals(CalloutVertexLocation.BOTTOM)) {
         newHeight = Math.max(newBounds.height + originalBounds.y - newPos.y, newBounds.height);
         newBounds.y -= newHeight - newBounds.height;
      }
      newBounds.height = newHeight;
      return newBounds;
   }

   /**
    * returns the new vertex location
    * @param request the movement request
    * @param originalBounds the original box / not callout bounds
    * @param newPos the new vertex bounds
    * @param originalLocation the vertex location
    * @return the new location
    */
   private CalloutVertexLocation computeVertexLocation(CalloutRequest request, Rectangle originalBounds, Point newPos, CalloutVertexLocation originalLocation) {
      // While the request is active the vertex keeps its current side; otherwise the side is
      // chosen from where the dragged vertex lies.
      if (request.isActive()) {
         return originalLocation;
      }
      CalloutVertexLocation newVertexLocation;
      // Past the right edge, the larger overshoot wins: box (0,0,100,50) and vertex (130,90) give
      // right 30 against bottom 40, so BOTTOM; at (130,60) bottom is 10, so RIGHT.
      if (newPos.x > originalBounds.x + originalBounds.width) {
         int rightDelta = (newPos.x - (originalBounds.x + originalBounds.width));
         int bottomDelta = newPos.y - (originalBounds.y + originalBounds.height);
         int topDelta = originalBounds.y - newPos.y;
         if (bottomDelta > 0 && bottomDelta > rightDelta) {
            newVertexLocation = CalloutVertexLocation.BOTTOM;
         } else if (topDelta > 0 && topDelta > rightDelta) {
            newVertexLocation = CalloutVertexLocation.TOP;
         } else {
            newVertexLocation = CalloutVertexLocation.RIGHT;
         }
      } else if (originalBounds.x > newPos.x) {
         int rightDelta = originalBounds.x - newPos.x;
         int bottomDelta = newPos.y - (originalBounds.y + originalBounds.height);
         int topDelta = originalBounds.y - newPos.y;

         if (bottomDelta > 0 && bottomDelta > rightDelta) {
            newVertexLocation = CalloutVertexLocation.BOTTOM;
         } else if (topDelta > 0 && topDelta > rightDelta) {
            newVertexLocation = CalloutVertexLocation.TOP;
         } else {
            newVertexLocation = CalloutVertexLocation.LEFT;
         }
      } else {
         // Within the box's horizontal span, the vertical midpoint decides: for box y 0..50, y 30
         // gives BOTTOM and y 25 gives TOP.
         if (newPos.y > originalBounds.y + originalBounds.height / 2) {
            newVertexLocation = CalloutVertexLocation.BOTTOM;
         } else {
            newVertexLocation = CalloutVertexLocation.TOP;
         }
      }
      return newVertexLocation;
   }

   /**
    * returns the position for the vertex
    * @param callout the callout
    * @param delta the move delta
    * @return the absolute location for the vertex
    */
   private Point computeVertexPosition(Callout callout, Point delta) {

      // Requires the host figure to be a RotatableFigure. The offset is taken as a percentage of the
      // edge length and truncated; a location outside the four cases leaves the origin plus delta.
      Rectangle bounds = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy();

      Point newPos = new Point(0, 0);
      float offset = callout.getVertexOffset();
      // E.g. bounds (10,20,200,100), BOTTOM with offset 25 gives (10 + 50, 120), and a delta of
      // (5,-3) then yields (65,117).
      switch (callout.getVertexLocation()) {
      case BOTTOM:
         newPos.x = bounds.x + (int) (offset * bounds.width / 100);
         newPos.y = bounds.y + bounds.height;
         break;
      case TOP:
         newPos.x = bounds.x + (int) (offset * bounds.width / 100);
         newPos.y = bounds.y;
         break;
      case LEFT:
         newPos.x = bounds.x;
         newPos.y = bounds.y + (int) (offset * bounds.height / 100);
         break;
      case RIGHT:
         newPos.x = bounds.x + bounds.width;
         newPos.y = bounds.y + (int) (offset * bounds.height / 100);
         break;
      }
      newPos.x += delta.x;
      newPos.y += delta.y;
      return newPos;
   }

   private Rectangle computeBoxBounds(Callout callout) {
      // The model's box height and width are taken as percentages of the unrotated figure bounds;
      // the rest of the bounds is left for the arrow.
      Rectangle originalBounds = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy();
      CalloutVertexLocation vertexLocation = callout.getVertexLocation();
      float vertexOffset = callout.getVertexOffset();

      float newHeightPercent = callout.getBoxHeight() / 100;
      float newWidthPercent = callout.getBoxWidth() / 100;
      int newHeight = (int) (originalBounds.height * newHeightPercent);
      int newWidth = (int) (originalBounds.width * newWidthPercent);

      int dx = 0;
      int dy = 0;

      // The box moves down when the vertex is on TOP, or on a left or right side with an offset
      // under 50; e.g. height 100 and box height 80 on TOP give dy 20, leaving the top 20 pixels
      // to the arrow.
      if (vertexLocation.equals(CalloutVertexLocation.TOP)
            || (!vertexLocation.equals(CalloutVertexLocation.TOP) && !vertexLocation.equals(CalloutVertexLocation.BOTTOM))
                  && vertexOffset < 50) {
         dy = originalBounds.height - newHeight;
      }

      // Mirrors the vertical rule: the box moves right when the vertex is on LEFT, or on top or
      // bottom with an offset under 50.
      if (vertexLocation.equals(CalloutVertexLocation.LEFT)
            || (!vertexLocation.equals(CalloutVertexLocation.LEFT) && !vertexLocation.equals(CalloutVertexLocation.RIGHT))
                  && vertexOffset < 50) {
         dx = originalBounds.width - newWidth;
      }

      originalBounds.x += dx;
      originalBounds.y += dy;
      originalBounds.width = newWidth;
      originalBounds.height = newHeight;
      return originalBounds;
   }

   private int computeVertexOffsetPercent(Callout callout, CalloutVertexLocation vertexLocation, Point newLocation, Rectangle bounds) {
      // A zero-sized edge keeps the callout's current offset.
      float offsetPercent = callout.getVertexOffset();
      switch (vertexLocation) {
      case TOP:
      case BOTTOM:
         if (bounds.width > 0) {
            // Integer arithmetic truncates before the float assignment, e.g. vertex y 20 in bounds
            // y 0, height 50 on a side gives 100 * 20 / 50 = 40.
            offsetPercent =  100 * (newLocation.x - bounds.x) / bounds.width;
         }
         break;
      default:
         if (bounds.height > 0) {
            offsetPercent = 100 * (newLocation.y - bounds.y) / bounds.height;
         }
         break;
      }
      return (int) offsetPercent;
   }

   public void eraseSourceFeedback(Request request) {
      // Bendpoint moves are erased as change-bounds feedback, which removes the drag preview
      // figure; the base class then erases its own feedback.
      if (REQ_MOVE_BENDPOINT.equals(request.getType())) {
         eraseChangeBoundsFeedback((ChangeBoundsRequest) request);
      }
      super.eraseSourceFeedback(request);
   }
}
