package com.synezo.evc.model.businessLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 
 *A convertible value is a data type that can possible convert between strings, numbers or booleans.
 *<p>
 *Extends AbstractFunction
 */
public abstract class ConvertibleValue extends AbstractFunction{

	/**
	 * Holds at most two operands.
	 */
	public ConvertibleValue (){
		setArgumentCount(2);
		setParameters(new Vector<AbstractExpressionItem>(capacity));
	}
	@Override
	public String getId() {
		return null;
	}		
	
	
	/**
	 * Converts an object to a float if it is possible. It is possible to convert Float objects if the String has the good format.
	 * @param obj, the object to convert.
	 * @return The converted value in case it is possible to do the conversion
	 * @return Nullin other case
	 */
	public Float toFloat(Object obj){
		if(obj instanceof Float)
			return (Float)obj;
		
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
	 * Converts an object to Boolean pretty similarly to Float converter.
	 * @param Object obj
	 * @return Boolean
	 */
	public Boolean toBoolean(Object obj){
		
		if(obj instanceof Boolean)
			return (Boolean)obj;
				
		try{
			if(obj instanceof String){
				if(((String)obj).equals("true") || ((String)obj).equals("false"))
					try{
						return Boolean.valueOf((String)obj);					
					}catch (Exception e){
						return null;				
					}
			}else
				return null;
		}
		catch(Exception e1){
			return null;
		}
		
		return null;
	}
	

	
		/**
		 * Converts an object to String pretty similarly to Float converter.
		 * @param Object obj
		 * @return String
		 */
	
	public String toStringValue(Object obj){
		
		if(obj instanceof Float){							
			try{
				return String.valueOf((Float)obj);						
			}catch(Exception e1){
				return null;
			}			
		}
		
		try{
			if(obj instanceof String){
				return (String)obj;
			}
		}catch (Exception e){
			return null;
		}
		return null;
	}
	

	/**
	 * Converts an object to Date pretty similarly to Float converter.
	 * An automatic format identification (between 2) is done.
	 * @param Object obj
	 * @return date
	 */
	
	public Date toDate(Object obj){
		
		Date date;
 
		if(obj instanceof String){							
			String message = new String((String) obj);
		
			SimpleDateFormat formattedDate = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat formattedDateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		
			date = null;

			try {
				date = formattedDateTime.parse(message);	    
			} catch (ParseException e) {
				try {
					date = formattedDate.parse(message);	    	    
				} catch (ParseException e1) {
					return null; 
				}
			}
			return date;		
		}
	
		if(obj instanceof Date){
			return (Date) obj;
		}	
	
	return null;
	}
	

	/**
	 * Returns the return type of the item. We will return null in this case (the functions returning Object)
	 * @param paramIndex
	 * @return the return type (null)
	 */
	@Override
	public Class getReturnType(int paramIndex) {
		
		return null;
	}

}
