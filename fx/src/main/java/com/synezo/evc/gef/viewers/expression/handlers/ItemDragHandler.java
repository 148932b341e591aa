/*
 * Drives dragging an expression item onto another expression part to connect them. startDrag
 * switches the shared expression viewer to MOVE_TOOL. Each drag step picks the part under the
 * pointer; when the ExpressionConnectPolicy allows the drop, it marks that part primary and
 * records its content as the policy's target. endDrag executes the policy's connect command if a
 * primary part is still set and allowed, then returns the tool to SELECTION_TOOL2. abortDrag
 * clears the primary part and restores the tool without connecting. The DualPartModel's primary
 * part carries the chosen target from the drag steps to endDrag.
 */
package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionModelBase;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.policies.ExpressionConnectPolicy;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.operations.Operation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;

public class ItemDragHandler
  extends AbstractHandler
  implements
  IOnDragHandler
{
  /**
   * Root part cached by getRootPart4 on first use; null until then.
   */
  private LayoutRoot rootPart;

  @Override
  public void abortDrag()
  {
    ((LayoutViewer) getHost().getViewer()).getDualPartModel()
      .setPrimaryPart(null);
    // Unlike endDrag, no command runs here; only the target and the tool are reset.
    ExpressionViewer ev = GefContext.getAdapterFor(ExpressionViewer.class,
      ExpressionViewerBinder.getExpressionViewer());
    ev.getAdapter(ExpressionModelBase.class)
      .setRequestedTool(ExpressionTool.SELECTION_TOOL2);
  }

  @Override
  public void drag(MouseEvent e, Dimension delta)
  {
    final LayoutViewer viewer = (LayoutViewer) getHost().getViewer();
    final DualPartModel dpm = viewer.getDualPartModel();

    final Group contentPane = getRootPart4().getContentLayer();
    final Group handleLayer = getRootPart4().getHandleLayer();
    // The pointer is converted into content-layer coordinates before the node under it is picked.
    Point r = FxStyleUtils.toPoint(e, contentPane);
    final Node nodeAt = GeometryUtils.pickNodeAt(r.x, r.y,
      getHost().getVisual().getScene(), 
      getHost().getViewer().getCanvas(),//
      handleLayer);

    final IVisualPart<? extends Node> picked = PartUtils
      .retrieveVisualPart(getHost().getViewer(), nodeAt);
    // When the pointer is over anything other than an expression content part, the previous
    // primary part stays as it was.
    if (picked instanceof ExpressionContentPart){
      ExpressionConnectPolicy policy = getTargetPart()
        .getAdapter(ExpressionConnectPolicy.class);

      if (policy.isDropAllowed(getHost(), picked)){
        // The primary part and the policy's target are updated together, so the policy holds the
        // content of the last accepted part when endDrag builds the command.
        dpm.setPrimaryPart(picked);
        policy.setTarget(((ExpressionContentPart) picked).getContent());
      }else{
        dpm.setPrimaryPart(null);
      }
    }
  }

  @Override
  public void endDrag(MouseEvent e, Dimension delta)
  {

    final DualPartModel dpm = ((LayoutViewer) getHost().getViewer())
      .getDualPartModel();
    // With no primary part, as after a drag that never reached an allowed part, nothing is
    // connected.
    if (dpm.getPrimaryPart() != null){
      ExpressionConnectPolicy policy = getTargetPart()
        .getAdapter(ExpressionConnectPolicy.class);

      // The drop is checked again against the stored primary part before the command is built.
      if (policy.isDropAllowed(getHost(), dpm.getPrimaryPart())){
        List<Operation> connect = new ArrayList<>();
        Operation c = policy.createConnectCommand();
        // A null command leaves an empty list, which is still passed to execute.
        if (c != null){
          connect.add(c);
        }

        GefContext.getOperations().execute(connect);
        //deselect the passed  operator
        dpm.setPrimaryPart(null);
      }
    }
    // The tool is reset whether or not a connection was made.
    ExpressionViewer ev = GefContext.getAdapterFor(ExpressionViewer.class,
      ExpressionViewerBinder.getExpressionViewer());
    ExpressionModelBase model = ev
      .getAdapter(ExpressionModelBase.class);

      model.setRequestedTool(ExpressionTool.SELECTION_TOOL2);
  }

  public LayoutRoot getRootPart4()
  {
    if (rootPart == null){
      this.rootPart = (LayoutRoot) getHost().getViewer().getRootPart();
    }
    return rootPart;
  }

  protected IVisualPart<? extends Node> getTargetPart()
  {
    IVisualPart<? extends Node> targetPart = //
      (IVisualPart<? extends Node>) getAdaptable();
    // A handle part defers to the first part it is anchored to, so the connect policy is read from
    // that part.
    if (getAdaptable() instanceof IHandlePart<?>) {
      targetPart = ((IHandlePart<?>) getAdaptable())//
        .getAnchoragesUnmodifiable().keys().iterator().next();
    }
    return targetPart;
  }

  @Override
  public void hideIndicationCursor()
  {}

  @Override
  public boolean showIndicationCursor(KeyEvent event)
  {
    return false;
  }

  @Override
  public boolean showIndicationCursor(MouseEvent event)
  {
    return false;
  }

  /**
   * MOVE_TOOL stays active until endDrag or abortDrag sets SELECTION_TOOL2.
   */
  @Override
  public void startDrag(MouseEvent e)
  {
     ExpressionViewer v=GefContext.getAdapterFor(ExpressionViewer.class,
      ExpressionViewerBinder.getExpressionViewer());
    v.getAdapter(ExpressionModelBase.class)
      .setRequestedTool(ExpressionTool.MOVE_TOOL);
  }
}
