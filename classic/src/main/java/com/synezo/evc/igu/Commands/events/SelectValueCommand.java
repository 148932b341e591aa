/*
 * Replaces the selected values of an event action's element with a value computed from the action,
 * filtered against the values the element offers. execute saves the current selection and takes
 * the action's value either as a constant or by evaluating its expression against the business
 * object of an enclosing row. It converts that value with convertValue to a list of strings and
 * stores the filtered list as the new selection. undo puts the saved selection back, and
 * refreshView fires property changes so the element redraws. Elements that do not hold a mutable
 * selected value are left untouched.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

/**
 * Implements the action that sets the selected values of an element.
 */
public class SelectValueCommand extends EventCommand
{
	/**
	 * The element taken from the action in execute; refreshView and getLook use it, so both need
	 * execute to have run first.
	 */
	private AbstractModel model;

	/**
	 * Snapshot of the selection before execute changed it, restored by undo.
	 */
	private List<String>		previousValues;

	public SelectValueCommand(EventAction eventAction, AbstractExpressionItem itemSelected,EventCaseRunner runner)
	{
		super(runner);
		this.eventAction = eventAction;
	}

	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Command execution method.
	 *
	 */
	@SuppressWarnings("unchecked")
	public void execute()
	{
		model = ((SelectValueElementActionEvent) this.eventAction).getItem();
		
		if (model instanceof IMutableSelectedValueItem)			
		{
			previousValues = new ArrayList();
			// Copies the elements into a new list, so the snapshot does not share a list object
			// with the property.
			previousValues.addAll((List) ((IMutableSelectedValueItem) model).getMutableSelectedValue().getValue());
			SelectValueElementActionEvent action = ((SelectValueElementActionEvent) this.eventAction);
			
			Object value;
            // SIMPLE values are constants read directly; any other value type is an expression
            // evaluated at run time.
            if ( DefaultActionValueType.getActionValueType(action.getValueType()) == DefaultActionValueType.SIMPLE ) {
                value = ((ExpressionConstant)action.getValue()).getValue();
            }
            else {
                AbstractExpressionItem eval = ((SelectValueElementActionEvent) this.eventAction).getValue();
                
                BusinessObjectInstance businessObject = null;
                
                // Searches from the event's model item for an enclosing RowInstance; when one is
                // found the expression runs against that row's business object, otherwise against
                // null.
                RowInstance dataRow = (RowInstance) Utils.returnItem( this.eventAction.getEvent().getModel().getItem(), RowInstance.class );
                
                if ( dataRow != null ) {
                    businessObject = GefHelpers.getBusinessObjectOf( dataRow );
                    value = eval.exec(businessObject);
                }
                else {
                    value = eval.exec( null );
                }                
              
            }
			
			// The conversion target is the type of the element's mutable value, not of its
			// selection; a null result ends execute with the selection unchanged.
			Object finalValue = this.convertValue( value, ((IMutableValueItem) model).getMutableValue().getValueType() );
			if (finalValue==null)
				return;
			
			
			ExpressionProperty valueProperty =((IMutableValueItem) model).getMutableValue();
			
			List valueList = new ArrayList();
			// When either check fails, valueList stays empty and the selection is set to an empty
			// list. Example: with available values [a, b] and a processed value [b, c, ""], the
			// new selection is [b, ""].
			if (valueProperty.getValueType()==List.class && ((finalValue)instanceof List))
			{
				// Keep only the values available in the element, or empty values
				for (Object element : ((CategoryItem)model).processValue(finalValue))
				{						
					if (((List)valueProperty.getValue()).contains(element) || element.equals(""))
						valueList.add(element);
				}
			}			
			((IMutableSelectedValueItem) model).getMutableSelectedValue().setValue(valueList);	
			
			
		}
	}
	
	
	/**
	 * With defaultType List, a scalar is wrapped in a one-element list of strings: Integer 7 gives
	 * ["7"], Float 3.0 gives ["3"], Float 2.5 gives ["2.5"]. A List passes through as is, a
	 * Boolean becomes the plain string "true" or "false", and any other value, any other
	 * defaultType or any exception yields null.
	 */
	protected Object convertValue(Object value, Class defaultType) 
	{
        Object finalValue = null;
       
        try
        {
            if ( defaultType == List.class )
            {
                List listOfValues = new ArrayList();
                if ( value instanceof String )
                {
                    String strVal = (String)value ;
                    listOfValues.add( strVal );
                    finalValue = listOfValues;
                }
                else 
                	if ( value instanceof Integer )
                	{
                		int intValue = ( (Integer) value ).intValue();
                		listOfValues.add( Integer.toString( intValue ) );
                		finalValue = listOfValues;
                	}
                	else 
                		if ( value instanceof Float )
                		{
                			String strFloat = stripTrailingZero(Float.toString( ( (Float) value ).floatValue() ));                
                			listOfValues.add( strFloat );
	                		finalValue =  listOfValues;
                		}
	                	else
	                		if ( value instanceof List )
	                		{
	                			finalValue = (List)value ;
	                		}
	                		else
		                		if (value instanceof Boolean)
		                		{
		                			boolean boolVal = ((Boolean)value).booleanValue();
		                			finalValue = Boolean.toString(boolVal) ;
		                		}
		                		else
		                			finalValue = null;
            }
        }

        catch (Exception e)
        {
            finalValue = null;
        }

                
        return finalValue;
        
    }
    
    /**
     * Drops a decimal part made of the single digit 0: "12.0" becomes "12", while "12.5", "12.05"
     * and strings with no dot or more than one dot come back unchanged.
     */
    private String stripTrailingZero(String stFloat) {
        String strOfOperation = "";
        
        String[] intDec = stFloat.split( "\\." );
          
        if (intDec.length==2)
 	       if (intDec[1].length()==1)
 	    	   if (intDec[1].equals("0"))
 	    		   strOfOperation = intDec[0];
 	    	   else
 	    		   strOfOperation = stFloat;
 	    	   
       else
    	   strOfOperation = stFloat;
        else
 	       strOfOperation = stFloat;  
        
        return strOfOperation;
    }
	
	

	/**
	 * Command undo method.
	 *
	 */
	@Override
	public void undo()
	{
		if (model instanceof IMutableSelectedValueItem)
		{
			((IMutableSelectedValueItem) model).getMutableSelectedValue().setValue(new ArrayList(previousValues));
		}
	}
	
	/**
	 * Refreshes the view of the element.
	 */
	@Override
	public void refreshView()
	{
		// Each event carries null old and new values, so only the property name tells listeners
		// what changed.
		model.firePropertyChange("simulateEvent", null, null);
		model.firePropertyChange("_layout", null, null);
		model.firePropertyChange("_property", null, null);
		// An AttributeForm also notifies its attribute style, so the layout change reaches
		// listeners on the style as well.
		if (model instanceof AttributeForm)
			((AttributeForm)model).getAttributeStyle().firePropertyChange("_layout", null, null);
	}

	@Override
	public GraphicalLook getLook()
	{
		return (GraphicalLook) this.model;
	}

}
