/*
 * Locks or unlocks one selected element by changing its lock type. doExecute captures the target
 * and its current lock type, then reads from the settings which lock aspect to change and whether
 * to lock or unlock it. doRedo combines these with the element's current pinning to get the new
 * lock type, through computeLock or computeUnlock. doUndo puts back the lock type captured at
 * execution. Each direction queues bindings for the changed property and a properties-palette
 * refresh on the opposite stack.
 */
package com.synezo.evc.operations.gui.widgets.lock;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.Pinnable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 *
 * Operation to lock or unlock the selected element.
 *
 */
public class LockSelectionOperation extends EvcBaseOperation {
	private ActionComponent selection;
	private boolean locked;
	private LockType lockType;
	/**
	 * Lock type the element had when executed. doUndo restores it, and doRedo always recomputes
	 * from it, so repeated undo and redo give the same result.
	 */
	private LockType currentLockType;

	public LockSelectionOperation(ModelElement sharedModel) {
		super(sharedModel);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		selection = (ActionComponent) target;
		currentLockType = selection.getLockType();

		// TYPE picks the lock aspect and LOCK picks set or clear. LOCK must be present, because
		// its value is unboxed into a boolean.
		lockType = settings.getTyped(LockType.class,
				ParameterKeyType.TYPE.name());
		locked = settings.getTyped(Boolean.class,
				ParameterKeyType.LOCK.name());

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		selection.setLockType(currentLockType);

		addRedoEntry(new Binding(selection, "lockedSelection",
				null, Boolean.TRUE));
		addRedoEntry(new Binding(selection,
				"_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Pinning is read again on every redo, so the result follows the element's pinning at that
		// moment.
		boolean isHorizontalPinned = isHorizontalPinned(selection);
		boolean isVerticalPinned = isVerticalPinned(selection);

		LockType newLockType;

		if (locked) {
			newLockType = computeLock(currentLockType, lockType,
					isHorizontalPinned, isVerticalPinned);
		} else {
			newLockType = computeUnlock(currentLockType, lockType,
					isHorizontalPinned, isVerticalPinned);
		}

		selection.setLockType(newLockType);

		addUndoEntry(new Binding(selection, "lockedSelection",
				null, Boolean.TRUE));
		addUndoEntry(new Binding(selection,
				"_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	/**
	 * @return The new lock type.
	 */
	public static LockType computeLock(LockType lastLockType, LockType lockType,
			boolean isHorizontalPinned, boolean isVerticalPinned) {
		// Starts from the previous lock, so any combination not listed below leaves it unchanged.
		// For example, a POSITION request while already POSITIONHORIZONTAL keeps
		// POSITIONHORIZONTAL.
		LockType newLockType = lastLockType;

		switch (lockType) {
		case ALL:
			newLockType = LockType.ALL;
			break;

		case POSITION:
			// Adds position locking to the existing size locks. VERTICAL becomes POSITIONVERTICAL,
			// and BOTHSIZES becomes ALL.
			if (lastLockType.equals(LockType.NONE)) {
				newLockType = LockType.POSITION;
			} else if (lastLockType.equals(LockType.VERTICAL)) {
				newLockType = LockType.POSITIONVERTICAL;
			} else if (lastLockType.equals(LockType.HORIZONTAL)) {
				newLockType = LockType.POSITIONHORIZONTAL;
			} else if (lastLockType.equals(LockType.BOTHSIZES)) {
				newLockType = LockType.ALL;
			}

			break;

		case HORIZONTAL:
			// A horizontal size lock is not added while the element is pinned horizontally. In
			// that case the previous lock type is returned unchanged.
			if (!isHorizontalPinned) {
				if (lastLockType.equals(LockType.NONE)) {
					newLockType = LockType.HORIZONTAL;
				} else if (lastLockType.equals(LockType.VERTICAL)) {
					newLockType = LockType.BOTHSIZES;
				} else if (lastLockType.equals(LockType.POSITION)) {
					newLockType = LockType.POSITIONHORIZONTAL;
				} else if (lastLockType.equals(LockType.POSITIONVERTICAL)) {
					newLockType = LockType.ALL;
				}
			}
			break;

		case VERTICAL:
			// Mirrors the horizontal case for the vertical axis. For example, POSITIONHORIZONTAL
			// plus VERTICAL gives ALL.
			if (!isVerticalPinned) {
				if (lastLockType.equals(LockType.NONE)) {
					newLockType = LockType.VERTICAL;
				} else if (lastLockType.equals(LockType.HORIZONTAL)) {
					newLockType = LockType.BOTHSIZES;
				} else if (lastLockType.equals(LockType.POSITION)) {
					newLockType = LockType.POSITIONVERTICAL;
				} else if (lastLockType.equals(LockType.POSITIONHORIZONTAL)) {
					newLockType = LockType.ALL;
				}
			}
			break;

		}

		return newLockType;
	}

	private LockType computeUnlock(LockType lastLockType, LockType lockType,
			boolean isHorizontalPinned, boolean isVerticalPinned) {
		LockType newLockType = lastLockType;

		switch (lockType) {
		case ALL:
			if (lastLockType.equals(LockType.POSITION)) {
				newLockType = LockType.NONE;
			} else if (lastLockType.equals(LockType.ALL)
					|| lastLockType.equals(LockType.BOTHSIZES)) {
				// Clearing from ALL or BOTHSIZES keeps size locks on the pinned axes. Pinned on
				// both axes gives BOTHSIZES, pinned only vertically gives HORIZONTAL, and pinned
				// only horizontally gives VERTICAL.
				if (isVerticalPinned && isHorizontalPinned) {
					newLockType = LockType.BOTHSIZES;
				} else if (isVerticalPinned) {
					newLockType = LockType.HORIZONTAL;
				} else if (isHorizontalPinned) {
					newLockType = LockType.VERTICAL;
				} else {
					newLockType = LockType.NONE;
				}
			} else if (lastLockType.equals(LockType.POSITIONVERTICAL)) {
				// POSITIONVERTICAL keeps its vertical size lock only while the element is pinned
				// vertically.
				if (isVerticalPinned) {
					newLockType = LockType.VERTICAL;
				} else {
					newLockType = LockType.NONE;
				}
			} else if (lastLockType.equals(LockType.POSITIONHORIZONTAL)) {
				if (isHorizontalPinned) {
					newLockType = LockType.HORIZONTAL;
				} else {
					newLockType = LockType.NONE;
				}
			} else {
				// Any other previous state, NONE included, is cleared to NONE.
				newLockType = LockType.NONE;
			}
			break;
		case POSITION:
			// Removes only position locking and keeps size locks. ALL leaves BOTHSIZES, and
			// POSITIONHORIZONTAL leaves HORIZONTAL.
			if (lastLockType.equals(LockType.POSITION)) {
				newLockType = LockType.NONE;
			} else if (lastLockType.equals(LockType.ALL)) {
				newLockType = LockType.BOTHSIZES;
			} else if (lastLockType.equals(LockType.POSITIONVERTICAL)) {
				newLockType = LockType.VERTICAL;
			} else if (lastLockType.equals(LockType.POSITIONHORIZONTAL)) {
				newLockType = LockType.HORIZONTAL;
			}
			break;
		case HORIZONTAL:
			// The horizontal size lock is not removed while the element is pinned horizontally.
			// Otherwise the horizontal part is dropped, for example ALL becomes POSITIONVERTICAL.
			if (!isHorizontalPinned) {
				if (lastLockType.equals(LockType.HORIZONTAL)) {
					newLockType = LockType.NONE;
				} else if (lastLockType.equals(LockType.ALL)) {
					newLockType = LockType.POSITIONVERTICAL;
				} else if (lastLockType.equals(LockType.POSITIONHORIZONTAL)) {
					newLockType = LockType.POSITION;
				} else if (lastLockType.equals(LockType.BOTHSIZES)) {
					newLockType = LockType.VERTICAL;
				}
			}
			break;
		case VERTICAL:
			// Mirrors the horizontal unlock for the vertical axis. For example, BOTHSIZES becomes
			// HORIZONTAL.
			if (!isVerticalPinned) {
				if (lastLockType.equals(LockType.VERTICAL)) {
					newLockType = LockType.NONE;
				} else if (lastLockType.equals(LockType.ALL)) {
					newLockType = LockType.POSITIONHORIZONTAL;
				} else if (lastLockType.equals(LockType.POSITIONVERTICAL)) {
					newLockType = LockType.POSITION;
				} else if (lastLockType.equals(LockType.BOTHSIZES)) {
					newLockType = LockType.HORIZONTAL;
				}
			}
			break;
		}

		return newLockType;
	}

	private boolean isHorizontalPinned(ActionComponent currentElement) {
		// Only canvas component models carry a positioning style. Any other component counts as
		// unpinned, so its size locks are never held back by pinning.
		if (currentElement instanceof CanvasComponentModel) {
			return ((CanvasComponentModel) currentElement).getStyle().getPositioningStyle().isPinnedHorizontally();
		}

		return false;
	}

	private boolean isVerticalPinned(ActionComponent currentElement) {
		if (currentElement instanceof CanvasComponentModel) {
			return ((CanvasComponentModel) currentElement).getStyle().getPositioningStyle().isPinnedVertically();
		}

		return false;
	}

	@Override
	public String getLabel() {
		return null;
	}
}
