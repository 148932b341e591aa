/*
 * Shows incoming and outgoing connection handles around a diagram node, with arrow images chosen
 * by the side of the node and by the current contrast theme. The base class calls
 * shouldShowDiagramAssistant and then showDiagramAssistant, which asks getHandleFigures for the
 * handles. getHandleFigures uses buildTooltip and the modeling assistant service to keep only the
 * directions in which a relationship can be created. Each handle is placed by one shared locator
 * on the handle layer and is mapped to the host in the viewer. hideDiagramAssistant undoes this.
 * The handles field is the shared state: it is non-null only while handles are on screen, and a
 * listener added in activate hides them whenever the host figure moves.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Tool;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.DiagramAssistantEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandle;
import org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandle.HandleDirection;
import org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandleLocator;
import org.eclipse.gmf.runtime.diagram.ui.internal.tools.ConnectionHandleTool;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.emf.ui.services.modelingassistant.ModelingAssistantService;
import org.eclipse.swt.graphics.Image;

public class PConnectionHandleEditPolicy extends DiagramAssistantEditPolicy {

	/**
	 * Adds the "_white" suffix to every image name when the current theme is ContrastMode.WHITE,
	 * so "left_incoming" loads "left_incoming_white.png"; for any other theme the name gets no
	 * suffix.
	 */
	private static final String whiteMode = ApplicationWorkbenchWindowAdvisor.
			currentTheme.equals(ContrastMode.WHITE) ? "_white" : "";
	/**
	 * All eight images are static and are loaded once, when the class is initialised, so they keep
	 * the theme that was active at that moment.
	 */
	private static final Image left_incoming = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"left_incoming" + 
					whiteMode + ".png"));
	private static final Image left_outgoing = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"left_outgoing" +
					whiteMode + ".png"));
	private static final Image right_incoming = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"right_incoming" +
					whiteMode + ".png"));
	private static final Image right_outgoing = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"right_outgoing" +
					whiteMode + ".png"));
	private static final Image top_incoming = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"top_incoming" +
					whiteMode + ".png"));
	private static final Image top_outgoing = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"top_outgoing" + 
					whiteMode + ".png"));
	private static final Image bottom_incoming = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"bottom_incoming" + 
					whiteMode + ".png"));
	private static final Image bottom_outgoing = ResourceManager.getImage(EVCPlugin.
			getImageDescriptor(ThemeResources.scenariosDir+"bottom_outgoing" + 
					whiteMode + ".png"));	

	/**
	 * One listener instance is kept so that deactivate removes the same object that activate
	 * added.
	 */
	private OwnerMovedListener ownerMovedListener = new OwnerMovedListener();
	/**
	 * Non-null only between showDiagramAssistant and hideDiagramAssistant;
	 * isDiagramAssistantShowing and shouldShowDiagramAssistant both test it.
	 */
	private List handles = null; //list of IFigures & IHandles


	/**
	 * Returns <code>true</code> if the object is a
	 * <code>ConnectionHandle</code>.
	 * @param request the object to check
	 * @return <code>true</code> if connection handle
	 */
	protected boolean isDiagramAssistant(Object request) {
		return request instanceof ConnectionHandle;
	}

	/**
	 * Returns the connection handles to show: one for incoming and one for
	 * outgoing connections, each only when such relationships can be created.
	 * @return list of IFigures/IHandles
	 */
	protected List getHandleFigures() {
		// This local list hides the field; showDiagramAssistant stores the result. If neither
		// direction is possible, the list is empty rather than null, so showing it adds no
		// figures.
		List handles = new ArrayList(2);
		String buildTooltip = buildTooltip(HandleDirection.INCOMING);
		if (buildTooltip != null) {
			handles.add(new ConnectionHandle((IGraphicalEditPart) getHost(),
					HandleDirection.INCOMING, buildTooltip) {
				// Maps the side of the host that the locator chose to an image: WEST gives left,
				// EAST gives right, SOUTH gives bottom, and any other value, including NORTH,
				// gives top.
				protected org.eclipse.swt.graphics.Image getImage (int doSet) {
					if (doSet == PositionConstants.WEST)
						return left_incoming;
					else if (doSet == PositionConstants.EAST)
						return right_incoming;
					else if (doSet == PositionConstants.SOUTH)
						return bottom_incoming;
					else
						return top_incoming;
				}

				protected DragTracker createDragTracker() {
					// The tool ends on a double-click: it erases the drag feedback, deactivates
					// itself and returns true so that the click counts as handled.
					ConnectionHandleTool tool = new ConnectionHandleTool(this) {
						protected boolean handleDoubleClick(int button) {
							eraseSourceFeedback();
							setAvoidDeactivation(true);
							setAvoidDeactivation(false);
							deactivate();
							return true;
						}
					};
					return tool;
				}
			});
		}
		// Same test for the outgoing direction; the tooltip variable is reused.
		buildTooltip = buildTooltip(HandleDirection.OUTGOING);
		if (buildTooltip != null) {
			handles.add(new ConnectionHandle((IGraphicalEditPart) getHost(),
					HandleDirection.OUTGOING, buildTooltip) {

				protected org.eclipse.swt.graphics.Image getImage (int doSet) {
					if (doSet == PositionConstants.WEST)
						return left_outgoing;
					else if (doSet == PositionConstants.EAST)
						return right_outgoing;
					else if (doSet == PositionConstants.SOUTH)
						return bottom_outgoing;
					else
						return top_outgoing;
				}

				protected DragTracker createDragTracker() {
					ConnectionHandleTool tool = new ConnectionHandleTool(this) {
						protected boolean handleDoubleClick(int button) {
							eraseSourceFeedback();
							setAvoidDeactivation(true);
							setAvoidDeactivation(false);
							deactivate();
							return true;
						}
					};
					return tool;
				}
			});
		}
		return handles;
	}

	/**
	 * Returns the tooltip for a handle in the given direction, or
	 * <code>null</code> if no relationship can be created that way.
	 */
	protected String buildTooltip(HandleDirection direction) {
		ModelingAssistantService service = ModelingAssistantService.getInstance();
		// An outgoing handle needs at least one relationship type with the host as source; an
		// incoming handle needs one with the host as target. An empty type list gives null, and no
		// handle is made.
		boolean canCreate = (direction == HandleDirection.OUTGOING)
		? !service.getRelTypesOnSource(getHost()).isEmpty()
				: !service.getRelTypesOnTarget(getHost()).isEmpty();
		if (canCreate)
			return DiagramUIMessages.ConnectionHandle_ToolTip_CreateRelationshipOnly;
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#activate()
	 */
	@Override
	public void activate() {
		// The move listener is attached only after the base activation, and deactivate removes it
		// before the base deactivation, so it is registered only while the policy is active.
		super.activate();
		((IGraphicalEditPart) getHost()).getFigure().addFigureListener(
				ownerMovedListener);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#deactivate()
	 */
	@Override
	public void deactivate() {
		((IGraphicalEditPart) getHost()).getFigure().removeFigureListener(
				ownerMovedListener);
		super.deactivate();
	}

	/**
	 * @see DiagramAssistantEditPolicy#showDiagramAssistant(org.eclipse.draw2d.geometry.Point)
	 */
	protected void showDiagramAssistant(Point center) {
		// With no point given, handles are anchored at the midpoint of the right edge of the host
		// bounds.
		if (center == null) {
			center = getHostFigure().getBounds().getRight();
		}
		handles = getHandleFigures();
		if (handles == null)
			return;

		// One locator is shared by all handles; addHandle tells it about each one so it can place
		// them together.
		ConnectionHandleLocator locator = getConnectionHandleLocator(center);
		IFigure parent = getLayer(LayerConstants.HANDLE_LAYER);

		Iterator iter = handles.iterator();
		while (iter.hasNext()) {
			ConnectionHandle handle = (ConnectionHandle) iter.next();
			handle.setLocator(locator);
			locator.addHandle(handle);
			handle.addMouseMotionListener(this);

			parent.add(handle);
			// Registers each handle figure with the host edit part in the viewer's visual part
			// map; hideDiagramAssistant removes the same entries.
			getHost().getViewer().getVisualPartMap().put(handle, getHost());
		}

		// Unless the base class says the handles must stay, they hide themselves after the
		// disappearance delay.
		if (!shouldAvoidHidingDiagramAssistant())
			hideDiagramAssistantAfterDelay(getDisappearanceDelay());
	}

	String getPreferenceName() {
		return "Global.showConnectionHandles";
	}


	/**
	 * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.DiagramAssistantEditPolicy#hideDiagramAssistant()
	 */
	protected void hideDiagramAssistant() {
		// The null check makes repeated hides harmless, for example when the figure moves while no
		// handles are shown.
		if (handles == null)
			return;

		IFigure parent = getLayer(LayerConstants.HANDLE_LAYER);
		Iterator iter = handles.iterator();
		while (iter.hasNext()) {
			IFigure figure = (IFigure) iter.next();
			figure.removeMouseMotionListener(this);
			parent.remove(figure);
			getHost().getViewer().getVisualPartMap().remove(figure);
		}
		// Clearing the list marks the assistant as hidden, which lets shouldShowDiagramAssistant
		// return true again.
		handles = null;
	}

	/**
	 * Returns true if the selection tool is currently active
	 */
	private boolean isSelectionToolActive() {
		// A host without a parent edit part always gives false, whatever tool is active.
		if (getHost().getParent() != null) {
			Tool tool = getHost().getViewer().getEditDomain().getActiveTool();
			if (tool != null && tool instanceof SelectionTool)
				return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.DiagramAssistantEditPolicy#shouldShowDiagramAssistant()
	 */
	@Override
	protected boolean shouldShowDiagramAssistant() {
		if (!super.shouldShowDiagramAssistant())
			return false;
		// Shows handles only when none are shown yet and the selection tool is active, so a second
		// set is never stacked on the first.
		if (handles == null && isSelectionToolActive())
			return true;
		return false;
	}

	/**
	 * Returns a locator placing the handles on the host figure at the given point
	 * @return the locator
	 */
	protected ConnectionHandleLocator getConnectionHandleLocator(Point location) {
		return new ConnectionHandleLocator(getHostFigure(), location);
	}

	/**
	 * Returns <code>true</code> if the diagram assistant is showing.
	 * @return <code>true</code> if the diagram assistant is showing
	 */
	protected boolean isDiagramAssistantShowing() {
		if (handles != null)
			return true;
		return false;
	}
	
	protected String getDiagramAssistantID(){
			return PConnectionHandleEditPolicy.class.getName();
	}

	/**
	 * Appends to the list built by the last showDiagramAssistant; that list exists only while the
	 * handles are shown.
	 */
	public void addHandle(ConnectionHandle handle) {
		handles.add(handle);
	}

	private class OwnerMovedListener
	implements FigureListener {

		/**
		 * Any move of the host figure hides the handles so that they do not stay at the old
		 * position.
		 */
		public void figureMoved(IFigure source) {
			hideDiagramAssistant();
		}
	}
}
