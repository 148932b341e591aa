/*
 * Sets the viewer's drop target on mouse press, clears it on release, and moves the creation start
 * point. On press, the pressed part becomes the viewer's primary part if the ExpressionDropPolicy
 * accepts the currently held expression item for that part; otherwise the primary part is cleared.
 * The part is then made the selected part. moveBy shifts the CreationModel start point by the
 * given offset. The DualPartModel, SelectionModelAdapter and CreationModel adapters are each
 * optional, and a step is skipped when its adapter is absent.
 */
package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.handlers.PressReleaseHandler;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.SelectionModelAdapter;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.policies.ExpressionDropPolicy;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ClickSelectHandler
  extends AbstractHandler
  implements
  PressReleaseHandler,
  LayoutDragHandler2

{
  @Override
  public void handlePress(MouseEvent e)
  {
    DualPartModel dpm = getAdaptable().getViewer()
      .getAdapter(DualPartModel.class);

    // Without a DualPartModel on the viewer the target step is skipped, but selection below still
    // runs.
    if (dpm != null){
      ExpressionDropPolicy policy = getAdaptable()
        .getAdapter(ExpressionDropPolicy.class);
      ExpressionViewer ev = (ExpressionViewer) getAdaptable().getViewer();
      SelectedExpressionHolder holder = ev.getSelectedExpressionHolder();
      // The host needs both a policy and that policy's approval of the held item to become
      // primary. Any other case clears the primary part, so an earlier target does not remain set.
      if (policy != null
        && policy.isTargetAllowed(holder.itemProperty().get(), getHostPart()))
      {

        dpm.setPrimaryPart(getHostPart());
      }else{
        dpm.setPrimaryPart(null);
      }
    }
    // The pressed part becomes the viewer's selected part.
    SelectionModelAdapter selection = getAdaptable().getViewer().getAdapter(SelectionModelAdapter.class);
    if (selection != null) {
      selection.setSelectedPart(getHost());
    }
  }

  @Override
  public void handleRelease(MouseEvent e)
  {
    DualPartModel dpm = getAdaptable().getViewer()
                                                      .getAdapter(DualPartModel.class);
    
    if (dpm != null){
      dpm.setPrimaryPart(null);
    }
  }

  private IVisualPart<?> getHostPart()
  {
    return getHost();
  }

  @Override
  public void moveBy(int deltaX, int deltaY)
  {
    CreationModel m = getHost().getViewer()
      .getAdapter(CreationModel.class);
    if (m != null && m.getStartPoint() != null){
      // Copies the start point and stores a new one. For example, start (10, 20) with deltas 5 and
      // -3 becomes (15, 17). A null start point leaves the model unchanged.
      Point p = new Point(m.getStartPoint());
      
      m.setStartPoint(new Point(p.x + deltaX, p.y + deltaY));
    }
  }
}
