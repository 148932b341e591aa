/*
 * Turns a drag on a table line edit part (a row or a column) into a resize request and command,
 * both of type TABLE_CELL_RESIZE. While dragging, getCurrentViewer picks the viewer to work in:
 * the main viewer, or a visible palette viewer under the pointer, instead of the viewer the drag
 * began in. updateTargetUnderMouse maps the raw point into that viewer before finding the target.
 * updateTargetRequest fills a ChangeBoundsRequest with a size delta only, on the axis chosen by
 * getResizeFlags. Parts whose parent table is locked are left out of the operation set, show the
 * disabled cursor and cannot start a drag.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class MoveUpListener extends DragEditPartsTracker {

	/**
	 * The source part, kept here to choose the cursor shape and the resize axis and to be the only
	 * candidate for the operation set.
	 */
	private EditPart editPart;

	public MoveUpListener(EditPart sourceEditPart) {
		super(sourceEditPart);
		editPart = sourceEditPart;
		setUnloadWhenFinished(true);
	}

	/*
	 * Sobre-escribimos el getCurrentViewer para que en caso de que el puntero del ratón no esté sobre
	 * el viewer actual, le asignamos el viewer principal o el palette viewer que esté debajo
	 */
	@Override
	protected EditPartViewer getCurrentViewer() {
		// Raw location is in the coordinates of the tracked viewer, so it is converted to display
		// coordinates before it is compared with other controls.
		Point rawLocation = super.getLocation();
		EditPartViewer ret;

		if (getTrackedViewer() != null) {
			org.eclipse.swt.graphics.Point onScreenLocation = getTrackedViewer()
					.getControl().toDisplay(rawLocation.x, rawLocation.y);
			Control viewer = getTrackedViewer().getControl();
			org.eclipse.swt.graphics.Point controlLocation = viewer.toDisplay(0, 0);
			Rectangle controlBounds = new Rectangle(controlLocation.x, controlLocation.y, viewer
					.getBounds().width, viewer.getBounds().height);

			// si no estamos sobre el viewer actual
			if (!viewer.isVisible() || !controlBounds.contains(onScreenLocation.x, onScreenLocation.y)) {

				// miramos si estamos sobre el viewer principal
				IEVCEditor editor = (IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor();
				EditPartViewer mainEditor = editor.getMainViewer();
				// si el viewer principal no está visible, significa que estamos en una vista lateral
				// solo necesitamos saber si el canvas está yendo por encima de la vista lateral
				// (abierta)
				if (mainEditor.getControl().getParent().isVisible()) {
					// si el viewer principal es diferente del viewer actual, estamos yendo por encima
					// del viewer principal desde el panel lateral
					if (getTrackedViewer() != mainEditor) {
						// A tracked viewer other than the main one that loses the pointer hands
						// over to the main viewer, without checking that the pointer is over it.
						ret = mainEditor;
						return ret;
					} else {
						// miramos sobre qué palette viewer estamos
						List<EditPartViewer> paletteViewers = editor.getPaletteViewers();
						viewer = null;

						if (!paletteViewers.isEmpty()) {
							Iterator<EditPartViewer> iter = paletteViewers.iterator();
							while (iter.hasNext()) {
								EditPartViewer ppviewer = iter.next();
								viewer = ppviewer.getControl();
								controlLocation = viewer.toDisplay(0, 0);
								onScreenLocation = getTrackedViewer().getControl().toDisplay(rawLocation.x,
										rawLocation.y);
								controlBounds = new Rectangle(controlLocation.x, controlLocation.y, viewer
										.getBounds().width, viewer.getBounds().height);

								// The first visible palette whose screen bounds hold the pointer
								// wins, so the order of getPaletteViewers settles overlaps.
								if (viewer.isVisible()
										&& controlBounds.contains(onScreenLocation.x, onScreenLocation.y)) {
									ret = ppviewer;
									return ret;
								}
							}
						}
					}
				}
			}
		}
		// Fallback when the pointer is still inside the tracked viewer, the main viewer's parent
		// is hidden, or no palette lies under the pointer.
		ret = getTrackedViewer();
		return ret;
	}

	@Override
	protected Request createTargetRequest() {

		// The request starts with the current target as its edit part; updateTargetRequest later
		// replaces it with the operation set.
		ChangeBoundsRequest currReq = new ChangeBoundsRequest();
		currReq.setEditParts(getTargetEditPart());
		currReq.setType("TABLE_CELL_RESIZE");

		return currReq;

	}

	/**
	 * Goes straight to the superclass viewer and bypasses the pointer-based override above.
	 */
	protected EditPartViewer getTrackedViewer() {
		return super.getCurrentViewer();
	}

	@Override
	protected List createOperationSet() {
		// Holds at most one part: the source, if it understands the target request and is not
		// locked.
		return new ArrayList(getFilteredEditParts());
	}

	@Override
	protected void setCursor(Cursor cursor) {
		// The cursor is also set on the viewer where the drag began, so that viewer shows it too.
		if (getTrackedViewer() != null) {
			getTrackedViewer().setCursor(cursor);
		}
		super.setCursor(cursor);
	}

	@Override
	protected Cursor calculateCursor() {
		// Holding any button other than button 1 gives the disabled cursor, checked before the
		// lock.
		if (getCurrentInput().isAnyButtonDown() && !getCurrentInput().isMouseButtonDown(1)) {
			return getDisabledCursor();
		}
		if (isLockedPart(this.getSourceEditPart())) {
			return getDisabledCursor();
		}
		// While still in the original viewer, and it is not a NavigationViewer, the resize arrow
		// is shown directly.
		if (getCurrentViewer() == getTrackedViewer()
				&& !(getCurrentViewer() instanceof NavigationViewer)) {
			return getDefaultCursor();
		}
		return super.calculateCursor();
	}

	@Override
	protected Cursor getDefaultCursor() {
		/*
		 * Si la parte de edición es de tipo TableLineEditPart, además necesitamos identificar si es una
		 * columna o una fila para así coger un cursor o el otro
		 */
		if (editPart != null && editPart instanceof TableLineEditPart) {
			// Columns get the east-west arrow and rows the north-south arrow.
			TableLine model = (TableLine) editPart.getModel();
			if (model.isColumn())
				return Cursors.SIZEE;
			else
				return Cursors.SIZENS;
		}
		return super.getDefaultCursor();
	}

	/**
	 * Unmapped pointer location, in tracked viewer coordinates; getLocation returns it as is.
	 */
	protected Point getRawLocation() {
		return super.getLocation();
	}

	@Override
	protected Point getLocation() {
		return getRawLocation();
	}

	protected String getCommandName() {
		return "TABLE_CELL_RESIZE";
	}

	protected Command getCommand() {

		if (getSourceEditPart() == null)
			return null;

		// The command is asked of the source part, not the target under the pointer.
		return getSourceEditPart().getCommand(getTargetRequest());
	}

	protected boolean updateTargetUnderMouse() {
		if (!isTargetLocked()) {
			Collection exclusionSet = getExclusionSet();
			// Targeting maps the location into the viewer under the pointer, because getLocation
			// is not remapped here.
			EditPartViewer targetViewer = getCurrentViewer();
			Point targetLocation = getRawLocation();
			// Example: tracked control at display (100,50), target control at (300,50), raw point
			// (250,20) gives display (350,70), then (50,20) in the target.
			if (targetViewer != getTrackedViewer() && getTrackedViewer() != null) {
				org.eclipse.swt.graphics.Point mapped = targetViewer.getControl().toControl(
						getTrackedViewer().getControl().toDisplay(targetLocation.x, targetLocation.y));
				targetLocation = new Point(mapped.x, mapped.y);
			}
			EditPart newTarget = targetViewer.findObjectAtExcluding(targetLocation,
					exclusionSet, getTargetingConditional());

			if (newTarget != null) {
				newTarget = newTarget.getTargetEditPart(getTargetRequest());
			}
			// Counts as changed when the target switches, to or from null as well.
			boolean changed = getTargetEditPart() != newTarget;
			setTargetEditPart(newTarget);
			return changed;
		} else {
			return false;
		}
	}

	@Override
	protected boolean handleViewerExited() {
		// On Mac, leaving the viewer is ignored and the drag goes on.
		if (GefUtilities.macPlatform) return false;
		return super.handleViewerExited();
	}

	@Override
	protected boolean handleDragInProgress() {
		DirectEditManagerBase directEdit = SelectionUtils.getMainTarget();

		/*
		 * Estas llamadas nos sirven para quitar la barra de texto y la herramienta de texto en
		 * caso de que estemos con un widget de esos dentro
		 */
		if (directEdit != null && directEdit instanceof RichTextCellEditManager) {
			RichTextCellEditManager cellEdit = (RichTextCellEditManager) directEdit;
			cellEdit.onHook();
		}
		// Always reports the event as handled, whatever the superclass returns.
		super.handleDragInProgress();
		return true;
	}

	private List getFilteredEditParts() {
		List ret;
		if (getTrackedViewer() != null) {
			ret = new ArrayList();
			ret.add(editPart);
			// Drops the source part if it does not understand the current target request.
			ToolUtilities.filterEditPartsUnderstanding(ret, getTargetRequest());
		} else {
			ret = new ArrayList();
		}

		// Locked parts are removed after that filter, so an empty operation set can follow from
		// either check.
		List unlockedParts = new ArrayList();
		Iterator ops = ret.iterator();
		while (ops.hasNext()) {
			EditPart editPart = (EditPart) ops.next();
			if (!isLockedPart(editPart)) {
				unlockedParts.add(editPart);
			}
		}
		ret = unlockedParts;
		return ret;
	}

	protected boolean isLockedPart(EditPart part) {
		if (part instanceof TableLineEditPart) {
			TableLineEditPart tableEditPart = (TableLineEditPart) part;
			TableLine tableLine = (TableLine) tableEditPart.getModel();
			// A table line is locked when its parent's lock type is anything but NONE; other parts
			// are never locked here.
			if (tableLine.getParent().getLockedType() != LockType.NONE) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	protected boolean handleDragStarted() {

		// Comprobamos si el editPart de selección está bloqueado para drags
		if (isLockedPart(this.getSourceEditPart())) {
			// A locked source ends the drag before it starts, so no feedback is erased.
			return false;
		}
		/*
		 * Fuera del viewer principal no permitimos el arrastre con alt, shift o control pulsados.
		 */
		if (getCurrentViewer() != ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor()).getMainViewer()) {
			// Outside the main viewer, a drag with Alt, Shift or Ctrl held does not start.
			if (getCurrentInput().isAltKeyDown() || getCurrentInput().isShiftKeyDown()
					|| getCurrentInput().isControlKeyDown())
				return false;
		}

		if (getSourceEditPart() != null && getSourceEditPart().getModel() instanceof AbstractModel) {
			AbstractModel abstractModel = (AbstractModel) getSourceEditPart().getModel();
			// Fires eraseFeedback with null old and new values so listeners on the model can clear
			// feedback before the drag.
			abstractModel.firePropertyChange("eraseFeedback", null, null);
		}
		return super.handleDragStarted();

	}

	@Override
	protected void performDrag() {
		super.performDrag();
		// Focus goes to the viewer under the pointer, which may differ from the one the drag began
		// in.
		if (getCurrentViewer() != null) {
			getCurrentViewer().getControl().forceFocus();

		}
	}

	protected void performConditionalSelection() {

		// Only an unselected source goes on to performSelection.
		if (getSourceEditPart().getSelected() == EditPart.SELECTED_NONE) {
			performSelection();
		}

	}

	protected void performSelection() {
		if (hasSelectionOccurred()) {
			return;
		}

		// No viewer selection is changed here; only the tracker flag is set, and only once.
		setFlag(64, true);

	}

	@Override
	public void executeCurrentCommand() {
		if (getCurrentCommand() != null) {
			// After a command runs, the user interface editor's domain reloads its default tool.
			super.executeCurrentCommand();
			EditDomain evcEditDomain = EditorManager.getEditor(EditorType.USER_INTERFACE)
					.getEditDomain();
			evcEditDomain.loadDefaultTool();
		}
	}

	@Override
	protected void updateTargetRequest() {
		ChangeBoundsRequest req = (ChangeBoundsRequest) getTargetRequest();
		Dimension delta = getDragMoveDelta();
		Point location = new Point(getLocation());
		// Move delta stays zero: the request only resizes and never moves.
		Point moveDelta = new Point(0, 0);
		Dimension sizeDelta = new Dimension(0, 0);
		req.setConstrainedResize(false);
		// Example: a drag delta of (5,12) on a row gives a size delta of (0,12), and on a column
		// (5,0); the -1 for other parts has both bits set, so both axes change.
		if ((getResizeFlags() & 1) != 0)
			sizeDelta.height += delta.height;
		if ((getResizeFlags() & 16) != 0)
			sizeDelta.width += delta.width;

		req.setMoveDelta(moveDelta);
		req.setSizeDelta(sizeDelta);
		req.setLocation(location);
		req.setEditParts(getOperationSet());
		// Extended data is cleared on each update, so nothing carries over between mouse moves.
		req.getExtendedData().clear();
	}

	// 1 para filas (alto), 16 para columnas (ancho)
	private int getResizeFlags() {
		if (editPart instanceof TableLineEditPart) {
			TableLineEditPart currTEP = ((TableLineEditPart) editPart);
			if (((TableLine) currTEP.getModel()).isRow())
				return 1;
			else
				return 16;
		}
		// -1 is returned for any part that is not a table line.
		return -1;
	}

	@Override
	protected void executeCommand(Command command) {
		// The command goes to Application.commandStack first; the inherited execution runs only
		// when that call returns true.
		boolean bReturn = Application.commandStack.execute(command, true);
		if (bReturn) {
			super.executeCommand(command);
		}
	}

}
