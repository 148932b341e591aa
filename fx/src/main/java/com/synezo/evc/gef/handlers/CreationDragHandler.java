/*
 * Drives element creation by dragging onto a layout container. onDragMove builds a DragPolicy from
 * the type hint and stores it in the viewer's CreationModel. onDragStart points that policy at the
 * current target and records the start point and the primary or secondary part in the
 * DualPartModel. onDragRelease clears that state, and onDragEnd runs the policy's operation before
 * clearing it. The handler keeps typeId, sticky and released between callbacks, and looks up every
 * model from the adaptable part's viewer.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.handlers.interfaces.Activatable;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.gef.policies.OuterDragPolicyFactory;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TextPart2;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.DataMasterWidgetOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.utils.PropertyKeys;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseDragEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class CreationDragHandler extends AbstractHandler
		implements DragOperationHandler, Activatable, LayoutDragHandler2 {
	
	/**
	 * Type hint set through setDragMode; when present it takes priority over the dragged node's
	 * TYPE_ID property, and resetCreation clears it.
	 */
	private String typeId = null;
	/**
	 * Passed to the policy as its constraint flag on drag end; every drag move and resetCreation
	 * clear it.
	 */
	private boolean sticky = false;
	/**
	 * Set on release and cleared on the next drag move, so an onDragStart that arrives after a
	 * release does not overwrite the start point.
	 */
	private boolean released = false;
	
	@Override
	public void onDragStart(MouseDragEvent event, Dimension startPoint) {
		if (!acceptsDrag(event)) {
			return;
		}
		boolean isInsert = false;
		CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
		
		DualPartModel dualPartModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);	
		
		KeyModifierModel keyModifierModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(KeyModifierModel.class);	
		if (keyModifierModel != null) {
			isInsert = keyModifierModel.getModifier().equals(KeyModifierModel.KeyModifierType.INSERT);
		}
		
		DragPolicy policy = cModel.getPolicy();
		// An existing policy is re-targeted when the container under the pointer differs from the
		// one it is bound to.
		if (policy != null && !getTargetPart().equals(policy.getAdaptable())) {
			policy.setAdaptable((LayoutPart<? extends Parent>) getTargetPart());
		}
		if (cModel != null && !released) {
			cModel.setStartPoint(new Point(startPoint.width, startPoint.height));
		}
		
		ContainerPart target = getTargetPart();
		
		if (target != null) {
			// The target becomes the primary part for a canvas or when the insert modifier is
			// active, and the secondary part otherwise; the other slot is cleared so only one of
			// them is set.
			if (dualPartModel != null && (isInsert || (target instanceof CanvasPart))) {
				dualPartModel.setPrimaryPart(target);
				dualPartModel.setSecondaryPart(null);
			} else if (dualPartModel != null) {
				dualPartModel.setSecondaryPart(target);
				dualPartModel.setPrimaryPart(null);
			}
		}
	}
	
	@Override
	public void onDragRelease(MouseDragEvent event, Dimension releasePosition) {
		released = true;
		if (acceptsDrag(event)) {
			CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
			DragPolicy policy = cModel.getPolicy();
			// After policy.onExit the start point and both dual parts are cleared; this runs only
			// when acceptsDrag passes for the release event.
			policy.onExit();
			cModel.setStartPoint((Point) null);
			DualPartModel dualPartModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
			if (dualPartModel != null) {
				dualPartModel.setPrimaryPart(null);
				dualPartModel.setSecondaryPart(null);
			}
		}
	}
	
	protected boolean acceptsDrag(MouseDragEvent event) {
		CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
		DragPolicy policy = cModel != null ? cModel.getPolicy() : null;
		// A drag is accepted only when a policy exists and the event is either absent or has a
		// source; the decision is then left to the policy's canDrop.
		if (policy != null && (event == null || event.getSource() != null)) {
			return policy.canDrop(cModel, event);
		}
		return false;
	}
	
	protected DragPolicy createPolicy(String hintId, CreationModel cModel) {
		return OuterDragPolicyFactory.createOuterDragPolicy(hintId, cModel);
	}
	
	@Override
	public void onDragMove(MouseDragEvent event, Dimension position) {
		sticky = false;
		released = false;
		CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
		ToolStateModel toolState = ((IVisualPart) getAdaptable()).getViewer().getAdapter(ToolStateModel.class);
		if (toolState != null && cModel != null && (event == null
				|| (event.getGestureSource() != null 
				&& event.getGestureSource() instanceof Node))) {
			Point point = FxStyleUtils.toPoint(position.width, position.height, getHost().getVisual());
			cModel.setStartPoint(point);
			// The hint is typeId when it is set, and otherwise the TYPE_ID property of the dragged
			// node; with no event there is no gesture source to read.
			String hintId = this.typeId != null ? this.typeId : event == null ? "" : (String)((Node) event.getGestureSource()).getProperties().get(PropertyKeys.TYPE_ID);
			DragPolicy policy = createPolicy(hintId, cModel);
			if (policy != null) {
				// A fresh policy is built on every move, deactivated, bound to the target
				// container, stored in the CreationModel and asked to create; its drop type, when
				// not null, becomes the requested tool.
				policy.deactivate();
				policy.setAdaptable((LayoutPart<? extends Parent>) getTargetPart());
				cModel.setPolicy(policy);
				policy.create(cModel);
				ToolType drop = policy.getDropType();
				if (drop != null) {
					toolState.setRequestedTool(drop);
				}
			}
		}
	}
	
	public ContainerPart<?> getTargetPart() {
		IVisualPart<?> host = getHost();
		if (host instanceof LayeredContentPart) {
			// A layered content host is resolved to its nested container; any other host is cast
			// as it is.
			host = LayoutPartUtils.findNestedContainer(host);
		}
		return (ContainerPart<?>) host;
	}
	
	private void resetCreation() {
		CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
		if (cModel != null) {
			cModel.reset();
		}
		ToolStateModel toolState = ((IVisualPart) getAdaptable()).getViewer().getAdapter(ToolStateModel.class);
		if (toolState != null) {
			toolState.resetToDefault();
		}
		
		DualPartModel dualPartModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
		if (dualPartModel != null) {
			dualPartModel.setPrimaryPart(null);
			dualPartModel.setSecondaryPart(null);
		}
		// Besides the models, the handler's own typeId and sticky are cleared; released is left
		// unchanged.
		this.typeId  = null;
		this.sticky = false;
		
	}
	
	@Override
	public void onDragEnd(MouseDragEvent dragEvent, Dimension position) {
		CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
		// Nothing happens on drag end unless the CreationModel has a creation type.
		if (cModel != null && cModel.getType() != null) {
			DragPolicy policy = cModel.getPolicy();
			Operation operation = null;
			if (policy != null) {
				policy.onEnter();
				// The operation is created only when the policy has a target part; the policy is
				// first given the click count, unlocked, placed at the start point and constrained
				// by sticky.
				if (policy.getAdaptable() != null) {
					policy.setClickCount(cModel.getClickCount());
					policy.setLocked(false);
					policy.setPlacement(cModel.getStartPoint(), null, 0D);
					policy.setConstrained(sticky);
					operation = policy.createHandler();
				}
			}
			if (operation != null) {
				List<Operation> operations = new ArrayList<>();
				operations.add(operation);
				// The single operation runs through the shared operations executor, and the
				// properties views are signalled only when the result is OK.
				if (GefContext.getOperations().executeAll(operations).isOK()) {
					GefContext.getInstance().setProperty("show_properties_property", null);
					if ((Object) operation instanceof DataMasterWidgetOperation) {
						GefContext.getInstance().setProperty("show_data_masters_property", null);
					}
					// The new widget is the created element's part; a text part starts in-place editing
					// at its origin when the session allows.
					CanvasComponentModel created = operation instanceof WidgetCreateOperation ? ((WidgetCreateOperation<?>) operation).getCreatedElement() : null;
					// The created element is looked up in the content part map; an operation other
					// than WidgetCreateOperation yields no created element to look up.
					IContentPart<?> widget = ((IVisualPart) getAdaptable()).getViewer().getContentPartMap().get(created);
					if (widget instanceof TextPart2
							&& cModel.getType() != null
							&& TextEditSession.getInstance().canStartEdit(created,
									cModel.getType().equals(CreationModel.CreationModelType.USER_WIDGET))) {
						TextEditSession.getInstance().startEdit((TextStylePart) widget,
								new Point2D(0, 0),
								true);
					}
				}
			}
			if ((((IVisualPart) getAdaptable()).isActive())) {
				PathModel created = null;
				// A single selected PathModel that already has elements is captured before
				// resetCreation, then selected again and put into the path edit tool, because the
				// reset restores the default tool.
				ElementSelectionModel elementSelectionModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(ElementSelectionModel.class);
				if (elementSelectionModel != null && elementSelectionModel.getSelectedElements().size() == 1
						&& elementSelectionModel.getSelectedElements().get(0) instanceof PathModel
						&& !((PathModel) elementSelectionModel.getSelectedElements().get(0)).getAllElements().isEmpty()) {
					created = (PathModel) elementSelectionModel.getSelectedElements().get(0);
				}
				this.resetCreation();
				ToolStateModel toolState = ((IVisualPart) getAdaptable()).getViewer().getAdapter(ToolStateModel.class);
				if (created != null && toolState != null) {
					elementSelectionModel.setSelected(created);
					toolState.setRequestedTool(ToolType.PATH_EDIT_TOOL);
				}
			}
			// The policy is reset and told the drag has left on every drag end where the model had
			// a type, whether or not an operation ran.
			if (policy != null) {
				policy.reset();
				policy.onDragLeave();
				
			}
			
		}
	}
	
	@Override
	public void onDragCancel(MouseDragEvent dragEvent, Dimension lastPosition) {
		CreationModel cModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(CreationModel.class);
		if (cModel != null && cModel.getType() != null) {
			// Cancelling clears creation state only for a typed creation on an active adaptable
			// part, and runs no operation.
			if (((IVisualPart) getAdaptable()).isActive()) {
				this.resetCreation();
			}
		}
	}
	
	@Override
	public boolean isActive2() {
		// The handler is inactive only when the target is a non-canvas container whose model is
		// locked; a null target or a canvas target always counts as active.
		if (
				getTargetPart() != null
				&& !(getTargetPart() instanceof CanvasPart)
				&& ((LayoutPart)getTargetPart()).getTargetTransform().isLocked()) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void moveBy(int dx, int dy) {
		CreationModel cModel = getHost().getViewer().getAdapter(CreationModel.class);
		// Shifts the recorded start point by the given offsets, e.g. 10,20 moved by 5 and -3
		// becomes 15,17; with no start point nothing moves.
		if (cModel.getStartPoint() != null) {
			Point p = new Point(cModel.getStartPoint());
			cModel.setStartPoint(new Point(p.x + dx, p.y + dy));
		}
	}
	
	@Override
	public void setDragMode(String dragMode) {
		typeId = dragMode;
	}
	
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
