/*
 * Rotates a group's children, and optionally moves them, as one undoable step. Each AngleEntry
 * pairs an element with a target angle and an optional target point; doExecute snapshots each
 * element's current rotation and position in the same form, then calls doRedo to apply the
 * targets. doUndo applies the snapshots, and both record bindings whose rotation style is taken
 * from the operation's target container.
 */
package com.synezo.evc.operations.gui.group;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class GroupRotationOperation extends SiteOperation implements
		PositionTarget {
	/**
	 * Holds (element, (angle, point)); a null point means the element's rotation changes but its
	 * position does not.
	 */
	public static class AngleEntry extends
			Pair<ModelElement, Pair<Double, Point>> {

		public AngleEntry(ModelElement first, Pair<Double, Point> toAdd) {
			super(first, toAdd);
		}

	}

	/**
	 * Targets from NEW_GROUP_CHILD_ANGLES; when the setting is absent this is null and doRedo
	 * changes nothing.
	 */
	List<AngleEntry> angles;
	/**
	 * Filled only in doExecute, one entry per target entry, so when angles is null doUndo has
	 * nothing to restore.
	 */
	List<AngleEntry> savedAngles = new ArrayList<AngleEntry>();

	public GroupRotationOperation(ComponentContainer target) {
		super(target);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		angles = (List<AngleEntry>) getSettings().getParameter(List.class,
				ParameterKeyType.NEW_GROUP_CHILD_ANGLES.name());
		if (angles != null) {
			for (AngleEntry angleEntry : angles) {
				savedAngles
						.add(new AngleEntry(
								angleEntry.first,
								new Pair(((AbstractStyledComponent) angleEntry.first).getRotation(),
										((AbstractStyledComponent) angleEntry.first).getPosition())));
			}
		}
		// Execute and redo share the same apply code.
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		if (angles != null) {
			for (AngleEntry angleEntry : angles) {
				((AbstractStyledComponent) angleEntry.first).setRotation(angleEntry.second.first);
				// The rotation binding passes null as its third argument and the target's rotation
				// style as its fourth.
				addUndoEntry(new Binding(angleEntry.first,
						CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName(), null,
						getRotationStyle()));
				// Position is applied and bound only when the entry carries a point.
				if (angleEntry.second.second != null) {
					((AbstractStyledComponent) angleEntry.first).setPosition(angleEntry.second.second);
					addUndoEntry(new Binding(angleEntry.first,
							CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
				}
			}
		}
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		for (AngleEntry angleEntry : savedAngles) {
			((AbstractStyledComponent) angleEntry.first).setRotation(angleEntry.second.first);
			addRedoEntry(new Binding(angleEntry.first,
					CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName(), null,
					getRotationStyle()));
			// Snapshot points come from getPosition in doExecute, so a null position recorded
			// there skips the restore here.
			if (angleEntry.second.second != null) {
				((AbstractStyledComponent) angleEntry.first).setPosition(angleEntry.second.second);
				addRedoEntry(new Binding(angleEntry.first,
						CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			}
		}
		return TaskStatus.OK;
	}

	@Override
	public ComponentContainer getTarget() {
		return (ComponentContainer) super.getTarget();
	}

	/**
	 * For a TabbedBox, the rotation style comes from its container style, not from the
	 * element's own style.
	 */
	private RotationStyle getRotationStyle() {
		// Reads the operation's target, not any rotated child, so every binding in one run gets
		// the same style.
		ModelElement element = target;
		RotationStyle rotationStyle = ((AbstractStyledComponent) element).getStyle().getRotationStyle();
		if (element instanceof TabbedBox) {
			rotationStyle = ((TabbedBox) element).getOwnStyle2()
					.getRotationStyle();
		}
		return rotationStyle;
	}

}
