/*
 * Holds the edit parts being moved and a drop point for a column move, and always reports the
 * fixed move-column type.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
* Request to move columns to the given location.
*/
public class ColumnMoveRequest extends GroupRequest implements DropRequest {

	public static final String MOVE_COLUMN_TYPE = "move column";
	
	private Point location;
	
	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
	
	/**
	 * Ignores any type stored through setType, so policies can always match on this constant.
	 */
	public Object getType(){
		return MOVE_COLUMN_TYPE;
	}
}
