/*
 * The base action for locking and unlocking canvas components in the selection. `run` builds one
 * `LockSelectionOperation` for each `CanvasComponentModel`, using the lock type from `getLockType`
 * and the `lockRequested` flag, and executes them together as one compound command on the
 * application command stack. Built with a `LockOperationType`, the direction is fixed. Built with
 * an item list, the direction depends on calls made earlier: `getMenuLabel` or `getShortcutText`
 * must run before `run` for an unlock to be issued. Subclasses narrow the behaviour by overriding
 * the lock type, the label text and the availability and lockability checks.
 */
package com.synezo.evc.gui.main.actions.lock;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ActionTextTarget;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.lock.LockSelectionOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class LockItemAction extends ItemsAction {

	public enum LockOperationType{
		LOCK, UNLOCK	
	}
	
	/**
	 * This is null when the list constructor is used; that selects the list-based branches of
	 * `isAvailable` and `getShortcutText`.
	 */
	private LockOperationType lockOperation;	
	/**
	 * true means lock. The list constructor leaves it true; getMenuLabel and getShortcutText may
	 * set it to false, and nothing here sets it back to true.
	 */
	private boolean lockRequested = true;
	

	public LockItemAction(LockOperationType lockOperation) {
		super();
		this.lockOperation = lockOperation;
		this.lockRequested = lockOperation.equals(LockOperationType.LOCK) ? true : false;
	}

	public LockItemAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public ActionStatus run() {

		// Only CanvasComponentModel items get a command; other items in the selection are skipped.
		List commands = new ArrayList<>();

		for (ModelElement item : items) {
			if (item instanceof CanvasComponentModel) {
				LockSelectionOperation command = new LockSelectionOperation(item);
				// Settings are keyed by the enum constant names: TYPE holds the lock type and LOCK
				// holds the boolean direction.
				command.getSettings().put(ParameterKeyType.TYPE.name(), getLockType());
				command.getSettings().put(ParameterKeyType.LOCK.name(), lockRequested);
				commands.add(command);
			}
		}

		// If no item is a `CanvasComponentModel`, the compound command is built from an empty list
		// and still executed.
		return Application.instance.getCommandStack().execute(new CompoundCommand(commands));
	}

	@Override
	public boolean isAvailable() {

		// A single read-only canvas component in the selection disables the action in both modes.
		if (getItems().stream().anyMatch(it -> {
			return it instanceof CanvasComponentModel && ((CanvasComponentModel) it).isReadOnly();
		})) {
			return false;
		}

		if (lockOperation != null) {

			// `available` latches to true at the first canvas component that is neither an
			// `AbstractCanvas` nor a `TextCell`; this check runs before the parent skip, so
			// skipped items still count.
			boolean available = false;
			for (ModelElement item : items) {
				if (!available) {
					available = item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas) && !(item instanceof TextCell);
				}
				if (item instanceof StyledComponent && ((StyledComponent) item).getParent().getLockType() == LockType.ALL) {
					continue;
				}
				if (isApplicableTo(item)) {
					if (isNotExcluded(item)) {
						// The first applicable, non-excluded item that is already locked decides
						// the result: LOCK gives false and UNLOCK gives true.
						if (item instanceof ActionComponent && ((ActionComponent) item).getLockType() != LockType.NONE && lockOperation.equals(LockOperationType.LOCK))
							return false;
						if (item instanceof ActionComponent && ((ActionComponent) item).getLockType() != LockType.NONE && lockOperation.equals(LockOperationType.UNLOCK))
							return true;
					}
				}
			}
			// With no locked item found, only LOCK can be available. Example: two unlocked shapes
			// give true for LOCK and false for UNLOCK.
			return available && lockOperation.equals(LockOperationType.LOCK);
		} else {
			// In list mode, the action is available at the first applicable, non-excluded canvas
			// component that is not a canvas or text cell.
			for (ModelElement item : items) {
				if (item instanceof StyledComponent && ((StyledComponent) item).getParent().getLockType() == LockType.ALL) {
					continue;
				}

				if (isApplicableTo(item)) {
					if (isNotExcluded(item)) {
						if (item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas) && !(item instanceof TextCell)) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	@Override
	public String getMenuLabel() {

		for (ModelElement item : items) {
			// If any non-canvas component is already lockable, the label reads "unlock" and
			// `lockRequested` is switched to false as a side effect; with the empty base label
			// text this gives the unlock message followed by a trailing space.
			if (item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas) && isLockable(item)) {
				lockRequested = false;
				return Messages.getMessage("LockItemAction.unlock") + " " + getLabelText();
			}

		}

		return Messages.getMessage("LockItemAction.lock") + " " + getLabelText();

	}

	@Override
	public String getShortcutText() {

		if (lockOperation != null) {
			// In typed mode the shortcut is fixed and `lockRequested` is left untouched.
			return lockOperation.equals(LockOperationType.LOCK) ? ShortcutEnum.LOCK_ACTION.getShortcut() : ShortcutEnum.UNLOCK_ACTION.getShortcut();
		}
		
		for (ModelElement item : items) {
			// This tests `ActionComponent` rather than `CanvasComponentModel`, but has the same
			// side effect on `lockRequested` as `getMenuLabel`.
			if (item instanceof ActionComponent && isLockable(item)) {
				lockRequested = false;
				return ShortcutEnum.UNLOCK_ACTION.getShortcut();
			}

		}
		return ShortcutEnum.LOCK_ACTION.getShortcut();
	}


	protected LockType getLockType() {
		// The base class locks everything; the subclasses return narrower types.
		return LockType.ALL;
	}

	protected String getLabelText() {
		return "";
	}

	protected boolean isApplicableTo(ModelElement item) {
		// Hook that accepts every item here.
		return true;
	}

	protected boolean isNotExcluded(ModelElement item) {

		// Items that are both AbstractInput and ActionTextTarget are excluded.
		if (item instanceof AbstractInput && item instanceof ActionTextTarget) {
			return false;
		}

		return true;
	}

	protected boolean isLockable(ModelElement item) {

		// The item must be an `ActionComponent`, otherwise the cast throws `ClassCastException`;
		// an item counts as lockable when its lock type is anything other than NONE.
		boolean result = ((ActionComponent) item).getLockType() != LockType.NONE;

		if (item instanceof StyledComponent && ((StyledComponent) item).getParent().getLockType() == LockType.ALL) {
			// Children of a fully locked parent are never reported as lockable.
			result = false;
		}

		if (result && isNotExcluded(item) && isApplicableTo(item)) {
			return true;
		}
		return false;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.LOCK_ITEM;
	}


}
