/*
 * Tracks a drop target while the pointer hovers and performs the drop on input. hover picks the
 * node under the pointer and maps it to a part. That part becomes the viewer's primary part only
 * when it is an expression content part that the ExpressionDropPolicy accepts for the held
 * expression; otherwise the primary part is cleared. On input, if the policy accepts the held item
 * for the host, handleInputEvent executes the policy's command and clears the held item and the
 * primary part. In every case it then resets the requested tool to SELECTION_TOOL2, and commits a
 * pending inline edit unless the host is text-editable.
 */
package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.handlers.InputEventHandler;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.managers.InlineEditManager;
import com.synezo.evc.gef.viewers.expression.models.ExpressionModelBase;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.TextEditablePart;
import com.synezo.evc.gef.viewers.expression.policies.ExpressionDropPolicy;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.operations.Operation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.InputEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnHoverHandler;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;

public class HoverHandler extends AbstractHandler
  implements
  IOnHoverHandler,
  InputEventHandler
{
  /**
   * Root part cached by getRootPart3 on first use; null until then.
   */
  private LayoutRoot rootPart;

  public LayoutRoot getRootPart3()
  {
    if (rootPart == null){
      this.rootPart = (LayoutRoot) getHost().getViewer().getRootPart();
    }
    return rootPart;
  }

  /**
   * Returns the <i>main source</i> part.
   *
   * @return The <i>main source</i> part.
   */
  protected IVisualPart<? extends Node> getTargetPart()
  {
    IVisualPart<? extends Node> targetPart = //
      (IVisualPart<? extends Node>) getAdaptable();
    // A handle part defers to the first part it is anchored to, so policy lookups use that part's
    // adapters.
    if (getAdaptable() instanceof IHandlePart<?>) {
      targetPart = ((IHandlePart<?>) getAdaptable())//
        .getAnchoragesUnmodifiable().keys().iterator().next();
    }
    return targetPart;
  }

  @Override
  public void hover(MouseEvent e)
  {
    final LayoutViewer viewer = (LayoutViewer) getHost().getViewer();
    final DualPartModel dpm = viewer.getDualPartModel();

    final Group contentPane = getRootPart3().getContentLayer();
    final Group handleLayer = getRootPart3().getHandleLayer();
    // The pointer is converted into content-layer coordinates before the node under it is picked.
    Point r = FxStyleUtils.toPoint(e, contentPane);
    final Node nodeAt = GeometryUtils.pickNodeAt(r.x, r.y,
      getHost().getVisual().getScene(), 
      getHost().getViewer().getCanvas(),//
      handleLayer);

    final IVisualPart<? extends Node> picked = PartUtils
      .retrieveVisualPart(getHost().getViewer(), nodeAt);

    // Any picked part that is not an ExpressionContentPart clears the primary part.
    if (picked instanceof ExpressionContentPart){
      ExpressionDropPolicy policy = getTargetPart()
        .getAdapter(ExpressionDropPolicy.class);
      ExpressionViewer ev = (ExpressionViewer) getAdaptable().getViewer();
      SelectedExpressionHolder holder = ev.getSelectedExpressionHolder();

      // The policy comes from the target part but is asked about the picked part, so acceptance is
      // decided for each hovered target.
      if (policy != null&& policy.isTargetAllowed(holder.itemProperty().get(),
          picked))
      {

        dpm.setPrimaryPart(picked);
      }else{
        dpm.setPrimaryPart(null);
      }
    }else{
      dpm.setPrimaryPart(null);
    }
  }

  @Override
  public void hoverIntent(Node intentNode)
  {}

  @Override
  public void handleInputEvent(InputEvent e)
  {
    ExpressionDropPolicy policy = getTargetPart()
      .getAdapter(ExpressionDropPolicy.class);

    if (policy != null){
      final DualPartModel dpm = ((LayoutViewer) getHost().getViewer())
        .getDualPartModel();
      ExpressionViewer ev = (ExpressionViewer) getAdaptable().getViewer();
      SelectedExpressionHolder holder = ev.getSelectedExpressionHolder();
      // Here the host itself, not a picked part, is checked as the drop target.
      if (policy.isTargetAllowed(holder.itemProperty().get(), this.getHost())){
        //perform the connect action
        List<Operation> connect = new ArrayList<>();
        Operation c = policy.createCommand();
        // A null command leaves an empty list, which is still passed to execute.
        if (c != null){
          connect.add(c);
        }

        GefContext.getOperations().execute(connect);
        //deselect the passed  operator
        holder.setItem(null);
        dpm.setPrimaryPart(null);
        // the drop ends the drag: the dialog hosting the viewer hides the dragged item's preview
        if (ev.getCanvas().getScene().getRoot() instanceof ExpressionEditorHost){
          ((ExpressionEditorHost) ev.getCanvas().getScene().getRoot()).hideTooltip();
        }
      }
    }
    // This runs whether or not a drop happened, so any input event on the host returns the viewer
    // to the selection tool.
    ExpressionViewer ev2 = GefContext.getAdapterFor(ExpressionViewer.class,
      ExpressionViewerBinder.getExpressionViewer());
    ExpressionModelBase model = ev2
      .getAdapter(ExpressionModelBase.class);

    model.setRequestedTool(ExpressionTool.SELECTION_TOOL2);

    // Input on a text-editable host keeps its inline edit open. On any other host the pending edit
    // is committed.
    if (!(getHost() instanceof TextEditablePart)){
      InlineEditManager.getInstance().commitEdit();
    }
  }
}
