/*
 * Edit part for a form item group. createFigure builds an AttributeFormFigure that holds a scroll
 * pane, whose contents figure is the content pane, and a panel-icons figure for resizing. When the
 * group's item is a Cell, scroll bar visibility and content size come from that cell at creation
 * and on each refreshVisuals; row cell parts take them from their own look instead. Edit policies,
 * drag trackers and snapping depend on the layout type, simulation mode, the active dialog shell
 * and the viewer's snap properties. A "_layout" property change triggers a full refresh, while
 * "_property" refreshes only visuals.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll.ScrollPaneFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CanvasSnapToGuides;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationResizeEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.LockedDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.MainGroupDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart2;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * EditPart controller for the Form object.
 */
public class ItemGroupFormEditPart extends ItemGroupEditPart {

	/**
	 * Stays null until createFigure runs; the row cell branch of refreshVisuals checks for this.
	 */
	protected ScrollPane scrollPane = null;
	/**
	 * Root figure returned by createFigure and exposed as the background figure;
	 * LockedFormEditPart disposes its image on deactivate.
	 */
	protected AttributeFormFigure outerFigure;
	/**
	 * Receives the child figures; it is the scroll pane's contents, so children scroll with it.
	 */
	protected Figure contentFigure;
	/**
	 * Added after the scroll pane, so draw2d paints it on top of the scrolled content.
	 */
	protected PanelIconsFigure resizeHandler;

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {

		outerFigure = new AttributeFormFigure((GraphicalLook) getModel());

		scrollPane = new ScrollPaneFigure();

		// Only cells carry scroll bar settings, and the visibility getters cast the item to Cell,
		// so other items simply get both bars hidden.
		if (((ItemGroup) getGroupModel()).getItem() instanceof Cell) {
			// The raw cell values are passed here, while refreshScrollBars maps 3 to SWT.NONE.
			scrollPane.setHorizontalScrollBarVisibility(getHorizontalScrollVisibility());
			scrollPane.setVerticalScrollBarVisibility(getVerticalScrollVisibility());
		} else {
			scrollPane.setHorizontalScrollBarVisibility(SWT.NONE);
			scrollPane.setVerticalScrollBarVisibility(SWT.NONE);
		}

		contentFigure = new Figure();
		contentFigure.setOpaque(false);
		// The layout is built from the group model's layout settings, so a "_layout" change needs
		// a refresh to take effect.
		contentFigure.setLayoutManager(createLayout(getGroupModel()));
		scrollPane.setContents(contentFigure);

		resizeHandler = new HitTransparentPanelIconsFigure(this,this);

		outerFigure.add(scrollPane);
		outerFigure.add(resizeHandler);

		return outerFigure;
	}

	@Override
	public IFigure getContentPane() {
		return contentFigure;
	}

	/**
	 * Applies the parent cell's scroll bar visibility; a value of 3 hides the scroll bar.
	 */
	protected void refreshScrollBars() {
		int horizontalV , verticalV;
		horizontalV = getHorizontalScrollVisibility();
		verticalV = getVerticalScrollVisibility();

		// For example, a horizontal value of 3 becomes SWT.NONE, and any other value, such as 1,
		// is passed through unchanged.
		scrollPane.setHorizontalScrollBarVisibility(horizontalV == 3 ? SWT.NONE : horizontalV);
		scrollPane.setVerticalScrollBarVisibility(verticalV == 3 ? SWT.NONE : verticalV);
		// Both dimensions of the contents track the viewport size, so the content figure is
		// stretched to the visible area.
		scrollPane.getViewport().setContentsTracksHeight(true);
		scrollPane.getViewport().setContentsTracksWidth(true);
	}

	/**
	 * Takes the width or height of the content figure from the given look when the matching
	 * scroll visibility is 3.
	 */
	protected void applySizeFromLook(GraphicalLook cell) {
		int horizontalV , verticalV;
		horizontalV = getHorizontalScrollVisibility();
		verticalV = getVerticalScrollVisibility();
		// Works on a copy so the figure's current bounds object is not changed in place; setBounds
		// then applies the change.
		Rectangle aux = contentFigure.getBounds().getCopy();
		// Sets only one axis, so if both values are 3 only the width is taken. For example,
		// horizontal 3 and a look width of 120 give a content width of 120 with the height
		// unchanged.
		if (horizontalV == 3) {
			aux.width = (int) cell.getApiWidth();
			contentFigure.setBounds(aux);
		} else if (verticalV == 3) {
			aux.height = (int) cell.getApiHeight();
			contentFigure.setBounds(aux);
		}

	}
 
	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	@Override
	protected void refreshVisuals() {

		super.refreshVisuals();

		Cell cell;

		// Scroll settings and content size are taken from the cell item only when the item is a
		// Cell.
		if (((ItemGroup) getGroupModel()).getItem() instanceof Cell) {

			cell = (Cell) ((ItemGroup) getGroupModel()).getItem();

			int horizontalV , verticalV;
			horizontalV = getHorizontalScrollVisibility();
			verticalV = getVerticalScrollVisibility();

			refreshScrollBars();
			applySizeFromLook(cell);
			LineSideBorder lineborder = new LineSideBorder(15, 1, ColorConstants.darkGray, 3);

			// Outside simulation, a layered border whose outer border has no visible side is
			// replaced by the dark gray line border. The outer border is cast to SideStyledBorder,
			// so it must be of that type.
			if (!isSimulation() && outerFigure.getBorder() instanceof LayeredBorder) {
				if (((LayeredBorder) outerFigure.getBorder()).getOuterBorder() != null && !((SideStyledBorder) ((LayeredBorder) outerFigure.getBorder()).getOuterBorder()).hasVisibleSide())
					outerFigure.setBorder(lineborder);
			}
		}

		// Row cell parts take scroll settings and size from their own group model look rather than
		// from an item cell.
		if (((this instanceof RowCellEditPart) || (this instanceof RowCellEditPart2)) && scrollPane != null) {
			refreshScrollBars();
			applySizeFromLook((GraphicalLook) getGroupModel());
		}

		// When the parent does not use an XYLayout, the figure is set to fill and grab space both
		// ways in its grid cell; row cell parts are left alone.
		if (!(this instanceof RowCellEditPart) && !(this instanceof RowCellEditPart2) && !(getFigure().getParent().getLayoutManager() instanceof XYLayout)) {
			GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
			if (getFigure().getParent() != null)
				getFigure().getParent().setConstraint(getFigure(), gData);
		}
	}

	protected void createEditPolicies() {

		// A FREE layout gets positional child layout plus snap feedback; any other layout gets the
		// navigation and layout tools policies.
		if (getGroupModel().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());
			installEditPolicy("Snap Feedback", new RotationSnapFeedbackPolicy());
		} else {
			installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
		}

		// Dragging through selection feedback is disabled in both modes; simulation also installs
		// event simulation.
		if (isSimulation()) {
			MoveFeedbackPolicy policy = new MoveFeedbackPolicy();
			policy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, policy);
			installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		} else {
			NonResizableEditPolicy policy = new NavigationResizeEditPolicy();
			policy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, policy);
		}
	}

	/**
	 * Builds the snapping used while moving children. Guides are always added, and geometry and
	 * grid are added only when their viewer property is Boolean true. For example, geometry on and
	 * grid off give a CompoundSnapToHelper of guides and geometry; with only guides, that single
	 * helper is returned directly.
	 */
	public Object getAdapter(Class key) {
		if (key == SnapToHelper.class) {
			List<SnapToHelper> snapStrategies = new ArrayList<SnapToHelper>();
			snapStrategies.add(new CanvasSnapToGuides(this));

			Boolean val = (Boolean) getViewer().getProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED);
			if (val != null && val.booleanValue())
				snapStrategies.add(new SnapToGeometry(this));
			val = (Boolean) getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
			if (val != null && val.booleanValue())
				snapStrategies.add(new SnapToGrid(this));

			if (snapStrategies.size() == 0)
				return null;
			if (snapStrategies.size() == 1)
				return snapStrategies.get(0);

			SnapToHelper ss[] = new SnapToHelper[snapStrategies.size()];
			for (int i = 0; i < snapStrategies.size(); i++)
				ss[i] = snapStrategies.get(i);
			return new CompoundSnapToHelper(ss);
		}
		return super.getAdapter(key);
	}

	/**
	 * "_layout" does a full refresh, so children are re-synced as well as visuals; "_property"
	 * refreshes visuals only; any other name goes to the parent class.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("_layout")) {
			refresh();
		} else if (evt.getPropertyName().equals("_property")) {
			refreshVisuals();
		} else
			super.propertyChange(evt);
	}

	/**
	 * The checks run in this order: the active dialog shell first, then preview mode (which
	 * returns no tracker), then canvas groups, then modifier keys, then the locked case, and
	 * finally the default tracker.
	 */
	public DragTracker getDragTracker(Request request) {

		// With the expression builder as the active shell, dragging uses the expression tracker;
		// the events dialog or a shell whose data is a DropTargetDialog only selects. With no
		// matching shell, the later checks run.
		if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null)
			if (Display.getDefault().getActiveShell() instanceof ExpressionBuilderDialog)
				return new ExpressionDragTracker(this);
			else if (Display.getDefault().getActiveShell() instanceof EventsDialog || Display.getDefault().getActiveShell().getData() instanceof DropTargetDialog)
				return new SelectEditPartTracker(this);
		if (GefHelpers.isPreviewActive()) return null;
		// Canvas groups always get the main group tracker, whatever the request.
		if (getModel() instanceof ItemGroup && ((ItemGroup) getModel()).isCanvas())
			return new MainGroupDragTracker();
		else if (request != null && (((SelectionRequest) request).isAltKeyPressed() || ((SelectionRequest) request).isControlKeyPressed() || ((SelectionRequest) request).isShiftKeyPressed()) || (GefUtilities.macPlatform && request instanceof NavigationRequest && ((NavigationRequest)request).isModifierSet())) {

			// Reached when Alt, Ctrl or Shift is held, or, on the Mac platform flag, when a
			// NavigationRequest has its modifier set. The request is cast to SelectionRequest, so
			// it must be one.
			return super.getDragTracker(request);
		} else if (getSelected() == SELECTED_NONE && request == null || (request != null && ((SelectionRequest) request).getLastButtonPressed() == 1))

			return new LockedDragTracker();
		else {
			// Reached when no locked condition holds. For example, a request with button 3 and no
			// modifiers, or a null request while the part is selected, gets the default tracker
			// here.
			return super.getDragTracker(request);
		}
	}

	@Override
	public boolean isSelectable() {
		// True for a canvas group whose item is a Template but not a CustomComponent. Such a group
		// placed directly under a CommentableCanvasEditPart cannot be selected.
		boolean selectable = ((((ItemGroup) getGroupModel()).isCanvas()) && !(((ItemGroup) getGroupModel()).getItem() instanceof CustomComponent) && ((ItemGroup) getGroupModel()).getItem() instanceof Template);
		boolean editPartCastResult = (getParent() instanceof CommentableCanvasEditPart);
		if (selectable && editPartCastResult) {
			return false;
		}
		return super.isSelectable();
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return outerFigure;
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return resizeHandler;
	}

	/**
	 * Casts the item to Cell, so any other item throws ClassCastException; within this class it is
	 * reached for cell items or row cell parts.
	 */
	public int getHorizontalScrollVisibility() {
		return ((Cell) ((ItemGroup) getGroupModel()).getItem()).getHorizontalScrollbarVisible();
	}

	public int getVerticalScrollVisibility() {
		return ((Cell) ((ItemGroup) getGroupModel()).getItem()).getVerticalScrollbarVisible();
	}

	@Override
	protected int getVerticalOffset() {		
		return 0;
	}

	@Override
	public boolean isVisibleInViewer() {
		// Hidden items are shown only while guides are on; models that are not IItem are always
		// visible.
		if (getModel() instanceof IItem && ((IItem)getModel()).isHidden() && !GefUtilities.showGuides) return false;
		return true;
	}
}
