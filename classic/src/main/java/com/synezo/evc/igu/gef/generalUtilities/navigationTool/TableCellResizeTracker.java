/*
 * Drag tracker that resizes a table line: a column line changes only width and a row line only
 * height, while the move delta stays zero. It builds a "TABLE_CELL_RESIZE" change-bounds request
 * and asks the source edit part, not the part under the pointer, for the command. During the drag
 * the pointer may leave its starting viewer. getCurrentViewer then picks the main viewer or a
 * palette viewer under the pointer, and updateTargetUnderMouse maps the location into that viewer
 * before hit testing. Parts whose table is locked are left out of the operation set and cannot
 * start a drag.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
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

public class TableCellResizeTracker extends DragEditPartsTracker {
	private EditPart sourceEditPart;

	public TableCellResizeTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
		this.sourceEditPart = sourceEditPart;
		/*
		 * When the drag is finished, the internal data structures are cleared
		 */
		setUnloadWhenFinished(true);
	}

	/**
	 * Only the horizontal position is checked: a pointer left of the viewer or past its control
	 * width, for example x 520 in a control 500 wide, leaves the default viewer. Inside those
	 * bounds the default viewer is returned.
	 */
	protected EditPartViewer getCurrentViewer() {
		Point eventLocation = super.getLocation();

		if ((getDefaultViewer() != null && eventLocation.x > getDefaultViewer().getControl().getSize().x)
				|| eventLocation.x < 0) {

			// The active editor is cast to IEVCEditor, so this path needs one to be active.
			EditPartViewer mainViewer = ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor()).getMainViewer();

			// the main viewer is hidden: stay on the current viewer
			if (!mainViewer.getControl().getParent().isVisible()) {
				return getDefaultViewer();
			}

			// Leaving a viewer other than the main one goes straight to the main viewer; palettes
			// are searched only when the drag left the main viewer.
			if (getDefaultViewer() != mainViewer) {
				return mainViewer;
			}

			List<EditPartViewer> paletteViewers = ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor()).getPaletteViewers();

			if (!paletteViewers.isEmpty()) {
				for (EditPartViewer viewer : paletteViewers) {
					Control control = viewer.getControl();

					// Both points are put in display coordinates so the palette bounds and the
					// pointer, each from its own control, can be compared.
					org.eclipse.swt.graphics.Point controlLocation = control.toDisplay(0, 0);
					org.eclipse.swt.graphics.Point eventDisplayLocation = getDefaultViewer().getControl().toDisplay(
							eventLocation.x, eventLocation.y);

					Rectangle controlDisplayBounds = new org.eclipse.draw2d.geometry.Rectangle(controlLocation.x,
							controlLocation.y, control.getBounds().width, control.getBounds().height);

					if (control.isVisible() && controlDisplayBounds.contains(eventDisplayLocation.x,
							eventDisplayLocation.y)) {
						return viewer;
					}
				}
			} /* found a palette? */
		}
		return getDefaultViewer();
	}

	/**
	 * The request carries the target part known at creation; updateTargetRequest later replaces
	 * its edit parts with the operation set.
	 */
	protected Request createTargetRequest() {
		ChangeBoundsRequest request = new ChangeBoundsRequest();
		request.setEditParts(getTargetEditPart());
		request.setType("TABLE_CELL_RESIZE");
		return request;
	}

	/**
	 * The viewer the base tool reports as current, which getCurrentViewer above may override.
	 */
	protected EditPartViewer getDefaultViewer() {
		return super.getCurrentViewer();
	}

	/**
	 * The operation set holds at most the source part, kept only if it understands the target
	 * request and its table is not locked.
	 */
	protected List createOperationSet() {
		return new ArrayList(getSelectableEditParts());
	}

	/**
	 * Sets the cursor on the default viewer as well as through the base tool.
	 */
	protected void setCursor(Cursor cursor) {
		if (getDefaultViewer() != null) {
			getDefaultViewer().setCursor(cursor);
		}
		super.setCursor(cursor);
	}

	protected Cursor calculateCursor() {
		// Any pressed button other than button 1 disables the cursor, as does a locked source
		// part.
		if (getCurrentInput().isAnyButtonDown() && !getCurrentInput().isMouseButtonDown(1)) {
			return getDisabledCursor();
		}
		if (isLockedPart(getSourceEditPart())) {
			return getDisabledCursor();
		}
		// While the pointer stays in the default viewer and that viewer is not an EditorViewer,
		// the resize cursor from getDefaultCursor is shown instead of the base drag cursor.
		if (getCurrentViewer() == getDefaultViewer() && (!(getCurrentViewer() instanceof EditorViewer))) {
			return getDefaultCursor();
		}
		return super.calculateCursor();
	}

	protected Cursor getDefaultCursor() {
		// Column lines get the SIZEE resize cursor and row lines SIZENS; other parts fall back to
		// the base default.
		if (sourceEditPart != null && sourceEditPart instanceof TableLineEditPart) {
			if (((TableLine) sourceEditPart.getModel()).isColumn()) {
				return Cursors.SIZEE;
			} else {
				return Cursors.SIZENS;
			}
		} else {
			return super.getDefaultCursor();
		}
	}

	protected Point getRawLocation() {
		return super.getLocation();
	}

	/**
	 * Both methods give the location the base tool reports, so resize amounts come from the
	 * unmodified pointer position.
	 */
	protected Point getLocation() {
		return getRawLocation();
	}

	protected String getCommandName() {
		return "TABLE_CELL_RESIZE";
	}

	protected Command getCommand() {
		if (getSourceEditPart() == null)
			return null;
		// The command comes from the source part, so the part under the pointer only decides which
		// target is tracked, not which part builds the command.
		return getSourceEditPart().getCommand(getTargetRequest());
	}

	protected boolean updateTargetUnderMouse() {
		if (!isTargetLocked()) {
			Collection exclusionSet = getExclusionSet();
			// The hit test maps the location into the viewer under the pointer; the part found may
			// hand the request on to another part through getTargetEditPart.
			EditPartViewer hoverViewer = getCurrentViewer();
			Point hoverLocation = getRawLocation();
			// Example: default control at display (100,50), hover control at display (700,50),
			// pointer at (650,20) in the default control; the display point (750,70) becomes
			// (50,20) in the hover control.
			if (hoverViewer != getDefaultViewer() && getDefaultViewer() != null) {
				org.eclipse.swt.graphics.Point mapped = hoverViewer.getControl().toControl(
						getDefaultViewer().getControl().toDisplay(hoverLocation.x, hoverLocation.y));
				hoverLocation = new Point(mapped.x, mapped.y);
			}
			EditPart hoverSource = hoverViewer.findObjectAtExcluding(hoverLocation, exclusionSet,
					getTargetingConditional());
			if (hoverSource != null)
				hoverSource = hoverSource.getTargetEditPart(getTargetRequest());
			boolean changed = getTargetEditPart() != hoverSource;
			setTargetEditPart(hoverSource);
			return changed;
		} else {
			// While the target is locked it stays as it is and no change is reported.
			return false;
		}
	}

	protected boolean handleViewerExited() {
		// While the editor is suppressed, leaving the viewer is ignored and the base exit handling
		// does not run.
		if (GefResources.editorSuppressed) {
			return false;
		}
		return super.handleViewerExited();
	}

	protected boolean handleDragInProgress() {
		// When the selected direct-edit handler is a rich text editor, its text is refreshed
		// before each drag step; the method reports the event handled whatever the base returns.
		BaseDirectEditManager directEditManager = EditPartUtils.getMainSelectedHandler();
		if (directEditManager != null && directEditManager instanceof RichTextEditManager) {
			RichTextEditManager rtem = (RichTextEditManager) directEditManager;
			rtem.refreshText();
		}

		super.handleDragInProgress();
		return true;
	}

	private List getSelectableEditParts() {
		List list;
		// With no viewer there is nothing to filter, so the list stays empty and the tracker has
		// no parts to resize.
		if (getDefaultViewer() != null) {
			list = new ArrayList();
			list.add(sourceEditPart);
			ToolUtilities.filterEditPartsUnderstanding(list, getTargetRequest());
		} else {
			list = new ArrayList();
		}

		List unLockedList = new ArrayList();
		for (Object element : list) {
			if (!isLockedPart((EditPart) element)) {
				unLockedList.add(element);
			}
		}
		return unLockedList;
	}

	protected boolean isLockedPart(EditPart editPart) {
		if (editPart instanceof TableLineEditPart) {
			TableLine tl = (TableLine) ((TableLineEditPart) editPart).getModel();
			// A table line counts as locked when its parent is locked; any other part is never
			// locked.
			return tl.getParent().isLocked();
		}
		return false;
	}

	protected boolean handleDragStarted() {
		// si la parte que se quiere arrastra es una parte bloqueada
		if (isLockedPart(getSourceEditPart())) {
			return false;
		}

		// A drag that starts outside the main viewer with Alt, Shift or Ctrl held is refused.
		if (getCurrentViewer() != ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor()).getMainViewer()
				&& (getCurrentInput().isAltKeyDown() || getCurrentInput().isShiftKeyDown() || getCurrentInput()
						.isControlKeyDown())) {
			return false;
		}

		// The source model is told to drop its feedback before the base drag starts.
		if (getSourceEditPart() != null && getSourceEditPart().getModel() instanceof AbstractModel) {
			((AbstractModel) getSourceEditPart().getModel()).firePropertyChange("eraseFeedback", null, null);
		}

		return super.handleDragStarted();
	}

	protected void performDrag() {
		super.performDrag();
		// After the drag, keyboard focus goes to the current viewer's control.
		if (getCurrentViewer() != null) {
			getCurrentViewer().getControl().forceFocus();
		}
	}

	protected void performConditionalSelection() {
		// An already selected source part keeps its selection untouched.
		if (getSourceEditPart().getSelected() != EditPart.SELECTED_NONE) {
			return;
		}

		performSelection();
	}

	protected void performSelection() {
		if (hasSelectionOccurred()) {
			return;
		}

		// The viewer selection is not changed here; only tool flag 64 is set, and only while
		// hasSelectionOccurred is false.
		setFlag(64, true);
	}

	public void executeCurrentCommand() {
		// With no current command nothing runs, and the default tool is not reloaded.
		if (getCurrentCommand() != null) {
			super.executeCurrentCommand();

			// load the default edit tool after the command is executed
			EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();

		}
	}

	protected void updateTargetRequest() {
		ChangeBoundsRequest req = (ChangeBoundsRequest) getTargetRequest();

		Dimension delta = getDragMoveDelta();
		Point location = new Point(getLocation());

		// The move delta stays (0,0), so the line is only resized, never moved.
		Point dragStartLocation = new Point(0, 0);
		Dimension dragSizeDelta = new Dimension(0, 0);

		// Constrained resize is always off.
		boolean constrain = false;

		req.setConstrainedResize(constrain);

		// Example: a pointer delta of (12,-8) gives a size delta of (0,-8) for a row line (NORTH)
		// and (12,0) for a column line (EAST). For any other part the edges value is -1, with
		// every bit set, so both tests pass and the size delta is (12,-8).
		if ((getResizeEdges() & PositionConstants.NORTH) != 0) {
			dragSizeDelta.height += delta.height;
		}
		if ((getResizeEdges() & PositionConstants.EAST) != 0) {
			dragSizeDelta.width += delta.width;
		}

		req.setMoveDelta(dragStartLocation);
		req.setSizeDelta(dragSizeDelta);
		req.setLocation(location);
		req.setEditParts(getOperationSet());
		// Extended data is cleared on each update, so nothing set during an earlier step carries
		// over.
		req.getExtendedData().clear();
	}

	private int getResizeEdges() {
		// Row lines resize on the NORTH edge and other table lines on EAST; non-table parts get
		// -1, which has every bit set.
		if (sourceEditPart instanceof TableLineEditPart) {
			if (((TableLine) ((TableLineEditPart) sourceEditPart).getModel()).isRow()) {
				return PositionConstants.NORTH;
			} else {
				return PositionConstants.EAST;
			}
		} else {
			return -1;
		}
	}
}
