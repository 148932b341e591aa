/*
 * Handles dragging parts and palette entries across the editor's several viewers, using the viewer
 * actually under the pointer rather than only the one the drag started in. getCurrentViewer finds
 * that viewer by comparing display rectangles, getViewerLocation maps the pointer into its
 * coordinates, and createTargetRequest and updateTargetRequest fill a NavigationRequestImpl with
 * the dragged items, the target part, the figure under the cursor, an estimated drop size and a
 * snapped location. Drop sizes come from getSelectionSizes, collectSize and getWidgetSize, and
 * combineSizes merges them into one preview size. On button up the relative drop point and the
 * sizes are stored as pending data on the canvas viewer before the inherited handling runs the
 * command. Locked form parts are left out of the operation set, and a locked source refuses the
 * drag and shows a disabled cursor.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.DimensionUtils;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CanvasPaletteEntryPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentPaletteNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenEntryPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenToolEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolGroupPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.operations.actions.NewBrowserFlashOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.ShapeUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Extends DragEditPartsTracker so that the current viewer, location, target and cursor follow the
 * pointer even after it leaves the viewer the drag started in.
 */
public class NavigationDragTracker extends DragEditPartsTracker {

	/**
	 * Set in handleDragInProgress from the target part's SnapToHelper adapter, except when the
	 * source is a canvas palette entry or there is no target; while null, updateTargetRequest
	 * leaves the location unsnapped. The last value is kept when a later step finds no target.
	 */
	private SnapToHelper snapHelper;

	/**
	 * Same part passed to super; kept here so createTargetRequest and updateTargetRequest can read
	 * its model directly.
	 */
	private final EditPart sourcePart;

	/**
	 * The constructor for this operation.
	 * 
	 * @param sourceEditPart an editpart used to initialize the Tracker
	 */
	public NavigationDragTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
		sourcePart = sourceEditPart;
		// Asks the tool to be unloaded once the drag finishes.
		setUnloadWhenFinished(true);
		// Mac uses the project's own move cursor; other platforms use the shared four-way size
		// cursor.
		if (GefUtilities.macPlatform) {
			setDefaultCursor(GefUtilities.moveCursor);
		} else {
			setDefaultCursor(SharedCursors.SIZEALL);
		}
	}

	/**
	 * Finds the viewer under the pointer instead of the one that received the mouse events. The
	 * inherited location is relative to the start viewer's control, so it is mapped to display
	 * coordinates and tested against each viewer control's display rectangle; the first visible
	 * hit is returned, otherwise the start viewer.
	 */
	@Override
	protected EditPartViewer getCurrentViewer() {
		Point currentLocation = super.getLocation();
		EditPartViewer ret = null;

		if (getEditorViewer() != null) {
			// Viewers come from the active workbench editor, cast to IEVCEditor; the loop runs
			// from the last entry back to the first, so later viewers in the list win when their
			// rectangles overlap.
			List<EditPartViewer> viewers =
					((IEVCEditor) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getViewers();
			if (!viewers.isEmpty()) {
				for (int i = viewers.size() - 1; i >= 0; i--) {
					EditPartViewer viewer = viewers.get(i);
					Control viewerElem = viewer.getControl();
					// For tree palettes the bounds of the inner tree control are tested instead of
					// the viewer control.
					if (viewer instanceof TreePaletteViewer) {
						viewerElem = ((TreePaletteViewer) viewer).getPTree();
					}
					// Top-left corner of the control in display coordinates.
					org.eclipse.swt.graphics.Point localPos = (viewerElem).toDisplay(0, 0);

					// On Mac a folder palette's tree is located by its parent's origin instead of
					// its own.
					if (GefUtilities.macPlatform && viewerElem instanceof org.eclipse.swt.widgets.Tree
							&& viewer instanceof FolderPaletteViewer) {
						localPos = viewerElem.getParent().toDisplay(0, 0);
					}

					// Pointer in display coordinates, e.g. pointer (10,20) in a start control
					// whose origin is at display (300,100) gives (310,120).
					final org.eclipse.swt.graphics.Point globalPos =
							(getEditorViewer().getControl()).toDisplay(currentLocation.x, currentLocation.y);
					// The control's own width and height placed at its display origin.
					final Rectangle viewerRect =
							new Rectangle(localPos.x, localPos.y, viewerElem.getBounds().width,
									viewerElem.getBounds().height);
					if (viewerElem.isVisible() && viewerRect.contains(globalPos.x, globalPos.y)) {
						ret = viewer;
						break;
					}
				}
			}
		}
		// Falls back to the start viewer when no listed viewer contains the pointer or when the
		// start viewer is null, in which case null is returned.
		if (ret == null) {
			ret = getEditorViewer();
		}
		return ret;
	}

	/**
	 * @see DragEditPartsTracker#createTargetRequest()
	 */
	@Override
	protected Request createTargetRequest() {
		// Builds the request with the target part, the command name, the figure under the cursor
		// for navigation viewers, the operation of a dragged WidgetTool, and the viewer-relative
		// location.
		NavigationRequestImpl request =
				new NavigationRequestImpl();

		request.setEditPart(getTargetEditPart());
		request.setType(getCommandName());

		// findFigure takes coordinates relative to the viewer under the pointer, which
		// getViewerLocation supplies.
		if (getCurrentViewer() instanceof NavigationViewer) {
			request.setFigure(((NavigationViewer) getCurrentViewer())
					.findFigure(getViewerLocation()));
		}

		// Target class is the operation of the dragged widget tool model; any other source clears
		// it.
		if (sourcePart.getModel() instanceof WidgetTool) {
			request.setTargetClass(((WidgetTool) sourcePart.getModel())
					.getOperation());
		} else {
			request.setTargetClass(null);
		}

		request.setIndex(7);
		request.setLocation(getViewerLocation());

		// Installs an autoexpose helper on the viewer under the pointer: none for the UI widgets
		// palette, a ViewportAutoScroller for the my-widgets and shared-widgets palettes, and the
		// standard viewport helper elsewhere. This replaces any helper set earlier.
		if (getCurrentViewer() != null
				&& getCurrentViewer().getRootEditPart() instanceof GraphicalEditPart) {
			if (!(getCurrentViewer() instanceof WidgetPalette
					&& ((WidgetPalette) getCurrentViewer()).getPaletteType() == PaletteSource.UI_WIDGETS)) {
				if (getCurrentViewer() instanceof WidgetPalette
						&& (((WidgetPalette) getCurrentViewer()).getPaletteType() == PaletteSource.MY_UI_WIDGETS || ((WidgetPalette) getCurrentViewer())
								.getPaletteType() == PaletteSource.SHARED_WIDGETS)) {
					setAutoexposeHelper(new ViewportAutoScroller(
							(GraphicalEditPart) getCurrentViewer().getRootEditPart()));
				} else {
					setAutoexposeHelper(new ViewportAutoexposeHelper(
							(GraphicalEditPart) getCurrentViewer().getRootEditPart()));
				}
			}
		}

		return request;
	}

	/**
	 * Viewer the drag started in, i.e. the inherited implementation that getCurrentViewer
	 * overrides; points from super.getLocation are relative to its control.
	 */
	protected EditPartViewer getEditorViewer() {
		return super.getCurrentViewer();
	}


	/**
	 * Returns the last selected widget palette entry, the palette selection or
	 * the unlocked selection of the editor viewer.
	 * 
	 * @return the list of operation set
	 * @see org.eclipse.gef.tools.AbstractTool#getOperationSet()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List createOperationSet() {
		// From a widget palette only the last selected part is dragged; an empty selection gives
		// an empty list.
		if (getEditorViewer() instanceof WidgetPalette) {
			List<EditPart> sourceEditParts = ((WidgetPalette) getEditorViewer()).getSelectedEditParts();
			if (sourceEditParts.size() == 0) {
				return new ArrayList<EditPart>();
			}
			List<EditPart> lastEditPart = new ArrayList<EditPart>();
			lastEditPart.add(sourceEditParts.get(sourceEditParts.size() - 1));
			return lastEditPart;
		} else if (getEditorViewer() instanceof EvcPaletteViewer) {
			return new ArrayList<EditPart>(((EvcPaletteViewer) getEditorViewer())
					.getSelectedEditParts());
		} else {
			// Editor viewers drag the selection without locked parts and group parents, see
			// getUnlockedSelection.
			return new ArrayList<EditPart>(getUnlockedSelection());
		}
	}

	/**
	 * @see DragEditPartsTracker#updateTargetRequest()
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void updateTargetRequest() {

		// Corrects the start location for any autoscroll that happened, before items and location
		// are refreshed.
		repairStartLocation();

		NavigationRequestImpl request =
				(NavigationRequestImpl) getTargetRequest();
		// Items are the operation set, which createOperationSet built from the palette or the
		// unlocked editor selection.
		request.setItems(getOperationSet());

		// Same request object as request above, read again under another name.
		NavigationRequestImpl targetRequest =
				(NavigationRequestImpl) getTargetRequest();
		targetRequest.setEditPart(getTargetEditPart());

		Point cursorPos = getViewerLocation();
		// GMF diagram viewers and a null viewer get only items and target part; figure, location,
		// size and snapping are skipped.
		if (getCurrentViewer() instanceof DiagramGraphicalViewer) {
			return;
		}
		if (getCurrentViewer() == null) {
			return;
		}

		// Any other viewer reaching this point is cast to NavigationViewer.
		targetRequest.setFigure(((NavigationViewer) getCurrentViewer())
				.findFigure(cursorPos));
		request.setLocation(cursorPos);

		// Preview size: a business object palette entry lays out all of its attribute dimensions
		// for the target, a model part holding an ObjectAttribute picks the dimension matching
		// that attribute, and anything else combines the sizes of the dragged items.
		EVCDimension size;
		List<EVCDimension> dimensions = new ArrayList<EVCDimension>();
		size = new EVCDimension();

		// Calcular el tamano
		if (getSourceEditPart() instanceof BusinessObjectPaletteEditPart) {
			size = DimensionUtils.getLayoutDimension(
					DimensionUtils.getAttributeDimensions(getSourceEditPart()), getTargetEditPart());

		} else if (sourcePart instanceof AbstractModelEditPart
				&& ((AbstractModelEditPart) sourcePart).getModel() instanceof ObjectAttribute) {
			// Una caja
			size =
					DimensionUtils.getMatchingAttributeDimension(
							DimensionUtils.getAttributeDimensions(getSourceEditPart()),
							(ObjectAttribute) ((AbstractModelEditPart) sourcePart).getModel(),
							getTargetEditPart());
		} else {
			// cualquier otra cosa
			size = combineSizes(getSelectionSizes(request));
		}

		// Only set when no helper exists yet, unlike createTargetRequest, which always replaces
		// it.
		if (getCurrentViewer() != null
				&& getAutoexposeHelper() == null
				&& getCurrentViewer().getRootEditPart() instanceof GraphicalEditPart) {
			if (!(getCurrentViewer() instanceof WidgetPalette
					&& ((WidgetPalette) getCurrentViewer()).getPaletteType() == PaletteSource.UI_WIDGETS)) {
				if (getCurrentViewer() instanceof WidgetPalette
						&& (((WidgetPalette) getCurrentViewer()).getPaletteType() == PaletteSource.MY_UI_WIDGETS || ((WidgetPalette) getCurrentViewer())
								.getPaletteType() == PaletteSource.SHARED_WIDGETS)) {
					setAutoexposeHelper(new ViewportAutoScroller(
							(GraphicalEditPart) getCurrentViewer().getRootEditPart()));
				} else {
					setAutoexposeHelper(new ViewportAutoexposeHelper(
							(GraphicalEditPart) getCurrentViewer().getRootEditPart()));
				}
			}
		}

		// Snap the zoomed bounds, except when dragging a screen entry
		if (!(getSourceEditPart() instanceof ScreenEntryPart)) {
			// Zoom of the user-interface editor's main canvas, or 1.0 when that editor is not
			// available; it scales only the rectangle used for snapping, e.g. a 100x40 item at
			// zoom 1.5 is snapped as a 150x60 rectangle at the cursor.
			double zoom = 1.0f;
			if (EditorManager.isEditorTypeAvailable(EditorType.USER_INTERFACE)) {
				zoom =
						((MobileCanvasEditPart) ((LayoutEditor) EditorManager
								.getEditor(EditorType.USER_INTERFACE)).getMainViewer().getRootEditPart())
								.getZoomManager().getZoom();
			}
			Rectangle bounds =
					new Rectangle(cursorPos.x, cursorPos.y, (int) (size.width * zoom),
							(int) (size.height * zoom));
			// Cleared before snapping so values from an earlier step don't stay on the request;
			// the snap helper can add new entries.
			targetRequest.getExtendedData().clear();

			// Holding Alt disables snapping. The helper adds its correction to loc, which starts
			// at the cursor, and the result replaces the location set earlier.
			if (snapHelper != null && !getCurrentInput().isAltKeyDown()) {
				PrecisionRectangle baseRect = new PrecisionRectangle(bounds);
				PrecisionRectangle result = baseRect.getPreciseCopy();
				PrecisionPoint loc = new PrecisionPoint(cursorPos);
				snapHelper.snapPoint(targetRequest, PositionConstants.HORIZONTAL
						| PositionConstants.VERTICAL,
						new PrecisionRectangle[] {baseRect, result}, loc);
				targetRequest.setLocation(loc);
			}
		}
		// The unzoomed size is stored in every case, including screen entries that skip snapping.
		targetRequest.setSize(new Dimension(size.width, size.height));
	}

	/**
	 * Sets the cursor on the start viewer too; the inherited call applies it to the viewer under
	 * the pointer, so both viewers show the same cursor.
	 */
	@Override
	protected void setCursor(Cursor newCursor) {
		if (getEditorViewer() != null) {
			getEditorViewer().setCursor(newCursor);
		}
		super.setCursor(newCursor);
	}
	/**
	 * Returns the disabled cursor while a button other than the left one is
	 * pressed or the source is locked, and the default cursor while over the
	 * editor viewer.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#calculateCursor()
	 */
	@Override
	protected Cursor calculateCursor() {
		if (getCurrentInput().isAnyButtonDown()
				&& !getCurrentInput().isMouseButtonDown(1)) {
			// Si hay algun boton pulsado y no es el izquierdo devolvemos el
			// cursor deshabilitado.
			return getDisabledCursor();

		}
		// isPartLocked only reports locks for FormEditPart sources.
		if (isPartLocked(getSourceEditPart())) {
			return getDisabledCursor();
		}
		// While the pointer stays on a start viewer that is not a navigation viewer, such as a
		// palette, the default cursor is shown whether or not a command exists.
		if (getCurrentViewer() == getEditorViewer()
				&& !(getCurrentViewer() instanceof NavigationViewer)) {
			return getDefaultCursor();
		}
		return super.calculateCursor();
	}

	/**
	 * @see DragEditPartsTracker#getDefaultCursor()
	 */
	@Override
	protected Cursor getDefaultCursor() {
		// The source model decides first: screen tool entries get the link cursor, variable
		// entries the event cursor, and any non-IItem model the grabbed cursor. IItem sources fall
		// through to the target checks and then to the inherited default.
		if (getSourceEditPart() != null) {
			if (getSourceEditPart().getModel() instanceof ScreenToolEntry) {
				return GefUtilities.linkCursor;
			} else if (getSourceEditPart().getModel() instanceof VariableEntry) {
				return GefUtilities.eventCursor;
			} else if (!(getSourceEditPart().getModel() instanceof IItem)) {
				return GefUtilities.grabbedCursor;
			}
		}
		// Target-based choice, so an IItem dragged over a screen tool entry or canvas folder shows
		// the link cursor.
		if (getTargetEditPart() != null) {
			if (getTargetEditPart().getModel() instanceof ScreenToolEntry) {
				return GefUtilities.linkCursor;
			} else if (getTargetEditPart().getModel() instanceof CanvasFolder) {
				return GefUtilities.linkCursor;
			} else if (getTargetEditPart().getModel() instanceof VariableEntry) {
				return GefUtilities.eventCursor;
			}
		}
		return super.getDefaultCursor();
	}

	/**
	 * Converts the inherited location from the start viewer's control to the control of the viewer
	 * under the pointer using Display.map; the point is returned unchanged when both are the same
	 * viewer. E.g. pointer (250,40) in the start control, with the other control's origin 200
	 * pixels further right on screen, maps to (50,40).
	 */
	protected Point getViewerLocation() {
		if (getEditorViewer() == getCurrentViewer()) {
			return super.getLocation();

		} else {
			Point currentLocation = super.getLocation();
			// getCurrentViewer is the overridden one, so currentControl belongs to the viewer
			// under the pointer.
			Control currentControl = (getCurrentViewer()).getControl();
			Control editorControl = getEditorViewer().getControl();
			org.eclipse.swt.graphics.Point point =
					new org.eclipse.swt.graphics.Point(currentLocation.x, currentLocation.y);
			org.eclipse.swt.graphics.Point aux =
					currentControl.getDisplay().map(editorControl, currentControl, point);
			return new Point(aux.x, aux.y);
		}
	}

	/**
	 * Return the location relative to the current viewer.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#getLocation()
	 */
	@Override
	protected Point getLocation() {
		// Makes every inherited use of getLocation see the point relative to the viewer under the
		// pointer.
		return getViewerLocation();
	}

	/**
	 * @see DragEditPartsTracker#getCommandName()
	 */
	@Override
	protected String getCommandName() {
		// Used as the request type in createTargetRequest; edit policies of the target receive
		// this string.
		return "NAV-REQ-MOVE";
	}

	/**
	 * @see DragEditPartsTracker#getCommand()
	 */
	@Override
	protected Command getCommand() {
		// No part under the pointer means no command, so releasing there executes nothing.
		if (getTargetEditPart() == null) {
			return null;
		}
		return getTargetEditPart().getCommand(getTargetRequest());
	}

	/**
	 * Updates the target EditPart
	 * 
	 * @return if changed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected boolean updateTargetUnderMouse() {
		// Looks up the part under the pointer in the viewer under the pointer, using
		// viewer-relative coordinates, then lets that part redirect to its own target for the
		// request. A locked target is left as it is and reports no change.
		if (!isTargetLocked()) {
			// The inherited exclusion set keeps the dragged parts from being found as their own
			// target.
			Collection exclusionSet = getExclusionSet();
			EditPart editpart =
					getCurrentViewer().findObjectAtExcluding(getViewerLocation(), exclusionSet,
							getTargetingConditional());
			if (editpart != null) {
				editpart = editpart.getTargetEditPart(getTargetRequest());
			}
			// Compared by identity; setTargetEditPart runs even when the target is unchanged.
			boolean changed = getTargetEditPart() != editpart;
			setTargetEditPart(editpart);
			return changed;
		}
		return false;
	}

	/**
	 * Activates the selection and, unless a table line is pressed outside its
	 * resizable edge, calls super().
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonDown(int)
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		// Runs before the table-line check, so selection is activated even when the press is
		// refused.
		SelectionUtils.activateSelection();

		// A press on a table line away from its resizable edge is consumed without starting the
		// inherited drag handling.
		if (getSourceEditPart() instanceof TableLineEditPart
				&& ((TableLineEditPart) getSourceEditPart())
						.isOnResizableEdge(getLocation()) == false) {
			return false;
		}

		return super.handleButtonDown(button);
	}

	/**
	 * Handles the exit of the mouse from the viewer. Ignored on Mac.
	 * 
	 */
	@Override
	protected boolean handleViewerExited() {
		// On Mac the exit is reported as unhandled and the inherited handling never runs.
		if (GefUtilities.macPlatform) {
			return false;
		}
		return super.handleViewerExited();
	}

	/**
	 * Stores the drop location and sizes in the canvas viewer and then ends
	 * the drag operation with reveal disabled on the current viewer.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonUp(int)
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		// Pending data is stored only when a part is under the pointer.
		if (getTargetEditPart() != null && getLocation().getCopy() != null) {
			NavigationRequestImpl request =
					(NavigationRequestImpl) getTargetRequest();

			// Made relative to the item group form figure when one is involved, see
			// toRelativeLocation.
			Point loc = toRelativeLocation(request.getLocation());
			List<EVCDimension> sizes = new ArrayList<EVCDimension>();
			// Sizes are chosen as in updateTargetRequest but kept as a list instead of combined:
			// all attribute dimensions for business object entries and ObjectAttribute parts,
			// otherwise the sizes from getSelectionSizes.
			if (getSourceEditPart() instanceof BusinessObjectPaletteEditPart) {
				sizes = DimensionUtils.getAttributeDimensions(getSourceEditPart());

			} else if (getSourceEditPart() instanceof AbstractModelEditPart
					&& ((AbstractModelEditPart) getSourceEditPart()).getModel() instanceof ObjectAttribute) {
				sizes = DimensionUtils.getAttributeDimensions(getSourceEditPart());

			} else {
				sizes = getSelectionSizes(request);
			}

			// Stored on the canvas viewer from EditorManager, which need not be the viewer under
			// the pointer, before super.handleButtonUp executes the command.
			NavigationViewer viewer = EditorManager.getCanvasViewer();
			EditPart source = getSourceEditPart();
			// Item group form sources add one more point to the existing pending data; any other
			// source replaces it with no operation parameters, one point and the sizes.
			if (source != null && source instanceof ItemGroupFormEditPart) {
				viewer.addPendingPoint(new EVCPoint(loc.x, loc.y));
			} else {
				List<EVCPoint> points = new ArrayList<EVCPoint>();
				points.add(new EVCPoint(loc.x, loc.y));
				viewer.setPendingData(new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
						new ArrayList<OperationParameter>(),
						new Pair<List<EVCPoint>, List<EVCDimension>>(points, sizes)));
			}
		}

		// Reveal is switched off on the navigation viewer under the pointer while the inherited
		// button-up handling runs, and switched back on after it returns.
		NavigationViewer viewer =
				null;
		if (getCurrentViewer() instanceof NavigationViewer) {
			viewer = ((NavigationViewer) getCurrentViewer());
		}
		if (viewer != null) {
			viewer.setRevealEnabled(false);
		}

		boolean result = super.handleButtonUp(button);
		if (viewer != null) {
			viewer.setRevealEnabled(true);
		}

		return result;
	}

	/**
	 * Deshabilitamos los dobles clicks, excepto si se reciben del
	 * NavigationStateTool
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleDoubleClick(int)
	 */
	@Override
	protected boolean handleDoubleClick(int button) {
		// Checks the runtime type, so only a NavigationStateTool reaches the inherited handling;
		// every other instance reports the double click as handled and ignores it.
		if (this instanceof NavigationStateTool) {
			return super.handleDoubleClick(button);
		} else {
			return true;
		}
	}

	/**
	 * 
	 * @param location
	 * @return the location relative to the figure when an item group form is
	 *         involved, otherwise the given location.
	 */
	private Point toRelativeLocation(Point location) {
		// When target or source is an ItemGroupFormEditPart, the target's figure is used if a
		// target exists, else the source's. The passed point object itself is translated, not a
		// copy.
		Point loc = location;
		EditPart target = getTargetEditPart();
		EditPart source = getSourceEditPart();
		if ((target != null && target instanceof ItemGroupFormEditPart)
				|| (source != null && source instanceof ItemGroupFormEditPart)) {

			AbstractGraphicalEditPart editPart = null;
			IFigure fig = null;
			// The chosen part is cast to AbstractGraphicalEditPart; the target is used even when
			// only the source is an item group form.
			if (target != null) {
				fig = (editPart = (AbstractGraphicalEditPart) getTargetEditPart()).getFigure();
			} else {
				fig = (editPart = (AbstractGraphicalEditPart) getSourceEditPart()).getFigure();
			}
			Point reference = loc;
			// Converts from absolute coordinates to the figure's relative coordinates, accounting
			// for zoom and scrolling of its ancestors.
			fig.translateToRelative(reference);
			// Non-freeform figures also move the point into their own client area, e.g. a point
			// (130,70) over a figure whose client area begins at (105,55) ends as (25,15).
			if (!(fig instanceof FreeformFigure)) {
				IFigure relativeFigure = fig;
				// If in a scrolled composite figure, need to add in clientArea
				// Location
				relativeFigure.translateFromParent(reference);
				reference.translate(relativeFigure.getClientArea().getLocation()
						.getNegated());
			}
			return reference;
		} else {
			return loc;
		}
	}

	/**
	 * Combines the sizes side by side when the parent item group has a
	 * horizontal layout, otherwise one above the other.
	 * 
	 * @param sizes
	 */
	private EVCDimension combineSizes(List<EVCDimension> sizes) {
		// Horizontal layout adds widths and keeps the largest height, e.g. 50x20 and 30x40 give
		// 80x40; otherwise heights add and the largest width is kept, giving 50x60. An empty list
		// gives 0x0.
		EVCDimension item = new EVCDimension(0, 0);
		// Only the source's parent decides the layout; a parent without an ItemContainer model
		// uses vertical stacking.
		if (getSourceEditPart() != null && getSourceEditPart().getParent() != null
				&& getSourceEditPart().getParent().getModel() instanceof ItemContainer
				&& ((ItemContainer) getSourceEditPart().getParent().getModel())
						.getItemGroup().getLayoutType()
						.equals(LayoutType.HORIZONTAL)) {
			for (Iterator<EVCDimension> iterator = sizes.iterator(); iterator.hasNext();) {
				EVCDimension dim = iterator.next();
				if (dim.height > item.height) {
					item.height = dim.height;
				}
				item.width += dim.width;
			}

		} else {
			for (Iterator<EVCDimension> iterator = sizes.iterator(); iterator.hasNext();) {
				EVCDimension dim = iterator.next();
				if (dim.width > item.width) {
					item.width = dim.width;
				}
				item.height += dim.height;
			}
		}
		return item;
	}

	/**
	 * Method used by updateTargetRequest.
	 * 
	 * @param request - NavigationRequest2
	 * @return List<EVCDimension>
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected List<EVCDimension> getSelectionSizes(NavigationRequest2 request) {
		List<EditPart> editParts = (List) request.getItems();
		List<EVCDimension> sizes = new ArrayList<EVCDimension>();
		EVCDimension dim = new EVCDimension(0, 0);
		// No items gives a single 0x0 entry.
		if (editParts.isEmpty()) {
			sizes.add(dim);
			return sizes;
		}
		// depth only marks whether the first item is a canvas control or a tabbed box, so it is 0
		// or 1.
		int depth = 0;
		if (editParts.get(0) instanceof AbstractModelEditPart
				&& ((AbstractModelEditPart) editParts.get(0)).getModel() instanceof GraphicalLook) {
			depth++;
		} else if (editParts.get(0) instanceof TabbedBoxEditPart) {
			depth++;
		}

		// For a widget tool group only the first item is passed on, and collectSize decides what,
		// if anything, it adds.
		if (editParts.get(0) instanceof WidgetToolGroupPaletteEditPart) {
			collectSize(editParts.get(0), sizes);
		} else {
			// A first item with children stands in for the whole selection through those children,
			// so other selected items are ignored; without children, or for a canvas control or
			// tabbed box, every item is measured.
			List<EditPart> checkList = editParts.get(0).getChildren();
			if (checkList.isEmpty() || depth != 0) {
				// Soy otra cosa
				checkList = editParts;
			}

			for (Iterator<EditPart> iterator = checkList.iterator(); iterator.hasNext();) {
				EditPart part = iterator.next();
				collectSize(part, sizes);
			}
		}

		return sizes;
	}

	/**
	 * Collect the size models for both canvas and palette parts
	 * 
	 * @param part - EditPart
	 * @param sizes - List<EVCDimension>
	 */
	private void collectSize(EditPart part, List<EVCDimension> sizes) {
		// Adds at most one size per part, checked in this order: the look size of a canvas
		// control, the item group size of an item container, the content size of a custom
		// component, then the default size of a palette widget. Other parts add nothing, so the
		// list can be shorter than the parts.
		if (part instanceof AbstractModelEditPart
				&& ((AbstractModelEditPart) part).getModel() instanceof GraphicalLook) {
			// Soy un control sobre el canvas
			sizes.add(new EVCDimension(((GraphicalLook) ((AbstractModelEditPart) part).getModel())
					.getSize()));
		} else if (part.getModel() instanceof ItemContainer) {
			sizes.add(new EVCDimension(((ItemContainer) part.getModel()).getItemGroup().getSize()));
		} else if (part instanceof CustomComponentEntry) {
			// Soy un paquete de controles, los usare para calcular el ancho
			// final
			EVCDimension dim = new EVCDimension();
			dim = new EVCDimension(
					((CustomComponent) ((CustomComponentPaletteNode) ((CustomComponentEntry) part)
							.getModel()).getModel()).getContentSize());

			sizes.add(dim);
		} else if (part instanceof WidgetEditPart) {
			sizes.add(getWidgetSize(part));
		}
	}

	/**
	 * Default drop size for a palette widget, mostly taken from the width and height of the
	 * matching look-and-feel component in the current canvas template; some types use fixed sizes
	 * or GefUtilities presets.
	 */
	private EVCDimension getWidgetSize(EditPart part) {
		LnFTemplate template = null;
		EPanelWidgets type = ((WidgetTool) part.getModel()).getPanel();
		// The template is read only when the pointer is over a target part; with no target the
		// result is 0x0.
		if (getTargetEditPart() != null) {
			template = EditorManager.getCurrentCanvas().getCanvasObject().getLnFTemplate();
		}
		if (!(part.getModel() instanceof WidgetTool)) {
			return new EVCDimension(0, 0);
		}
		if (template == null) {
			return new EVCDimension(0, 0);
		}
		// Dimension style values are cast to int, dropping fractions, e.g. 120.7 becomes 120.
		if (type.equals(EPanelWidgets.TABLE)) {
			return new EVCDimension((int) template.getTable().getDimensionStyle().getWidth(),
					(int) template.getTable().getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.TEXT_TABLE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.TEXT_TABLE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.TEXT_TABLE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.RICH_TEXT)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.RICHTEXT).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.RICHTEXT).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.RECTANGLE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.RECTANGLE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.RECTANGLE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.ELLIPSE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.ELLIPSE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.ELLIPSE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.TRIANGLE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.TRIANGLE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.TRIANGLE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.CALLOUT)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.CALLOUT).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.CALLOUT).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.TABBEDBOX)) {
			return new EVCDimension(180, 100);
		} else if (type.equals(EPanelWidgets.LINE_HORITZONTAL)) {
			// Lines take their height from the top border width; the open-arrow line gets its
			// height from ShapeUtils for that width.
			return new EVCDimension((int) template.getComponent(LnFComponentType.HORIZONTALLINE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.HORIZONTALLINE).getBorderStyle().getTopWidth());
		} else if (type.equals(EPanelWidgets.LINE_ARROW_OPEN)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.HORIZONTALLINE).getDimensionStyle().getWidth(),
					ShapeUtils.getLineMarkerHeight((int) template.getComponent(LnFComponentType.HORIZONTALLINE).getBorderStyle().getTopWidth(), LineMarkerType.OPEN));
		} else if (type.equals(EPanelWidgets.MULTISELECTION_LIST)
				|| type.equals(EPanelWidgets.SELECTION_LIST) || type.equals(EPanelWidgets.CHECK_BOX)
				|| type.equals(EPanelWidgets.RADIO_BUTTON)) {
			// All four selection-style types share the selection list component size.
			return new EVCDimension((int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.MENU)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.MENU).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.MENU).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.TREE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.TREE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.TREE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.MENU_ITEM)
				|| type.equals(EPanelWidgets.NODE_TREE)) {
			// Menu items and tree nodes add no size.
			return new EVCDimension(0, 0);
		} else if (type.equals(EPanelWidgets.LIST)) {
			return new EVCDimension(GefUtilities.wideSize.width, GefUtilities.wideSize.height);
		} else if (type.equals(EPanelWidgets.DATAGRID)) {
			return new EVCDimension(GefUtilities.squareSize.width, GefUtilities.squareSize.height);
		} else if (type.equals(EPanelWidgets.LABEL)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.LABEL).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.LABEL).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.BUTTON)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.BUTTON).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.BUTTON).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.IMAGESMAP)) {
			return new EVCDimension(GefUtilities.smallSize.width, GefUtilities.smallSize.height);
		} else if (type.equals(EPanelWidgets.IMAGE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.IMAGE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.IMAGE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.CHECK_BOX_FIELD)
				|| type.equals(EPanelWidgets.RADIO_BUTTON_GRID)) {
			// Check box fields and radio grids use 28x28 on iOS simulation devices and 13x13
			// otherwise, matching getLookSize.
			if (SimulationDevice.isIOSDevice(EditorManager.getCurrentCanvas().getCanvasObject().getProject()
					.getSimulationSettings().getApiSimulationDevice())) {
				return new EVCDimension(28, 28);
			} else {
				return new EVCDimension(13, 13);
			}
		} else if (type.equals(EPanelWidgets.PAGINATION_SUMMARY)) {
			return new EVCDimension(225, 20);
		} else if (type.equals(EPanelWidgets.PAGES_IN_LIST)) {
			return new EVCDimension(130, 20);
		} else if (type.equals(EPanelWidgets.USER)) {
			// User widgets take their size from the stored look through getLookSize.
			return getLookSize((GraphicalLook) ((UserWidgetTool) part.getModel()).getItem());
		} else if (type.equals(EPanelWidgets.BROWSER_DOCUMENT)
				|| type.equals(EPanelWidgets.BROWSER_HTML)
				|| type.equals(EPanelWidgets.BROWSER_URL)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.HTML).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.HTML).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.BROWSER_FLASH)) {
			// A non-null static default on the browser flash operation is returned as that same
			// shared object.
			if (NewBrowserFlashOperation.DEFAULT_SIZE != null) {
				return NewBrowserFlashOperation.DEFAULT_SIZE;
			} else {
				return new EVCDimension((int) template.getComponent(LnFComponentType.FLASH).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.FLASH).getDimensionStyle().getHeight());
			}
		} else if (type.equals(EPanelWidgets.BROWSER_WEBSITE)) {
			return new EVCDimension((int) template.getComponent(LnFComponentType.WEBSITE).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.WEBSITE).getDimensionStyle().getHeight());
		} else if (type.equals(EPanelWidgets.NATIVE_COMBO_BOX)) {
			// The native combo height follows the template only on iOS devices; elsewhere it is
			// fixed at 20.
			int nativeCombo = (int) template.getComponent(LnFComponentType.NATIVEDROPDOWN).getDimensionStyle().getHeight();
			if (!SimulationDevice.isIOSDevice(EditorManager.getCurrentCanvas().getCanvasObject().getProject()
					.getSimulationSettings().getApiSimulationDevice())) {
				nativeCombo = 20;
			}
			return new EVCDimension(
					(int) template.getComponent(LnFComponentType.NATIVEDROPDOWN).getDimensionStyle().getWidth(), nativeCombo);
		} else {
			// Any other type falls back to the input-text component size.
			return new EVCDimension(
					(int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getWidth(),
					(int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight());
		}
	}

	/**
	 * Returns the size of the given look, using the fixed check box and radio
	 * button sizes for the current device.
	 * 
	 * @param look
	 * @return the size
	 */
	private EVCDimension getLookSize(GraphicalLook look) {
		// isIOS needs a project on the current canvas; without one the non-iOS sizes apply.
		boolean isIOS = false;
		if (EditorManager.getCurrentCanvas().getCanvasObject().getProject() != null
				&& SimulationDevice.isIOSDevice(EditorManager.getCurrentCanvas().getCanvasObject()
						.getProject().getSimulationSettings().getApiSimulationDevice())) {
			isIOS = true;
		}
		// Boolean-typed check box and radio attribute forms and radio data views get the fixed
		// device size; any other look keeps its stored size.
		if (look instanceof AttributeForm
				&& ((AttributeForm) look).getAttributeStyle() instanceof CheckBox
				&& ((AttributeForm) look).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
			if (isIOS) {
				return new EVCDimension(28, 28);
			} else {
				return new EVCDimension(13, 13);
			}
		} else if (look instanceof AttributeForm
				&& ((AttributeForm) look).getAttributeStyle() instanceof RadioButton
				&& ((AttributeForm) look).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
			if (isIOS) {
				return new EVCDimension(28, 28);
			} else {
				return new EVCDimension(13, 13);
			}
		} else if (look instanceof RadioButtonDataView) {
			if (isIOS) {
				return new EVCDimension(28, 28);
			} else {
				return new EVCDimension(13, 13);
			}
		} else {
			return new EVCDimension(look.getSize());
		}
	}

	/**
	 * Handles a drag in progress (i.e., the mouse is being moved while a
	 * button is down).
	 * 
	 * @return <code>true</code>
	 */
	@Override
	protected boolean handleDragInProgress() {
		// A rich-text cell editor that is the main selection target gets onHook before the drag
		// step is processed.
		DirectEditManagerBase manager = SelectionUtils.getMainTarget();
		if (manager != null && manager instanceof RichTextCellEditManager) {
			((RichTextCellEditManager) manager).onHook();
		}
		super.handleDragInProgress();
		// Refreshed after the inherited step, which already ran updateTargetRequest, so snapping
		// in each step uses the helper found in the previous one.
		if (!(getSourceEditPart() instanceof CanvasPaletteEntryPart)
				&& getTargetEditPart() != null) {
			snapHelper =
					getTargetEditPart().getAdapter(SnapToHelper.class);
		}
		// Lets the inherited logic start or stop autoscroll near viewer edges with the helper set
		// in createTargetRequest or updateTargetRequest.
		if (getCurrentViewer() != null) {
			updateAutoexposeHelper();
		}
		return true;
	}

	/**
	 * Starts from the start viewer's selection. Screen palette and outline viewers, tested as the
	 * viewer under the pointer, strip group containers; other viewers exclude group parents.
	 */
	protected List getUnlockedSelection() {
		List retList = null;

		if (getEditorViewer() != null) {
			List editparts;
			if (getCurrentViewer() instanceof ScreenPaletteEditor
					|| getCurrentViewer() instanceof AbstractOutlineViewer) {
				editparts =
						EditPartGroupUtils.removeGroupContainers(getEditorViewer()
								.getSelectedEditParts());
			} else {
				editparts =
						EditPartGroupUtils.excludeGroupParents(getEditorViewer()
								.getSelectedEditParts());
			}
			// Narrowed to top-level parts, then to parts that understand the target request.
			retList = DimensionUtils.filterTopLevelParts(editparts);
			// Removes parts from retList in place.
			ToolUtilities.filterEditPartsUnderstanding(retList, getTargetRequest());
		} else {
			return new ArrayList();
		}
		// Filtrar las partes bloqueadas.
		List goodList = new ArrayList();
		// Each element is cast to EditPart; locked ones are dropped.
		for (Object object : retList) {
			if (!isPartLocked((EditPart) object)) {
				goodList.add(object);
			}
		}

		return goodList;
	}

	/**
	 * Only FormEditPart parts can be locked. Inside a group container a part counts as locked only
	 * when both the container and the part have a position lock; elsewhere the part's own lock
	 * decides. A null part gives false.
	 */
	protected boolean isPartLocked(EditPart part) {
		if (part instanceof FormEditPart) {
			if (part.getParent() instanceof GroupContainerEditPart) {
				// Si el padre de esta parte no esta bloqueado.
				if (!isPositionLocked(part.getParent())) {
					return false;
				}
				return isPositionLocked(part);
			} else {
				// Mirar si la parte esta bloqueada.
				return isPositionLocked(part);
			}
		}
		return false;
	}

	/**
	 * @param part EditPart, the part to check its status
	 * @return true if the given part is locked, false in other case
	 */
	private boolean isPositionLocked(EditPart part) {
		// Any lock that fixes position on either axis, or everything, counts; other lock types
		// allow the drag.
		return ((FormEditPart) part).getLockedType2() == LockType.ALL
				|| ((FormEditPart) part).getLockedType2() == LockType.POSITION
				|| ((FormEditPart) part).getLockedType2() == LockType.POSITIONHORIZONTAL
				|| ((FormEditPart) part).getLockedType2() == LockType.POSITIONVERTICAL;
	}

	/**
	 * Refuses the drag when the source is locked or when a modifier key is
	 * down outside the main viewer; otherwise erases the source feedback and
	 * calls super().
	 */
	@Override
	protected boolean handleDragStarted() {
		// Returning false here skips super.handleDragStarted, so the drag does not start.
		if (isPartLocked(getSourceEditPart())) {
			return false;
		}
		// Modifier keys refuse the drag only when the pointer is over a viewer other than the
		// active editor's main viewer.
		if (getCurrentViewer() != ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor()).getMainViewer()
				&& (getCurrentInput().isAltKeyDown() || getCurrentInput().isShiftKeyDown() || getCurrentInput()
						.isControlKeyDown())) {
			return false;
		}

		if (getSourceEditPart() != null && getSourceEditPart().getModel() instanceof AbstractModel) {
			AbstractModel model = (AbstractModel) getSourceEditPart().getModel();
			// The "eraseFeedback" property change, with null values, goes to the model's listeners
			// before the drag starts.
			model.firePropertyChange("eraseFeedback", null, null);
		}
		return super.handleDragStarted();
	}

	@Override
	protected void performDrag() {
		// After the inherited drag completes, focus moves to the control under the pointer; an
		// IllegalArgumentException from that is logged and reported instead of propagating.
		super.performDrag();
		try {
			if (getCurrentViewer() != null) {
				getCurrentViewer().getControl().forceFocus();
			}
		} catch (IllegalArgumentException e) {
			GefUtilities.prototyperLogger.error(e);
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
		}
	}

	/**
	 * Selects the source EditPart when it is not selected and, inside a group
	 * container, some sibling is selected.
	 */
	protected void performConditionalSelection() {
		// Compared with SELECTED_NONE, so primary and secondary selection both count as selected.
		if (getSourceEditPart().getSelected() == EditPart.SELECTED_NONE && hasSelectedSibling()) {
			performSelection();
		}
	}

	/**
	 * Checks if the parent editpart has an editpart that is selected.
	 * 
	 * @return true if there is any selected part, or <code>true</code> if it is not in a group container.
	 */
	protected boolean hasSelectedSibling() {
		// Outside a group container this returns true, so performConditionalSelection then depends
		// only on the source being unselected.
		if (getSourceEditPart().getParent() instanceof GroupContainerEditPart) {
			for (Iterator iterator = getSourceEditPart().getParent().getChildren().iterator(); iterator
					.hasNext();) {
				if (((EditPart) iterator.next()).getSelected() != EditPart.SELECTED_NONE) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * This method looks through the selection for an item whose parent is a
	 * GroupContainerEditPart; such a drag is a move unless the item and the
	 * target share the outermost group.
	 */
	@Override
	protected boolean isMove() {
		// Only the first selected part whose parent is a group container decides: sharing the
		// outermost group with the target defers to the inherited check, while no target or
		// different groups force a move. With no such part the inherited check applies.
		List<?> selectedObjects = getUnlockedSelection();
		for (Iterator<?> iterator = selectedObjects.iterator(); iterator.hasNext();) {
			Object nextO = iterator.next();
			if (nextO instanceof EditPart
					&& ((EditPart) nextO).getParent() instanceof GroupContainerEditPart) {
				if (getTargetEditPart() != null
						&& EditPartGroupUtils.haveSameOutermostGroup(
								((EditPart) nextO), getTargetEditPart())) {
					return super.isMove();
				}
				return true;
			}
		}
		return super.isMove();
	}

	@Override
	public void executeCurrentCommand() {
		// Nothing runs without a command; after executing, the user-interface editor's edit domain
		// reloads its default tool.
		if (getCurrentCommand() != null) {
			super.executeCurrentCommand();
			EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain()
					.loadDefaultTool();
		}
	}

	@Override
	protected void executeCommand(Command command) {
		// For operation commands, a target whose model is a GraphicalLook becomes the operation's
		// model before execution.
		if (command instanceof AbstractOperationCommand) {
			if (getTargetEditPart().getModel() instanceof AbstractModel
					&& ((AbstractModel) getTargetEditPart().getModel()) instanceof GraphicalLook) {
				((AbstractOperationCommand) command).getOperation().setModel(
						(AbstractModel) getTargetEditPart().getModel());
			}
		}

		// The command goes through Application.commandStack.execute with true;
		// super.executeCommand runs only when that call returns true.
		if (Application.commandStack.execute(command, true)) {
			super.executeCommand(command);
		}
	}

	@Override
	protected void performSelection() {
		// Returns at once when hasSelectionOccurred already reports a selection for this drag.
		if (hasSelectionOccurred()) {
			return;
		}
		setFlag(64, true);

		EditPartViewer viewer = getEditorViewer();
		List<?> selectedParts = viewer.getSelectedEditParts();
		// MOD1 (Ctrl, or Command on Mac) toggles the source in the start viewer's selection, Shift
		// appends it, and a plain press replaces the selection with it.
		if (getCurrentInput().isModKeyDown(SWT.MOD1)) {
			if (selectedParts.contains(getSourceEditPart())) {
				viewer.deselect(getSourceEditPart());
			} else {
				viewer.appendSelection(getSourceEditPart());
			}
		} else if (getCurrentInput().isShiftKeyDown()) {
			viewer.appendSelection(getSourceEditPart());
		} else {
			viewer.select(getSourceEditPart());
		}
	}
}
