/*
 * Sets the rotation angle of an event action's first target and, when that target lies in a row
 * cell, of the matching cell in every instance of the row template. The angle is set directly,
 * added to the current angle, or computed from an expression against the business object of the
 * event's row. refreshView then fires simulated style events on the cells touched, or on the
 * element, and asks the owning group to lay out again.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.RotateActionHolder;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.HashMap;
import java.util.List;

public class RotateElementCommand extends EventCommand {

	private GraphicalLook element;
	private HashMap <String,LookNFeel> originalLooks;
	private RotateActionHolder angleValue;

	/**
	 * Only the action and the runner are kept; the target is read from the action in execute.
	 */
	public RotateElementCommand(EventAction eventAction,
			AbstractExpressionItem expressionItem, EventCaseRunner caseRunner) {

		super(caseRunner);
		originalLooks = new HashMap <String,LookNFeel>();
		this.eventAction = eventAction;
	}
	
	@Override
	public boolean canUndo(){
		return false;
	}

	@Override
	public void execute(){
		element = (GraphicalLook)((RotateElementAction)eventAction).getTargets().get(0);
		this.angleValue = ((RotateElementAction)eventAction).getAngleItem();
		// The current look is cloned twice: one copy supplies the current angle, the other
		// receives the new angle before it is saved.
		LookNFeel originalFeel = GefHelpers.resolveLookNFeel(element).getClone();
		LookNFeel newFeel = originalFeel.getClone();
		int angle = computeAngle(originalFeel);
		newFeel.getRotationStyle().setAngle(angle);
		GefHelpers.saveLookNFeel(element, newFeel);

		// Row instances render their own copies of the template cells, so each copy gets its own
		// rotation.
		if (Utils.isContainedInClass(element,RowCell.class))
			rotateRowInstances();
	}
	
	/**
	 * Returns -1 when the type is not one of the three cases or any step throws, for example on a
	 * non-numeric constant. That -1 is then saved as the angle.
	 */
	private int computeAngle(LookNFeel lookNFeel){
		RotateActionValueType rotateType;
		int newAngle = -1;
		RowInstance rowInstance = (RowInstance) Utils.returnItem(eventAction.getEvent().getModel().getItem(), RowInstance.class);
	    BusinessObjectInstance businessObjectInstace = null;
	    if (rowInstance != null) 
	    	businessObjectInstace = GefHelpers.getBusinessObjectOf(rowInstance);
		
		try{
			rotateType = this.angleValue.getValueType();
			switch(rotateType){
				case TO:
					newAngle = Integer.parseInt(((ExpressionConstant)(this.angleValue.getExpression())).getValue());
					break;
				case BY:
					// BY adds the constant to the passed look's current angle: "30" on an angle of
					// 45 gives 75.
					newAngle = (int) (Integer.parseInt(((ExpressionConstant)(this.angleValue.getExpression())).getValue())+lookNFeel.getRotationStyle().getAngle());
					break;
				case CALCULATED:
					// The result is truncated to an int: a Float 89.6 or the String "89.6" give
					// 89.
					Object exec = this.angleValue.getExpression().exec(businessObjectInstace);
					if (exec.getClass().equals(Float.class))
						newAngle = (int)(float)(Float)exec;
					else if (exec.getClass().equals(String.class))
						try{
							newAngle = (int)Float.parseFloat((String)exec);
						}catch(Exception e){
							
						}
					break;
			}
		}
		catch (Exception e){
			
		}
		return newAngle;
	}

	private void rotateRowInstances(){
		Row templateRow = (Row) Utils.returnItemByClass(element, Row.class);
		// The template cell's index in the row picks the matching look in each instance, so
		// instance lists must follow template order.
		int rowCellIndex = templateRow.getGraphicalLookList(false).indexOf(element);
		for (RowInstance rowInstance : (List<RowInstance>) (List) templateRow.getRowInstances()){
		    GraphicalLook rowInstanceGraphicalLook = rowInstance.getSimulationGraphicalLookList(false).get(rowCellIndex);
		    LookNFeel originalFeel = GefHelpers.resolveLookNFeel(rowInstanceGraphicalLook).getClone();
		    this.originalLooks .put(rowInstanceGraphicalLook.getUuid(),originalFeel);
			LookNFeel newFeel = originalFeel.getClone();
			// BY uses each instance's own current angle, but CALCULATED uses the same business
			// object for all of them, the one of the event's row.
			int angle = computeAngle(originalFeel);
			newFeel.getRotationStyle().setAngle(angle);
		    EditorManager.getEditorModel().setLookNFeel(((AbstractModel) rowInstanceGraphicalLook).getUuid(), newFeel);
		}
	}
	
	@Override
	public void refreshView(){
		Row templateRow = (Row) Utils.returnItemByClass(element, Row.class);
		// For a cell inside a row template, every instance cell and the table are notified;
		// otherwise only the element is.
		if (templateRow!=null){
			int rowCellIndex = templateRow.getGraphicalLookList(false).indexOf(element);
			for (RowInstance rInstance : (List<RowInstance>) (List) templateRow.getRowInstances()){
			    AbstractModel rowInstanceGraphicalLook = rInstance.getSimulationGraphicalLookList(false).get(rowCellIndex);
			    rowInstanceGraphicalLook.firePropertyChange("simulateEvent", rowInstanceGraphicalLook, EventActionType.STYLE_ELEMENT);
			}
			((AbstractModel) templateRow.getTable()).firePropertyChange("simulateEvent", templateRow.getTable(), EventActionType.STYLE_ELEMENT);
		}
		else
			element.firePropertyChange("simulateEvent", element, EventActionType.STYLE_ELEMENT);
		AbstractItemGroup itemGroup;
		if (this.element instanceof IItem)
			itemGroup= GefHelpers.findOwningGroup((IItem)element);
		else
			itemGroup=element.getParentItemGroup();
		// A group that is not a canvas also sends a _layout change to its owning item; the group
		// itself then gets one whenever it exists.
		if (itemGroup instanceof ItemGroup)
	        if ( !((ItemGroup)itemGroup).isCanvas() )
	            ((ItemGroup)itemGroup).getItem().firePropertyChange("_layout", null, null);
		if ( itemGroup != null )
	        itemGroup.firePropertyChange("_layout", null, null);
	}

	@Override
	public GraphicalLook getLook() {
		return element;
	}

}
