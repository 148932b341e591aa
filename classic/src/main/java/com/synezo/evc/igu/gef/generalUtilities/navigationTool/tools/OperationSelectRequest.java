/*
 * Selection request that also carries one navigation interaction: an active flag, target edit part
 * and figure, source and target classes and object lists, an index, location, size and modifier
 * keys. Each setter stores its value and each getter returns it unchanged, so callers fill the
 * request before passing it on.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.SWT;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.InteractionState;

public class OperationSelectRequest extends SelectionRequest implements
		InteractionState {

	boolean flag;
	EditPart editPart;
	IFigure figure;
	Class elementClass = null;
	/**
	 * Stays -1 until setIndex is called.
	 */
	int index = -1;

	/**
	 * Both lists stay null until they are set, and the getters hand back the stored reference.
	 */
	List<Object> selectedObjects = null;
	List<Object> otherObjects = null;
	Point location;
	Dimension size;
	int modifiers;
	Class targetClass;

	public boolean isActive() {
		return flag;
	}

	public void setActive(boolean active) {
		this.flag = active;
	}

	public IFigure getTargetFigure() {
		return figure;
	}

	public void setTargetFigure(IFigure figure) {
		this.figure = figure;
	}

	/**
	 * The source class is kept in the field targetClass, while the target class is kept in
	 * elementClass, so keep the two pairs apart when editing fields.
	 */
	public Class getSourceClass() {
		return targetClass;
	}

	public void setSourceClass(Class targetClass) {
		this.targetClass = targetClass;
	}

	public Class getTargetClass() {
		return elementClass;
	}

	public void setTargetClass(Class elementClass) {
		this.elementClass = elementClass;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public EditPart getTargetEditPart() {
		boolean attributeForm = editPart instanceof AttributeFormEditPart;
		return editPart;
	}

	public void setTargetEditPart(EditPart editPart) {
		this.editPart = editPart;

	}

	public List<Object> getSourceObjects() {
		return selectedObjects;
	}

	public void setSourceObjects(List<Object> selectedObjects) {
		this.selectedObjects = selectedObjects;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public boolean isCopyModifierDown() {
		// True only when the stored mask equals SWT.COMMAND exactly; with COMMAND plus SHIFT held,
		// the mask differs and the result is false.
		if (this.modifiers == SWT.COMMAND)
			return true;
		return false;
	}

	@Override
	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
		super.setModifiers(modifiers);
	}

	public List<Object> getTargetObjects() {
		return otherObjects;
	}

	public void setTargetObjects(List<Object> otherObjects) {
		this.otherObjects = otherObjects;

	}

}
