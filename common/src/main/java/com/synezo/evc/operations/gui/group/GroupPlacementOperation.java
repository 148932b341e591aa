/*
 * Moves and rotates the listed group children on top of the reparenting done by
 * ChangeWidgetParent. doExecute reads target positions and angles from the settings and snapshots
 * each listed element's current position and rotation before handing over to the parent execute.
 * doRedo writes the targets after the parent redo, and doUndo writes the snapshots back after the
 * parent undo, each recording positioning and rotation bindings.
 */
package com.synezo.evc.operations.gui.group;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPlacementOperation extends ChangeWidgetParent {

	/**
	 * List of (element, target point) pairs from NEW_GROUP_CHILD_POSITIONS; when the setting is
	 * absent it is null, and nothing is saved or applied.
	 */
	private List<Pair<ModelElement, Point>> positions;
	private List<Pair<ModelElement, Point>> savedPositions2 = new ArrayList<Pair<ModelElement, Point>>();
	/**
	 * Target rotation per element; an element without an entry keeps its rotation on redo.
	 */
	private Map<ModelElement, Double> angles;
	private Map<ModelElement, Double> savedAngles = new HashMap<ModelElement, Double>();

	public GroupPlacementOperation(ComponentContainer owner,
			ActionComponent parameters) {
		super(owner, parameters);
	}

	@Override
	public TaskStatus doExecute() {
		positions = (List<Pair<ModelElement, Point>>) getSettings().getParameter(List.class, ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name());
		
		angles = (Map<ModelElement, Double>) getSettings().getParameter(Map.class, ParameterKeyType.NEW_GROUP_CHILD_ANGLES.name());
		
		if (positions != null) {
			for (Pair<ModelElement, Point> pair : positions) {
				// Snapshots are taken before super.doExecute, so they hold the values from before
				// any change the parent operation makes.
				savedPositions2.add(new Pair(pair.first, ((AbstractStyledComponent) pair.first).getPosition()));
				savedAngles.put(pair.first, ((AbstractStyledComponent) pair.first).getRotation());
			}
		}
		return super.doExecute();
	}

	@Override
	public TaskStatus doRedo() {
		TaskStatus status = super.doRedo();
		if (positions != null) {
			for (Pair<ModelElement, Point> pair : positions) {
				((AbstractStyledComponent) pair.first).setPosition(pair.second);
				// Every listed element must be a ModelElement, or this cast throws.
				addUndoEntry(new Binding(pair.first,
						CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
				// Rotation is set and bound only when the angles map exists and holds a non-null
				// value for this element.
				if (angles != null && angles.get(pair.first) != null) {
					((AbstractStyledComponent) pair.first).setRotation(angles.get(pair.first));
					addUndoEntry(new Binding(pair.first,
							CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName()));
				}
			}
		}
		return status;
	}

	@Override
	public TaskStatus doUndo() {
		TaskStatus status = super.doUndo();
		// Every saved element gets both its position and its rotation restored, including elements
		// with no entry in angles, which get back the rotation read in doExecute.
		for (Pair<ModelElement, Point> pair : savedPositions2) {
			((AbstractStyledComponent) pair.first).setPosition(pair.second);
			((AbstractStyledComponent) pair.first).setRotation(savedAngles.get(pair.first));
			addRedoEntry(new Binding(pair.first,
					CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			addRedoEntry(new Binding(pair.first,
					CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName()));
		}
		return status;
	}

}
