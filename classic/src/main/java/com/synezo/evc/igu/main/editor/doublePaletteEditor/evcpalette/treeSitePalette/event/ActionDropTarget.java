package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.MoveEventActionDownAction;
import com.synezo.evc.igu.actions.events.MoveEventActionUpAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Drop area of a block's actions: an action of the block dropped on another of its actions moves
 * to that action's place, one step at a time through the block's move commands.
 */
class ActionDropTarget extends DropTargetAdapter {

	/**
	 * The area whose children are the block's action controls, each carrying its action as data.
	 */
	private final Composite area;

	/**
	 * Detailed rows stand one under another.
	 */
	private final boolean detailed;

	private final Orientation orientation;

	/**
	 * The element whose actions the block shows.
	 */
	private final AbstractModel selectedLook;

	/**
	 * The action being dragged, set by the drag source of an action.
	 */
	private EventAction draggedAction;

	ActionDropTarget(Composite area, boolean detailed, Orientation orientation, AbstractModel selectedLook) {
		this.area = area;
		this.detailed = detailed;
		this.orientation = orientation;
		this.selectedLook = selectedLook;
	}

	void setDraggedAction(EventAction action) {
		draggedAction = action;
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		updateDetail(event);
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		updateDetail(event);
	}

	@Override
	public void drop(DropTargetEvent event) {
		EventAction moved = event.data instanceof EventAction ? (EventAction) event.data : draggedAction;
		EventAction target = findTarget(event.x, event.y);
		if (moved == null || target == null || moved == target
				|| moved.getParentCaseBlock() != target.getParentCaseBlock()) {
			event.detail = DND.DROP_NONE;
			return;
		}
		List<EventAction> actions = moved.getParentCaseBlock().getEventActions();
		int goal = actions.indexOf(target);
		int index = actions.indexOf(moved);
		while (index != goal) {
			if (index < goal) {
				new MoveEventActionDownAction(selectedLook, moved).run();
			} else {
				new MoveEventActionUpAction(selectedLook, moved).run();
			}
			int next = moved.getParentCaseBlock().getEventActions().indexOf(moved);
			if (next == index) {
				// The move rules keep the action where it is (first, last, or a navigation step).
				break;
			}
			index = next;
		}
	}

	/**
	 * Accepts a move only over an action of the dragged action's block.
	 */
	private void updateDetail(DropTargetEvent event) {
		EventAction target = findTarget(event.x, event.y);
		if (draggedAction != null && target != null
				&& draggedAction.getParentCaseBlock() == target.getParentCaseBlock()) {
			event.detail = DND.DROP_MOVE;
		} else {
			event.detail = DND.DROP_NONE;
		}
	}

	/**
	 * The action whose control is under the display point, else the one nearest to it along the
	 * direction the actions are laid out in.
	 */
	private EventAction findTarget(int x, int y) {
		if (area.isDisposed()) {
			return null;
		}
		Point p = area.toControl(x, y);
		boolean vertical = detailed || orientation == Orientation.VERTICAL;
		EventAction nearest = null;
		int best = Integer.MAX_VALUE;
		for (Control child : area.getChildren()) {
			if (!(child.getData() instanceof EventAction)) {
				continue;
			}
			Rectangle r = child.getBounds();
			if (r.contains(p)) {
				return (EventAction) child.getData();
			}
			int distance = vertical ? Math.abs(r.y + r.height / 2 - p.y) : Math.abs(r.x + r.width / 2 - p.x);
			if (distance < best) {
				best = distance;
				nearest = (EventAction) child.getData();
			}
		}
		return nearest;
	}
}
