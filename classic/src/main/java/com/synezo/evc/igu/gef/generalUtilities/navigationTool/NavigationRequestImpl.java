/*
 * Plain GEF Request implementing NavigationRequest2, where each getter returns what the matching
 * setter last stored, with no checks or copies.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

public class NavigationRequestImpl extends Request implements NavigationRequest2{
	boolean enabled;
	EditPart editPart;
	IFigure figure;
	Class targetClass = null;
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public EditPart getEditPart() {
		return editPart;
	}

	@Override
	public void setEditPart(EditPart part) {
		this.editPart = part;		

	}

	@Override
	public IFigure getFigure() {
		return figure;
	}

	@Override
	public void setFigure(IFigure figure) {
		this.figure = figure;		  
	}

	/**
	 * Stays -1 until setIndex is called; items, extra items, location, size and both classes start
	 * as null, and enabled starts false.
	 */
	int index = -1;
	List<Object> items = null;
	List<Object> extraItems = null;
	Point location;
	Dimension size;
	/**
	 * Stored by setOperationClass and returned by getOperationClass.
	 */
	Class modelClass;

	@Override
	public Class getOperationClass() {
		return modelClass;
	}

	@Override
	public void setOperationClass(Class modelClass) {
		this.modelClass = modelClass;
	}

	@Override
	public Class getTargetClass() {
		return targetClass;
	}

	@Override
	public void setTargetClass(Class clazz) {
		targetClass = clazz;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;		
	}

	@Override
	public List<Object> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself, so later changes the caller makes show through getItems.
	 */
	@Override
	public void setItems(List<Object> items) {
		this.items = items;
	}

	@Override
	public Point getLocation() {
		return location;
	}

	@Override
	public void setLocation(Point location) {
		this.location = location;		
	}

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public void setSize(Dimension size) {
		this.size = size;		
	}

	@Override
	public List<Object> getExtraItems() {
		return extraItems;
	}

	@Override
	public void setExtraItems(List<Object> extraItems) {
		// Stored by reference, like the items list.
		this.extraItems = extraItems;		
	}
}
