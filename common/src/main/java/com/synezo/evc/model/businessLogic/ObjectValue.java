/*
 * Base for two-operand functions with helpers that coerce loosely typed operand values into Float,
 * Boolean, String or Date, answering null whenever a value cannot be converted. It also finds the
 * business object that the first operand refers to. getReturnType answers null for every slot.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 
 *A ObjectValue is a data type that can possible convert between strings, numbers or booleans.
 *<p>
 *Extends AbstractFunction
 */
public abstract class ObjectValue extends AbstractFunction{


	public ObjectValue (){
		setArgumentCount(2);
		setParameters(new Vector<AbstractExpressionItem>(capacity));
	}
	
	@Override
	public String getId() {
		return null;
	}	
	
	/**
	 * A Float comes back as is and a String is parsed with Float.valueOf, so "3.5" gives 3.5,
	 * while "abc" or an Integer 3 gives null.
	 */
	public Float toFloat(Object obj){
		
		try{
			if(obj instanceof Float)
				return (Float)obj;
		}catch(Exception e1){
			return null;
		}
		
		try{
			if(obj instanceof String)
				try{
					return Float.valueOf((String)obj);
				}catch(Exception e){
					return null;
				}
		}	catch(Exception e1){
				return null;
		}
	return null;
	}
	
	/**
	 * Only the exact lowercase texts "true" and "false" convert; "TRUE", "yes" or any value that
	 * is neither String nor Boolean gives null.
	 */
	public Boolean toBoolean(Object obj){
		
		try{
			if(obj instanceof Boolean)
				return (Boolean)obj;
		}catch(Exception e1){
			return null;
		}
		
		try{
			if(obj instanceof String){
				if(((String)obj).equals("true") || ((String)obj).equals("false"))
					try{
						return Boolean.valueOf((String)obj);					
					}catch (Exception e){
						return null;				
					}
			
			}else{
				return null;
			}
		}
		catch(Exception e1){
			return null;
		}
		
		return null;
	}
	


	
	/**
	 * A Float becomes its String.valueOf text, so 2.0f gives "2.0". A String is returned
	 * unchanged, and any other type, including Integer or Boolean, gives null.
	 */
	public String toStringValue(Object obj){
		
		try{
			if(obj instanceof Float){							
				try{
					return String.valueOf((Float)obj);						
				}catch(Exception e1){
					return null;
				}			
			}else{			
				try{
					if(obj instanceof String){
						return (String)obj;					
					}else{
						return null;
					}
				}catch (Exception e){
					return null;
				}
			}
		}catch (Exception e0){
			return null;
		}
		
	}
	

	
	public Date toDate(Object obj){
		
		Date date;
		
		if(obj instanceof String){							
			String message = new String((String) obj);
		
			SimpleDateFormat formattedDate = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat formattedDateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		
			date = null;

			// The date-and-time pattern is tried first because SimpleDateFormat.parse reads only a
			// leading match: trying "MM/dd/yyyy" first would accept "03/15/2020 10:30" and drop
			// the time. A plain "03/15/2020" fails the first pattern and is read by the second;
			// text matching neither pattern gives null.
			try {
				date = formattedDateTime.parse(message);	    
			} catch (ParseException e) {
				try {
					date = formattedDate.parse(message);	    	    
				} catch (ParseException e1) {				    
					return null; 
				}
			}
		}else{
			if(obj instanceof Date){
				return (Date) obj;
			}else{
				return null;
			}
		}
		return date;
	}
	

	@Override
	public Class getReturnType(int paramIndex) {
		return null;
	}
	
protected BusinessObject getBusinessObject(){
		
		BusinessObject businessObject;

		// Only the first operand is examined, and an empty slot means there is no business object
		// yet. The nested cases apply only when that operand is itself an ObjectValue.
		if(items.get(0) instanceof EmptyValue || items.get(0) instanceof FEmpty)
			return null;
		else if(items.get(0) instanceof ObjectValue){
			if(items.get(0) instanceof ObjectAttributeExpressionValue){
				businessObject = ((ObjectAttributeExpressionValue)items.get(0)).getObjectAttribute().getDataMaster();
				return businessObject;
			}
			else if(items.get(0) instanceof MutableExpressionValue && ((MutableExpressionValue)items.get(0)).getExpressionProperty().getOwner() instanceof BusinessObject){
				businessObject = (BusinessObject)((MutableExpressionValue)items.get(0)).getExpressionProperty().getOwner();
				return businessObject;
			}
			else if (items.get(0) instanceof VariableExpressionValue){
				if(((VariableExpressionValue)items.get(0)).getModelVariable().getValue() instanceof BusinessObject){
					businessObject = (BusinessObject)((VariableExpressionValue)items.get(0)).getModelVariable().getValue();
					return businessObject;
				}else if(((VariableExpressionValue)items.get(0)).getModelVariable().getValue() instanceof ArrayList && (((List)((VariableExpressionValue)items.get(0)).getModelVariable().getValue()).size() > 0)){
					if(((List)((VariableExpressionValue)items.get(0)).getModelVariable().getValue()).get(0) instanceof BusinessObjectInstance){
						businessObject = ((BusinessObjectInstance)((List)((VariableExpressionValue)items.get(0)).getModelVariable().getValue()).get(0)).getDefinition();
						return businessObject;
					}
				}

			}
		}
		return null;
	}

}
