/*
 * Base for one-operand functions that find the data view owning the property their operand names.
 * The operand slot accepts only List values and the result class is AbstractDataView. Both
 * evaluateItem and getDataView read the first entry of items.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.prototyper.api.ui.component.IDataView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class FPaginationData extends ObjectValue {
	
	public enum FPaginationDataTypes {FIRST,PREVIOUS,NEXT,LAST};
	
	public FPaginationData () {
		setArgumentCount(1);
		setParameters(new Vector<AbstractExpressionItem>(capacity));
	}
	
	@Override
	public Object getValueClass() {
		return AbstractDataView.class;
	}

	@Override
	public List<Class> getAcceptedTypes(int paramIndex) {
		List<Class> acceptedTypes = new ArrayList<Class>();
		acceptedTypes.add(List.class);
		
		return acceptedTypes;
	}
	
	@Override
	protected Object evaluateItem(Object item, int index) {
		// The item and index arguments are not used. The result is the owner of the first
		// operand's property when that operand is a MutableExpressionValue and the owner is an
		// AbstractDataView; otherwise it is null.
		AbstractDataView eval = null;
		if(items.get(0) instanceof MutableExpressionValue && ((MutableExpressionValue)items.get(0)).getExpressionProperty().getOwner() instanceof AbstractDataView)
			eval = (AbstractDataView)((MutableExpressionValue)items.get(0)).getExpressionProperty().getOwner();
		return eval;
	}
	
	public IDataView getDataView(){
		IDataView businessObject = null;
		// Same lookup as evaluateItem, but any IDataView owner qualifies.
		if(items.get(0) instanceof MutableExpressionValue && ((MutableExpressionValue)items.get(0)).getExpressionProperty().getOwner() instanceof IDataView){
			businessObject = (IDataView)((MutableExpressionValue)items.get(0)).getExpressionProperty().getOwner();
		}
		return businessObject;
	}

}
