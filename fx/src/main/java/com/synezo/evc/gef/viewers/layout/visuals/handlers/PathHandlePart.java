/*
 * Pen handle, 7 px in size, that sits on a Bézier control point of the owner's path data at this
 * handle's index. The enabled flag picks the outgoing control point; otherwise the incoming one is
 * used. The cursor is always the pen-move cursor, whatever tool is active.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.utils.enums.CursorEnum;

import java.util.List;

import javafx.scene.Cursor;

import org.eclipse.gef.geometry.planar.Point;

public class PathHandlePart extends PenHandlePart implements ViewerAdaptable, CursorProvider {

	/**
	 * Returned by getHandleSize for this part's size.
	 */
	public static final double handleSize = 7;

	/**
	 * Chooses the control point in computePosition: true for outgoing, false for incoming.
	 */
	private boolean enabled = true;

	@Override
	protected double getHandleSize() {
		return handleSize;
	}

	@Override
	public Cursor getCursor(ToolType type) {
		// The tool type is ignored. The cursor comes from GefContext for every tool.
		return GefContext.getInstance().getCursor(CursorEnum.PEN_MOVE_TOOL);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	protected Point computePosition() {

		// determine the position of anchorage
		List<Subpath> points = getOwnerPart().getPathData();
		Point p;
		// Both branches read the owner's subpath list at getIndex(). Only the side of the anchor
		// point differs.
		if (enabled) {
			p = GeometryUtils.toPoint(PathUtils.getOutControlPoint(points,
					getIndex()));
		} else {
			p = GeometryUtils.toPoint(PathUtils.getInControlPoint(points,
					getIndex()));
		}

		return p;
	}
}
