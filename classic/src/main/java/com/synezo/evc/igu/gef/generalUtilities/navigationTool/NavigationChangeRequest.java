/*
 * ChangeBoundsRequest that also implements NavigationRequest2 and stores a target edit part, a
 * host edit part, figures, an event type, style, level, location and model. Of the interface's
 * members, only edit part, figure, location and extra items are backed by fields; items, classes,
 * index, size and enabled give fixed answers, and their setters discard their argument.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Request class, which is instance of  <code>ChangeBoundsRequest</code> and has inside 
 * the EditPart for Target and  Host.
 */
public class NavigationChangeRequest extends ChangeBoundsRequest implements NavigationRequest2 {
			
 
	/**
	 * Returned by getEditPart and set by setEditPart; hostPart is kept apart and only reachable
	 * through getHostPart.
	 */
	EditPart targetPart;
	EditPart hostPart;
	/**
	 * Created once and never replaced, so setFigures copies into it, and a list obtained from
	 * getFigures sees later updates.
	 */
	List<IFigure> figures = new ArrayList<IFigure>();
	IFigure figure;
	EventType eventType;
	int style;
	int level;
	Point location;
	List<Object> extraItems = null;
	AbstractModel model;
	
	public NavigationChangeRequest(Object type) {
		super(type);
	}
	public NavigationChangeRequest() {
		super();		
	}

	@Override
	public EditPart getEditPart() {
		return targetPart;
	}
	
	public EditPart getHostPart() {
		return hostPart;
	}
	
	public void setHostPart(EditPart hostPart) {
		this.hostPart = hostPart;
	}

	@Override
	public void setEditPart(EditPart targetPart) {
		this.targetPart = targetPart;
	}

	@Override
	public IFigure getFigure() {
		return figure;
	}

	@Override
	public void setFigure(IFigure figure) {
		this.figure = figure;
	}
	
	public EventType getEventType(){
		return eventType;
	}
	
	public void setEventType(EventType value){
		this.eventType = value;
	}

	@Override
	public Point getLocation() {
		return location;
	}

	@Override
	public void setLocation(Point location) {
		this.location = location;
	}
	
	public AbstractModel getModel()  {
		return model;
	}
	
	public void setModel(AbstractModel model) {
		this.model = model;
	}
	
	public int getStyle() {
		return style;
	}
	
	public void setStyle(int style) {
		this.style = style;
	}
	
	public int getLevel(){
		return level;
	}
	
	public void setLevel(int value){
		level = value;
	}
	@Override
	public List<Object> getExtraItems() {
		return extraItems;
	}
	@Override
	public void setExtraItems(List<Object> other) {
		extraItems = other;
	}
	/**
	 * Always null, so MoveNavigationPolicy passes null transfer data to getOperationCommand and
	 * gets no command for this request.
	 */
	@Override
	public List<Object> getItems() {	
		return null;
	}
	@Override
	public Class getOperationClass() {
		return null;
	}
	@Override
	public Class getTargetClass() {
		return null;
	}
	/**
	 * Always -1 whatever setIndex receives, just as isEnabled below is always false whatever
	 * setEnabled receives.
	 */
	@Override
	public int getIndex() {
		return -1;
	}
	@Override
	public Dimension getSize() {
		return null;
	}
	@Override
	public boolean isEnabled() {
		return false;
	}
	@Override
	public void setEnabled(boolean arg) {
	}
	@Override
	public void setItems(List<Object> arg) {
	}
	@Override
	public void setOperationClass(Class arg) {
	}
	@Override
	public void setTargetClass(Class arg) {
	}
	@Override
	public void setIndex(int arg1) {
	}
	@Override
	public void setSize(Dimension arg1) {
	}
	public List<IFigure> getFigures() {
		return figures;
	}
	/**
	 * Replaces the contents in place rather than the list, keeping earlier references to it in
	 * step.
	 */
	public void setFigures(List<IFigure> figures) {
		this.figures.clear();
		this.figures.addAll(figures);
		
	}
	

}
