/*
 * Enters and leaves expression-creation mode for a clicked element. A click does three things: it
 * commits any pending inline edit, switches the shared expression viewer's requested tool to
 * CREATION_TOOL2 and, when the host's content yields an ExpressionProperty, puts a new
 * MutableExpressionValue for it into the viewer's SelectedExpressionHolder along with the content
 * found for the host. A drag that ends with nonzero movement inside the host's own viewer reverses
 * this through resetEditing. The shared expression viewer is looked up through GefContext and
 * ExpressionViewerBinder on each call, not taken from the host.
 */
package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.managers.InlineEditManager;
import com.synezo.evc.gef.viewers.expression.models.ExpressionModelBase;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;

import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Cell edit works in 2 parts : 
 * - edit action is triggered by clicked 
 * - terminated if the mouse is dragged in the expression canvas
 */
public class ExpressionEditHandler
  extends AbstractHandler
  implements IOnDragHandler, IOnClickHandler
{

  @Override
  public void abortDrag()
  {}

  @Override
  public void click(MouseEvent e)
  {
    startEditing();
  }

  @Override
  public void drag(MouseEvent e, Dimension delta)
  {}

  @Override
  public void endDrag(MouseEvent event, Dimension delta)
  {
    // A drag with zero delta, such as a press and release in place, leaves editing active.
    if(delta.equals(0.0d, 0.0d)){
      return;
    }
    IViewer viewer = pickViewer(event);
    // A drag that ends over another viewer, or where no node is picked, keeps the edit. Only a
    // drag that ends inside this viewer resets it.
    if (viewer != null && viewer.equals(getHost().getViewer()))
    {      
        resetEditing();      
    }
  }

  @Override
  public void hideIndicationCursor()
  {}

  @Override
  public boolean showIndicationCursor(KeyEvent e)
  {
    return false;
  }

  @Override
  public boolean showIndicationCursor(MouseEvent event)
  {
    return false;
  }

  @Override
  public void startDrag(MouseEvent event)
  {
  }

  private void startEditing()
  {
    // Any inline edit already in progress is committed before the requested tool changes.
    InlineEditManager.getInstance().commitEdit();
    ExpressionViewer ev=GefContext.getAdapterFor(ExpressionViewer.class,ExpressionViewerBinder.getExpressionViewer());
    ExpressionModelBase m = ev
        .getAdapter(ExpressionModelBase.class);
    
    m.setRequestedTool(ExpressionTool.CREATION_TOOL2);
    // The cast requires the host's content to be a ModelElement.
    ExpressionProperty toEdit = getExpression((ModelElement) ((IContentPart<?>) getAdaptable()).getContent());
    // When the host's content has no property, the tool stays at CREATION_TOOL2 but the holder
    // keeps its previous item.
    if (toEdit != null){
      MutableExpressionValue exprValue = new MutableExpressionValue(null, toEdit);

      SelectedExpressionHolder glob = GefContext
        .getAdapterFor(ExpressionViewer.class,ExpressionViewerBinder.getExpressionViewer())
        .getAdapter(SelectedExpressionHolder.class);
      // The context is set before the item, so code reacting to the new item finds the matching
      // context already in place.
      glob.setContext(LayoutPartUtils.findContent((AbstractContentPart) getAdaptable()));
      glob.setItem(exprValue);
    }
  }

  private ExpressionProperty getExpression(ModelElement target)
  {
    ModelElement realTarget = target;
    // A wrapper is unwrapped to its delegate, except master instances and CustomComponent, which are
    // used as they are.
    if (target instanceof ActionWrapper ){
      if(!(target instanceof CustomComponentItem || target instanceof CustomComponent)){
        realTarget =  ((ActionWrapper) target).getDelegate();
      }
    }
    // Only the first property of a holder is edited. An empty property list, or a target that is
    // not a PropertyHolder, yields null.
    ExpressionProperty toEdit = null;
    if ( realTarget instanceof PropertyHolder){
      if( (((PropertyHolder) realTarget).getProperties().size()>0)){     
        toEdit = ((PropertyHolder) realTarget)
          .getProperties().get(0);
      }
    }     
    return toEdit;
  }

  private IViewer pickViewer(MouseEvent evt)
  {
    // Uses the JavaFX pick result of the release event. When no node was intersected, no viewer is
    // returned.
    Node intersectedNode = evt.getPickResult().getIntersectedNode();
    if (intersectedNode == null)
      return null;

    IDomain domain = getHost().getViewer().getDomain();
    return PartUtils.retrieveViewer(domain, intersectedNode);
  }

  /**
   * Reverses startEditing on the shared viewer in three steps: it clears the primary part, returns
   * to SELECTION_TOOL2 and empties the selected expression holder.
   */
  public void resetEditing()
  {
    ExpressionViewer ev=GefContext.getAdapterFor(ExpressionViewer.class,ExpressionViewerBinder.getExpressionViewer());
    ExpressionModelBase m = ev
        .getAdapter(ExpressionModelBase.class);
    GefContext.getAdapterFor(ExpressionViewer.class,ExpressionViewerBinder.getExpressionViewer()).getDualPartModel()
        .setPrimaryPart(null);
    m.setRequestedTool(ExpressionTool.SELECTION_TOOL2);
    GefContext
          .getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(SelectedExpressionHolder.class).setItem(null);
    
  }

}
