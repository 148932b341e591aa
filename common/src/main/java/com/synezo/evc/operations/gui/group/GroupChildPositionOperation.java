/*
 * Repositions the children of a dropped copy after the drop done by DropItemCommand, using new
 * points from the settings under NEW_GROUP_CHILD_POSITIONS. collectPositions pairs each child of
 * the copy with its source counterpart and fills two lists: the target points and the points those
 * children held before. Execute and redo apply the target list and record positioning-style undo
 * bindings, and undo writes the saved list back after the parent undo.
 */
package com.synezo.evc.operations.gui.group;

import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.DropItemCommand;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

public class GroupChildPositionOperation extends DropItemCommand {
	/**
	 * Target point for each copy child whose source child has an entry in the settings map; filled
	 * by collectPositions.
	 */
	private List<Pair<ModelElement, Point>> positions = new ArrayList<Pair<ModelElement, Point>>();
	/**
	 * Point each of those copy children held just before it was moved, written back by doUndo.
	 */
	private List<Pair<ModelElement, Point>> originalPositions = new ArrayList<Pair<ModelElement, Point>>();

	public GroupChildPositionOperation(ModelElement target) {
		super(target);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// The drop runs first so that the copy and its children exist before collectPositions
		// reads them.
		TaskStatus st = super.doExecute();
		collectPositions();
		if (positions != null) {
			for (Pair<ModelElement, Point> pair : positions) {
				((AbstractStyledComponent) pair.first).setPosition(pair.second);
				addUndoEntry(new Binding(pair.first,
						CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			}
		}
		return st;
	}

	// Each copied child is matched to the source child at the same index to look up its new position.
	private void collectPositions() {
		// copy and source are inherited from DropItemCommand; both must be containers whose
		// children lists are in matching order.
		ContainerComponent container = (ContainerComponent) copy;
		// The map is keyed by source children, not copy children, so each lookup goes through the
		// matched original.
		Map<ModelElement, Point> newPositions = (Map<ModelElement, Point>) getSettings()
				.getValue(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name());
		for (ModelElement element : (List<ModelElement>) (List) container.getChildren2()) {
			ModelElement original = (ModelElement) ((ContainerComponent) source).getChildren2().get(
					container.getChildren2().indexOf(element));
			// Children whose source has no entry keep their current position and are left out of
			// both lists.
			if (newPositions.containsKey(original)) {
				originalPositions.add(new Pair(element, ((AbstractStyledComponent) element).getPosition()));
				positions.add(new Pair(element, newPositions.get(original)));
			}
		}
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Here positions are gathered before super.doRedo, not after it as in doExecute; both
		// lists are appended to, not cleared.
		collectPositions();
		TaskStatus st = super.doRedo();
		if (positions != null) {
			for (Pair<ModelElement, Point> pair : positions) {
				((AbstractStyledComponent) pair.first).setPosition(pair.second);
				addUndoEntry(new Binding(pair.first,
						CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			}
		}
		return st;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// The parent undo runs first, then each saved point is written back and a redo binding is
		// queued for its positioning style.
		TaskStatus st = super.doUndo();
		for (Pair<ModelElement, Point> pair : originalPositions) {
			((AbstractStyledComponent) pair.first).setPosition(pair.second);
			addRedoEntry(new Binding(pair.first,
					CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
		}
		return st;
	}
}
