/*
 * Moves a group of a custom widget library to another position within its category. run reads the
 * target index from the W_INDEX parameter. It executes a WidgetGroupRenameOperation through the
 * command stack only when the group is not already at that index. isAvailable limits the action to
 * CUSTOM libraries.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.WidgetGroupRenameOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class MoveWidgetGroupAction extends LibraryAction {	
	public static String ID = "com.synezo.evc.igu.actions.MoveWidgetGroupAction";

	/** Current widget group */
	private WidgetGroup libraryGroup;
	/**
	 * Target position read from W_INDEX on each run. For example, with groups [A, B, C], moving C
	 * with index 0 places it first.
	 */
	private int index;

	/**
	 * Constructor
	 * 
	 * @param libraryGroup
	 */
	public MoveWidgetGroupAction(final WidgetGroup libraryGroup) {
		super(libraryGroup.getCategory().getLibrary());
		setID(ID);
		this.libraryGroup = libraryGroup;
	}

	@Override
	public boolean isAvailable() {
		// The parent's availability applies only when the group's library is CUSTOM; for any other
		// type the action is unavailable.
		final boolean available = super.isAvailable();
		if (libraryGroup instanceof WidgetGroup
				&& libraryGroup.getCategory().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
			return available;
		} else {
			return false;
		}
	}

	@Override
	public ActionStatus undo() {
		// Always reports OK.
		return ActionStatus.OK;
	}

	@Override
	public ActionStatus run() {
		// Create operation
		index = (Integer) params.get(ParameterKeyType.W_INDEX.name());
		// If the group is already at the requested index, nothing is executed and the command
		// stack stays unchanged.
		if (libraryGroup.getCategory().getGroups().indexOf(libraryGroup) != index) {
			WidgetGroupRenameOperation operation = new WidgetGroupRenameOperation(libraryGroup, index);
			Application.instance.getCommandStack().execute(new LibraryCommand(operation,
					(CustomWidgetLibrary) libraryGroup.getCategory().getLibrary()));
		}
		return ActionStatus.OK;
	}

	@Override
	public String getMenuLabel() {
		return "properties";
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
