package com.synezo.evc.igu.gef.listado.editParts;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Request issued by a column edit part in order to perform a column
 * desplazamiento.
 * <p>
 * Column desplazamiento request can be used to issue a move of one or more
 * <code>RowCellEditPart</code> objects to another position. To do that, the
 * <code>List</code> of <code>RowCellEditPart</code> objects is assigned with
 * <code>setEditParts</code>.
 * <p>
 * Request type is automatically set to {@link #MOVE_COLUMN_TYPE}.
 * 
 */
public class MoveColumnRequest extends GroupRequest implements DropRequest {

	public static final String MOVE_COLUMN_TYPE = "move column";

	/**
	 * This is null until setLocation is called. The drag tracker sets it when it creates the
	 * request and on every update.
	 */
	private Point location;

	/**
	 * Returns the location.
	 * 
	 * @return the location.
	 */
	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	/**
	 * The type is always this constant, so edit policies can rely on MOVE_COLUMN_TYPE to recognise
	 * the request.
	 */
	public Object getType() {
		return MOVE_COLUMN_TYPE;
	}
}
