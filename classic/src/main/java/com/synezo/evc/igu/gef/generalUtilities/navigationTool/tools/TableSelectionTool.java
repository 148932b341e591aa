/*
 * Extends GEF panning selection with table and list handles. On each move, updateTargetUnderMouse
 * clears selectedChildIndex, selectedColumns and selectedRows. findEditPartAt then sets one of
 * them when the mouse is on a handle. calculateCursor, updateTargetRequest and handleButtonDown
 * read that state, so the target must be refreshed before they run. A press on a column or row
 * handle selects the covered table cells through the navigation viewer. Double clicks open direct
 * edit, custom component editing or a content-editable operation. Escape resets the "brocha"
 * viewer property and reloads the default tool.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.RadioButtonEditPart;
import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.igu.gef.form.TableCellEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.ComponentType;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.TableHandleUtils;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DelayedRequestTimer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditablePart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ScaledFeedbackEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.LockablePaletteEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteDrawerEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderEditPart;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.operations.SetContentEditableOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.PanningSelectionTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * SelectionTool basic tool. Defines the behaviour of the selection tool in navigation.
 */
public class TableSelectionTool extends PanningSelectionTool {

	/**
	 * -1 when no list column handle is hovered. Otherwise it is the index of the hovered column
	 * among each row's children, set by the COLUMN handle case.
	 */
	private int selectedChildIndex = -1;
	
	/**
	 * Table column numbers under a column handle, empty when none. The list is replaced by a new
	 * one, not cleared, on each target update.
	 */
	private ArrayList<Integer> selectedColumns = new ArrayList<Integer>();
	/**
	 * Table row numbers under a row handle, empty when none. The list is replaced on each target
	 * update, like selectedColumns.
	 */
	private ArrayList<Integer> selectedRows = new ArrayList<Integer>();
	
	/**
	 * Creation of a request of the proper type.
	 */
	protected Request createTargetRequest() {
		// updateTargetRequest casts the target request to NavigationRequest, so the request must
		// be created here with that type.
		NavigationRequest request = new NavigationRequest();
		request.setType(getCommandName());
		return request;
	}

	/**
	 * Updates the <tt>Request</tt> with the target part, the figure under the mouse and,
	 * when a list column is hovered, the parts of that column.
	 * 
	 * @see org.eclipse.gef.tools.TargetingTool#updateTargetRequest()
	 */
	protected void updateTargetRequest() {
		super.updateTargetRequest();
		NavigationRequest targetRequest = (NavigationRequest) getTargetRequest();
		targetRequest.setEditPart(getTargetEditPart());
		// The location is copied because translateToRelative converts the point in place into the
		// figure's coordinates before findFigureAt uses it.
		if (getTargetEditPart() instanceof GraphicalEditPart && ((GraphicalEditPart) getTargetEditPart()).getFigure() != null) {
			Point pos = getLocation().getCopy();
			((GraphicalEditPart) getTargetEditPart()).getFigure().translateToRelative(pos);
			targetRequest.setFigure(((GraphicalEditPart) getTargetEditPart()).getFigure().findFigureAt(pos));
		} else {
			// Without a graphical target, the figure is looked up through the current viewer, cast
			// to FigureLocatingViewer.
			targetRequest.setFigure(((FigureLocatingViewer) getCurrentViewer()).getFigureAt(getLocation()));
		}
		// Collects the child at the hovered index from every RowEditPart. For example, index 2
		// with three rows gives the third cell of each row, three items. Children that are not
		// rows are skipped.
		if (selectedChildIndex != -1 && getTargetEditPart() instanceof DataListEditPart) {
			List<EditPart> selectedObjects = new ArrayList<EditPart>();
			for (EditPart rowPart : (List<EditPart>)getTargetEditPart().getChildren()) {
				if (rowPart instanceof RowEditPart) {
					selectedObjects.add((EditPart) ((RowEditPart)rowPart).getChildren().get(selectedChildIndex));
				}
			}
			targetRequest.setItems((List) selectedObjects);
		} else {
			// Null clears items from an earlier hover, so they do not remain on the request.
			targetRequest.setItems(null);
		}
	}
	
	@Override
	protected Cursor calculateCursor() {
		EditPart cursorPart = getTargetEditPart();
		// The "brocha" viewer property takes priority over all other checks, even with no target.
		// "brocha" gives the style-copy cursor and "event" the event-copy cursor.
		String brocha = null;
		if (getCurrentViewer() != null) {
			brocha = (String) getCurrentViewer().getProperty("brocha");
		}
		if (brocha != null) {
			if (brocha.equals("brocha")) {
				return GefUtilities.styleCopyCursor;
			} else if (brocha.equals("event")) {
				return GefUtilities.eventCopyCursor;
			}
		}
		if(cursorPart == null){
			return null;
		}else if (cursorPart instanceof TableLineEditPart) {
			// pos is turned into the line figure's relative coordinates for the edge test. If the
			// point is not on a resizable edge, the later checks below decide the cursor.
			Point pos = getLocation();
			Point abs = pos.getCopy();
			((TableLineEditPart) cursorPart).getFigure().translateToRelative(pos);
			abs.x -= pos.x;
			abs.y -= pos.y;
			// On a resizable edge the line is highlighted. A column line then gets the horizontal
			// resize cursor and a row line the vertical one.
			if (((TableLineEditPart) cursorPart).isOnResizableEdge(pos)) {
				((TableLineEditPart) cursorPart).getFigure().setBackgroundColor(ThemeResources.colorHexC19221);
				TableLine model = (TableLine) cursorPart.getModel();
				if (model.isColumn()) {
					return Cursors.SIZEE;
				} else {
					return Cursors.SIZENS;
				}
			}
		}else if(cursorPart instanceof TableCellEditPart){
			return SharedCursors.ARROW;
		}else if(cursorPart instanceof RowCellEditPart){
			return SharedCursors.ARROW;
		}else if(cursorPart.getParent() instanceof CellEditPart){
			return SharedCursors.ARROW;
		} else if (cursorPart instanceof LockablePaletteEntry || cursorPart instanceof FolderEditPart) {
			return SharedCursors.HAND;
		} else if(cursorPart instanceof PaletteDrawerEditPart){
			return SharedCursors.ARROW;
		}
		// Handle cursors apply only in STATE_INITIAL, with no drag or pan under way. Row handles
		// give the left arrow and column handles the down arrow.
		if ((cursorPart instanceof RowEditPart) && getState() == STATE_INITIAL) {
			return GefUtilities.leftArrowCursor;
		} else if (selectedChildIndex != -1 && getState() == STATE_INITIAL) {
			return GefUtilities.downArrowCursor;
		} else if (!selectedColumns.isEmpty() && getState() == STATE_INITIAL) {
		return GefUtilities.downArrowCursor;
		}else if (!selectedRows.isEmpty() && getState() == STATE_INITIAL) {
			return GefUtilities.leftArrowCursor;
		} else if (isInState(PAN | PAN_IN_PROGRESS)) {
			return GefUtilities.grabCursor;
		} else if (cursorPart instanceof FormEditPart) {
			// A form part whose drag tracker is a LockedDragTracker shows the arrow instead of the
			// move cursor.
			if(cursorPart.getDragTracker(getTargetRequest()) instanceof LockedDragTracker) return SharedCursors.ARROW;
			return getMoveCursor();
		} else {
			EditPolicy selectionFeedbackPolicy = cursorPart.getEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE);
			if (selectionFeedbackPolicy != null && selectionFeedbackPolicy instanceof ScaledFeedbackEditPolicy) {
				return SharedCursors.ARROW;
			}
			return getDefaultCursor();
		}
	}

	protected Cursor getMoveCursor() {
		// On the Mac platform a custom move cursor is used instead of SIZEALL.
		if (GefUtilities.macPlatform) {
			return GefUtilities.moveCursor;
		} else {
			return SharedCursors.SIZEALL;
		}
	}
	
	@Override
	protected boolean handleMove() {
		boolean bool = super.handleMove();
		// The cursor is refreshed after each move because it depends on the target and handle
		// state just recomputed by the superclass.
		refreshCursor();
		return bool;
	}

	@Override
	protected boolean handleViewerExited() {
		return super.handleViewerExited();
	}
	
	protected boolean handleButtonDown(int button) {
		SelectionUtils.activateSelection();
		boolean append = false;
		// MOD1 held adds to the current selection instead of replacing it.
		if (getCurrentInput().isModKeyDown(SWT.MOD1)) {
			append = true;
		}
		// A list column handle keeps the regular GEF press. Column and row handles select cells
		// and return true without calling the superclass, so no drag starts. Otherwise target
		// feedback is erased before the normal press.
		if (selectedChildIndex != -1) {
			return super.handleButtonDown(button);
		} else if (!selectedColumns.isEmpty()) {
			selectColumns(append);
			return true;
		} else if (!selectedRows.isEmpty()) {
			selectRows(append);
			return true;
		} else {
			eraseTargetFeedback();
			return super.handleButtonDown(button);
		}
	}

	/**
	 * Selects every cell of the target table that overlaps a selected column. A cell at column 2
	 * with colSpan 3 covers columns 2 to 4, so selectedColumns [3] selects it. Nothing happens
	 * unless the target is a TableEditPart.
	 */
	protected void selectColumns(boolean append) {
		if (getTargetEditPart() instanceof TableEditPart) {
			List<EditPart> selection = new ArrayList<EditPart>();
			if (!append) {
				// Without append, the main viewer's selection is cleared first.
				EditorManager.getMainViewer2().deselectAll();
			}
			for (EditPart cellPart : (List<EditPart>)getTargetEditPart().getChildren()) {
				if (cellPart.getModel() instanceof ITableCell) {
					ITableCell cell = (ITableCell) cellPart.getModel();
					int col = cell.getColumn();
					for (int i = col ; i <= col + cell.getColSpan() - 1; i++) {
						if (selectedColumns.contains(i)) {
							selection.add(cellPart);
						}
					}
				}
			}
			selectEditParts(selection);
		}
	}

	/**
	 * Acts only when the current viewer is a NavigationViewer. A cell wrapper is replaced by its
	 * first child before being added. An empty list selects nothing.
	 */
	private void selectEditParts(List<EditPart> selection) {
		if (getCurrentViewer() instanceof NavigationViewer) {
			for (int i = 0 ; i < selection.size() ; i++) {
				EditPart part = selection.get(i);
				if (part instanceof CellEditPart) {
					part = (EditPart) part.getChildren().get(0);
				}
				// only the last part triggers the regular selection append
				if (i == selection.size() - 1) {
					((NavigationViewer) getCurrentViewer()).appendSelection(part);
				} else {
					((NavigationViewer) getCurrentViewer()).markPartInSelection(part);
				}
			}
		}
	}

	/**
	 * Same as selectColumns, using rows and rowSpan. A cell at row 0 with rowSpan 2 covers rows 0
	 * and 1.
	 */
	protected void selectRows(boolean append) {
		if (getTargetEditPart() instanceof TableEditPart) {
			List<EditPart> selection = new ArrayList<EditPart>();
			if (!append) {
				EditorManager.getMainViewer2().deselectAll();
			}
			for (EditPart cellPart : (List<EditPart>)getTargetEditPart().getChildren()) {
				if (cellPart.getModel() instanceof ITableCell) {
					ITableCell cell = (ITableCell) cellPart.getModel();
					int row = cell.getRow();
					for (int i = row ; i <= row + cell.getRowSpan() - 1 ; i++) {
						if (selectedRows.contains(i)) {
							selection.add(cellPart);
						}
					}
				}
			}
			selectEditParts(selection);
		}
	}

	
	protected boolean handleButtonUp(int button) {
		// The current command built while the button was down is executed before the superclass
		// finishes the release.
		executeCurrentCommand();
		return super.handleButtonUp(button);
	}

	protected boolean handleKeyDown(KeyEvent event) {
		// Character 27 is Escape.
		if (event.character == (char) 27) {
			if (!EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain())) {
				String currentBrocha = "normal";
				if (getCurrentViewer() != null) {
					currentBrocha = (String) getCurrentViewer().getProperty("brocha");
				}
				// A "brocha" or "event" mode is reset to "normal" when the tool is left.
				if (currentBrocha != null && currentBrocha.equals("brocha") | currentBrocha.equals("event")) {
					getCurrentViewer().setProperty("brocha", "normal");
				}
				// The active tool is deactivated before the default tool is loaded, so the two
				// tools are never active together.
				EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().deactivate();
				EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
			}
			// The user interface editor's main viewer selection is cleared only when that editor
			// is available.
			if (EditorManager.isEditorTypeAvailable(EditorType.USER_INTERFACE)) {
				((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getMainViewer().deselectAll();
			}
		}
		// After the key is handled, the target under the mouse is recomputed and its feedback
		// shown again, since the key may have changed the tool's state.
		boolean bool = super.handleKeyDown(event);
		updateTargetUnderMouse();
		showTargetFeedback();
		return bool;
	}

	/**
	 * Double click behaviour :
	 * text-like parts open a direct edit, custom components are opened for editing,
	 * and other form parts get their content made editable.
	 */
	protected boolean handleDoubleClick(int button) {
		// Only button 1 is handled. The double click is reported as consumed for every button.
		if (button == 1) {
			if (getTargetEditPart() instanceof AttributeFormEditPart) {
				// An attribute form part with exactly one child is retargeted to that child. The
				// request and current command are then rebuilt for the new target.
				if (getTargetEditPart().getChildren() != null && getTargetEditPart().getChildren().size() == 1) {
					setTargetEditPart((EditPart) getTargetEditPart().getChildren().get(0));
				} else {
					setTargetEditPart(getTargetEditPart());
				}
				updateTargetRequest();
				setCurrentCommand(getCommand());
			}else if(getTargetEditPart() instanceof RadioButtonEditPart){
				setTargetEditPart(getTargetEditPart());
				updateTargetRequest();
				setCurrentCommand(getCommand());
			}
			// Checked in order and the first match wins. FormEditPart is tested last and only
			// changes content that is not yet editable in main.
			if (getTargetEditPart() instanceof DirectEditablePart) {
				openDirectEdit();
			}else if (getTargetEditPart() instanceof RichTextEditPart | getTargetEditPart() instanceof TextBoxEditPart | getTargetEditPart() instanceof TextBoxEditPart2 | getTargetEditPart() instanceof ImageContentEditPart){
				openDirectEdit();
			}else if (getTargetEditPart() instanceof CustomComponentEditPart) {
				editCustomComponent((CustomComponentEditPart) getTargetEditPart());
			}else if(getTargetEditPart() instanceof FormEditPart){
				if(!((FormEditPart)getTargetEditPart()).isContentEditableInMain()){
					editContent((FormEditPart)getTargetEditPart());
				}
			}
		}
		return true;
	}
	
	private void editCustomComponent(CustomComponentEditPart part) {
		// Nothing opens under read-only permissions.
		if (!Application.permissions.isReadOnly()) {
			EditorManager.openCustomComponent(part.getCustomComponentItem().getMaster());
		}
	}
	
	private void editContent(FormEditPart part) {
		// The operation is wrapped in an OperationCommand and run on Application.commandStack
		// directly, not through this tool's executeCommand.
		SetContentEditableOperation op = new SetContentEditableOperation(part.getAbstractModel());
		OperationCommand opCommand = new OperationCommand(op);
		Application.commandStack.execute(opCommand);
	}
	
	private void openDirectEdit() {
		DirectEditRequest request = new DirectEditRequest();
		// The direct edit request carries the current mouse location and is handed to a
		// DelayedRequestTimer with the target part and its viewer.
		request.setLocation(getCurrentInput().getMouseLocation());
		new DelayedRequestTimer(getTargetEditPart().getViewer(), request, getTargetEditPart());
	}

	/**
	 * Updates the targetEditPart if the target is not locked.
	 */
	protected boolean updateTargetUnderMouse() throws NullPointerException {
		// Handle state is reset even when the target is locked, so a locked target shows no handle
		// cursor and triggers no column or row selection.
		selectedChildIndex = -1;
		selectedColumns = new ArrayList<Integer>();
		selectedRows = new ArrayList<Integer>();
		
		if (!isTargetLocked()) {
			EditPart editPart = null;
			EditPartViewer viewer = null;
			if (getCurrentViewer() != null) {
				viewer = getCurrentViewer();
			} else {
				// Falls back to the main viewer when the tool has no current viewer.
				viewer = EditorManager.getMainViewer2();
			}
			if (viewer != null) {
				Point p = getLocation().getCopy();
				editPart = findEditPartAt(p, viewer);
			}
			if (editPart != null) {
				// The found part may delegate to another target part for the current request, or
				// return null.
				editPart = editPart.getTargetEditPart(getTargetRequest());
			}
			// Returns true only when the target part changed (compared by reference).
			boolean bool = getTargetEditPart() != editPart;
			setTargetEditPart(editPart);
			return bool;
		}
		return false;
	}

	private EditPart findEditPartAt(Point pos, EditPartViewer viewer) {
		EditPart selectedEditPart = null;
		Point p = pos.getCopy();
		EditPart handleEditPart = null;
		ComponentType handleType = null;
		// Handles are searched only in a NavigationViewer. The first component type that reports a
		// handle at the point is used.
		if (viewer instanceof NavigationViewer) {
			//First, check if a special element was touched.
			special:
			for (ComponentType type : TableHandleUtils.getComponentTypes()) {
				Pair pair = TableHandleUtils.findHandleAt2(viewer, pos, type);
				if (pair != null) {
					handleEditPart = (EditPart) pair.first;
					handleType = (ComponentType) pair.second;
					break special;
				}
			}
		}
		EditPart editPart = viewer.findObjectAt(pos);
		//Element found could be a resizable element: Table , etc.
		if (handleType != null) {
			// Each case keeps the handle part only when GefHelpers.isAncestorPart accepts the part
			// under the mouse and the handle part. Otherwise the point is looked up again. Column,
			// table column and table row cases also fill the state read by calculateCursor and
			// handleButtonDown.
			switch (handleType) {
			case TEXT_TABLE :
				case TABLE:
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case COLUMN:
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
						selectedChildIndex = TableHandleUtils.findColumnIndexAt(pos.getCopy(), handleEditPart);
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case ROW:
					// For ROW, the handle part is first replaced by the row found at the point,
					// and the ancestor check uses that row.
					handleEditPart = TableHandleUtils.findRowAt(pos.getCopy(), handleEditPart);
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case TABLE_LINE :
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case GRID :
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case MENU :
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case TEXT_TABLE_COLUMN:
				case TABLE_COLUMN:
					if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
						selectedColumns = TableHandleUtils.findColumnsAt(pos.getCopy(), handleEditPart);
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				case TEXT_TABLE_ROW:
					case TABLE_ROW:
						if (GefHelpers.isAncestorPart(editPart, handleEditPart)) {
						editPart = handleEditPart;
						selectedRows = TableHandleUtils.findRowsAt(pos.getCopy(), handleEditPart);
					} else {
						editPart = viewer.findObjectAt(p);
					}
					break;
				default :
					break;
			}
		}
		selectedEditPart = editPart;
		return selectedEditPart;
	}
	
	protected void executeCommand(Command command) {
		// Commands the application command stack refuses are dropped without running.
		if (Application.commandStack.canExecute(command,true)) {
			super.executeCommand(command);
		}
	}
	
	public boolean isControlKeyDown() {
		// Public access to the Control key state of the tool's current input.
		return super.getCurrentInput().isControlKeyDown();
	}
}
