/*
 * Tracks which drop policy owns a mouse drag over a layout part and turns a finished drag into an
 * operation. On each drag start or move, a ModelPolicy is built from the drag uuid and stored as
 * owner in the viewer's ActiveElementModel. That uuid is the one given to setDragMode, or else the
 * DRAG_UUID property of the gesture source node. isDragOwned then checks that the owner's dragged
 * element has the same uuid before start updates the DualPartModel and cursor feedback, or end
 * executes the policy's operation. End always resets the owner, primary part and uuid, while
 * release resets them only for an owned drag.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.interfaces.Activatable;
import com.synezo.evc.gef.models.ActiveElementModel;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.policies.DropPolicyFactory;
import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.DragCursorBehavior;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.operations.Operation;
import com.synezo.utils.PropertyKeys;

import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.input.MouseDragEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class DragHandler extends AbstractHandler implements DragOperationHandler, Activatable, LayoutDragHandler2 {

	//drag source uuid that takes precedence over the one stored on the gesture source node
	private String dragUuid = null;
	
	/**
	 * Assumes the adaptable is a visual part whose viewer is a LayoutViewer, otherwise the cast
	 * throws a ClassCastException.
	 */
	private LayoutViewer getViewer2() {
		return (LayoutViewer)((IVisualPart)getAdaptable()).getViewer();
	}

	/**
	 * Returns null when the host is not a LayoutPart, and the feedback and drop branches test for
	 * that.
	 */
	private LayoutPart<?> getHostPart() {
		return getHost() instanceof LayoutPart ? (LayoutPart<?>)getHost() : null;
	}
	
	/**
	 * Re-applying the source on every move lets a uuid set through setDragMode during the drag
	 * replace the owner policy.
	 */
	@Override
	public void onDragMove(MouseDragEvent event, Dimension delta) {		
		applyDragSource(event);
	}
	
	//sets the owner policy of the active element model from the drag source uuid
	private void applyDragSource(MouseDragEvent event) {	
		ActiveElementModel loader = getViewer2().getActiveElementModel();
		if (loader != null && 
			(event == null ||
			 event.getGestureSource() != null && event.getGestureSource() instanceof Node)){//the gesture source is the node that originated the drag
			// dragUuid wins over the gesture node's property, and a node without DRAG_UUID yields
			// null, which leaves the current owner unchanged.
			String eventDragData = dragUuid != null ? dragUuid : (event == null ? "" : (String) ((Node)event.getGestureSource()).getProperties().get(PropertyKeys.DRAG_UUID));				
			if (eventDragData != null){
				ModelPolicy dp = DropPolicyFactory.createDropPolicy( eventDragData );
				// The factory can return null, in which case the previous owner stays.
				if( dp != null ){
					loader.setOwner(dp);
				}
			}
		}
	}

	@Override
	public void onDragStart(MouseDragEvent event, Dimension delta) {
		applyDragSource(event);
		// Feedback is only shown for the drag whose uuid matches the owner set just above.
		if (!isDragOwned(event))
			return;
		DualPartModel dpModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
		if (dpModel != null){
			LayoutPart<?> np = this.getHostPart();
			// Captured before the primary part is replaced, so the feedback can move from the old
			// part to the new one.
			IVisualPart op = dpModel.getPrimaryPart();
			if(np != null && np instanceof LayoutPart<?> &&
					this.getViewer2().getActiveElementModel().getOwner().isValidTarget( ((LayoutPart<?>)np).getTargetTransform() )){
				dpModel.setPrimaryPart(np);//a valid target becomes the primary part
				DragCursorBehavior dcb = getHost().getRoot().getAdapter(DragCursorBehavior.class);
				if (dcb != null){
					dcb.setCursorEnabled(this.getViewer2().getActiveElementModel().getOwner().isCursorEnabled());
					dcb.refreshFeedback(op, np);
				}
			}
			else if(((getHost() instanceof LayeredContentPart) ||
					(np instanceof CanvasPart))){//layer or canvas: feedback on the part when valid, else on the root
				// Example: a CanvasPart host that rejects the owner's target transform gives valid
				// false, so feedback goes to the root. A LayeredContentPart host counts as valid
				// and short-circuits before np is cast.
				boolean valid = (getHost() instanceof LayeredContentPart) ||
						this.getViewer2().getActiveElementModel().getOwner().isValidTarget( ((LayoutPart<?>)np).getTargetTransform() );
				DragCursorBehavior dcb = getHost().getRoot().getAdapter(DragCursorBehavior.class);				
				if (dcb != null){
					dcb.setCursorEnabled(this.getViewer2().getActiveElementModel().getOwner().isCursorEnabled());
					dcb.refreshFeedback(op, valid ? getHost() : this.getHost().getRoot());
				}
			}
			else {//any other target clears the feedback
				this.clearFeedback();
			}
		}
	}

	@Override
	public void onDragCancel(MouseDragEvent event, Dimension delta) {
	}

	@Override
	public void onDragEnd(MouseDragEvent event, Dimension transform) {
		if (isDragOwned(event)){
			ActiveElementModel loader = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ActiveElementModel.class);
			LayoutPart<?> node = this.getHostPart();		
			// In a ScenarioViewer, a drop on a layer is redirected to the part that the content
			// part map holds for the CanvasModel's canvas.
			if (this.getHost() instanceof LayeredContentPart && ((IVisualPart)getAdaptable()).getViewer() instanceof ScenarioViewer){
				ScenarioViewer viewer = (ScenarioViewer)((IVisualPart)getAdaptable()).getViewer();
				node = (LayoutPart<?>) viewer.getContentPartMap().get(
						((IVisualPart)getAdaptable()).getViewer().getAdapter(CanvasModel.class).getCanvas() );
								
			}
			if (node != null && loader != null &&
					(loader.getOwner() != null && loader.getOwner().isValidTarget( node.getTargetTransform() ))){
				ModelPolicy dp = loader.getOwner();
				// The target transform is set on the policy before createHandler is called.
				dp.setElement(node.getTargetTransform());
				// Assumes every owner policy is an AbstractPolicy; a null operation means nothing
				// is executed.
				Operation op = ((AbstractPolicy)dp).createHandler();				
				if( op != null )
					GefContext.getOperations().execute( Arrays.asList(op) );
			}
		}
		 
		// Runs whether or not the drag was owned, so a drag with a different uuid also resets the
		// owner, primary part and uuid.
		clearDragState();
		clearFeedback();
	}

	protected boolean isDragOwned(MouseDragEvent event){
		ActiveElementModel loader = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ActiveElementModel.class);
		if (loader != null){
			// Without an event, only dragUuid can be compared, so with neither there is nothing to
			// check.
			if (
					(event == null && dragUuid == null) ||//no uuid, nothing to check about as owner..
					(event != null && event.getSource() == null)
				)
				return false;
			if (	loader.getOwner() == null )	//there is no owner policy
				return false;
			String eventDragData = dragUuid != null ? dragUuid : (String) ((Node)event.getGestureSource()).getProperties().get(PropertyKeys.DRAG_UUID);
			// The drag is owned only when the owner's dragged element uuid equals dragUuid or, if
			// that is unset, the gesture node's DRAG_UUID.
			if ( !loader.getOwner().getDraggedElement().getUuid().equals(eventDragData))//the current owner is not the uuid
				return false;
			return true;
		}
		else
			return false;
	}
	
	
	
	@Override
	public void onDragRelease(MouseDragEvent event, Dimension transform) {
		// Unlike onDragEnd, the state is kept when the drag is not owned; feedback is cleared in
		// both cases.
		if (isDragOwned(event))
			this.clearDragState();
		
		clearFeedback();
	}
	

	@Override
	public boolean isActive2() {
		// The handler counts as active only in viewers that adapt a CanvasModel.
		CanvasModel cm = ((IVisualPart)getAdaptable()).getViewer().getAdapter(CanvasModel.class);
		if (cm != null){
			return true;
		}
		return false;		
	}

	@Override
	public void moveBy(int dx, int dy) {}
	
	private void clearDragState(){
		ActiveElementModel model = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ActiveElementModel.class);
		if (model != null)
			model.setOwner(null);
		DualPartModel dualPart = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
		if (dualPart != null){
			dualPart.setPrimaryPart(null);//clears drag internal state
		}
		// Resetting the uuid makes the next drag fall back to the gesture source property.
		dragUuid = null;
	}
	
	private void clearFeedback(){
		DualPartModel dpModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
		DragCursorBehavior dcb = getHost().getRoot().getAdapter(DragCursorBehavior.class);
		if (dcb != null){
			// A null new part clears the feedback for the current primary part; in onDragEnd that
			// part is already null because clearDragState ran first.
			dcb.refreshFeedback(dpModel.getPrimaryPart(), null);//clears error-feedback
			dcb.setCursorEnabled(true);
		}
	}
	
	@Override
	public void setDragMode(String dragUuid) {
		this.dragUuid = dragUuid;
	}
}
