/*
 * Returns true when the first parameter is greater than the second, comparing either two Floats or
 * two Dates. Strings become a Float when possible, and otherwise a Date in month/day/year form
 * with optional hours and minutes. A single-element list goes through float conversion. Mixed
 * types or failed conversions give null.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FComparator;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.util.datamanage.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FGreater extends FComparator{

	public FGreater(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent=parent;
		
		AbstractExpressionItem item;
		for(int i=0; i<params.size(); i++){
			item=params.get(i);
			addParameter(i, item);
		}
	}
	
	public FGreater(AbstractFunction parent){
		this.parent=parent;
	}

	@Override
	public Object execOperation(List<Object> params) {
		
		// Both values must be Float or both Date. A Float against a Date, or any other pairing,
		// returns null rather than false.
		if(params.get(0) instanceof Float && params.get(1) instanceof Float)
			if((Float)params.get(0)>(Float)params.get(1))
				return true;
			else
				return false;
		else if(params.get(0) instanceof Date && params.get(1) instanceof Date){
			return ((Date)params.get(0)).after((Date)params.get(1));
			
		}else
			return null;
	}
	
	@Override
	protected Object processParameter(Object param, int pos) {
		Object result=null;

		if(param instanceof String){
			result=processToFloat(param);//convierte en float o lo deja en null
			if(result==null){		
				String dateText=new String((String)param);//guardar la fecha mejor como date a modo de cache?
		      
		        // The pattern with time is tried first, so text with hours and minutes keeps them.
		        // Text with only month, day and year fails the first pattern and is parsed by the
		        // second.
		        SimpleDateFormat formatoDelTexto1 = new SimpleDateFormat("MM/dd/yyyy");
		        SimpleDateFormat formatoDelTexto2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		        
		        Date fetxa=null;
		        try {
		           fetxa=formatoDelTexto2.parse(dateText);
		        }catch (ParseException ex) {
		        	try {
			           fetxa=formatoDelTexto1.parse(dateText);
		        	}catch (ParseException ex2) {
		        		// If both patterns fail, fetxa stays null, and the assignment after the
		        		// try block leaves result null as well.
		        		result=null;
		        	}
		        }
		        result=(Object)fetxa;
			}
		}else if(param instanceof Float)
			result=(Float)param;
		else if(param instanceof List<?>){
			try{
				// Only a list with exactly one element is converted, and any exception raised
				// during conversion is caught and gives null.
				if(((List<?>)param).size()==1){
					StringUtils.getStringFromList((List<Object>)param);
					result=processToFloat(param);
				}else
					result=null;
			}catch(Exception e){
				result=null;
			}	
		}else
			return null;
		
		return result;
	}

	@Override
	public AbstractFunction getFunctionClone() {
		return new FGreater(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getFunctionName() {
		return "Greater";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FGREATER;
	}

	@Override
	public String getDescription() {
		return new StringBuilder().append("(").append(vParameters.get(0).getDescription()).append(" ").append(">").append(
				" ").append(vParameters.get(1).getDescription()).append(")").toString();
	}
}
