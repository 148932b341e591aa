/*
 * Stand-in for the GMF runtime's DuplicateRequest: asks for copies of edit parts' elements, placed at an offset.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;

public class DuplicateRequest extends Request {

	public static final String REQ_DUPLICATE = "duplicate";

	private List editParts;

	private Point offset;

	public DuplicateRequest() {
		super(REQ_DUPLICATE);
	}

	public List getEditParts() {
		return editParts;
	}

	public void setEditParts(List editParts) {
		this.editParts = editParts;
	}

	public Point getOffset() {
		return offset;
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}
}
