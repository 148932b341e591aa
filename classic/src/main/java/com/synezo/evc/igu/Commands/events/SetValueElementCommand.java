/*
 * Applies a SetValueElementActionEvent during simulation. execute snapshots the current value of
 * the action's item, computes the new value from a constant or an evaluated expression, converts
 * it to the item's value type and writes it, then spreads it across table rows. A value is stored
 * in one of three places: the item's mutable value, a Variable's value, or the editor model's
 * runtime value keyed by the item's uuid. undo writes the snapshot back the same way, and
 * refreshView fires property changes so views redraw. convertValue reads the target field, so it
 * relies on execute having set it first.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.StringUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the target and its prior value between execute and undo, so undo has meaning only after
 * execute.
 */
public class SetValueElementCommand extends EventCommand{

    private AbstractModel target;
    /**
     * Snapshot taken by execute; it is not null after execute because a missing value is stored as
     * an empty string.
     */
    private Object previousValue;

    public SetValueElementCommand(EventAction eventAction, AbstractExpressionItem targetModel, EventCaseRunner eventRunner) {
        super(eventRunner);
        this.eventAction = eventAction;
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public void execute() {
        // we store the target and its original value to make it restorable in case of UNDO

        Class targetValueType=null;
        // The item to change comes from the action itself; this cast requires a
        // SetValueElementActionEvent.
        target = ((SetValueElementActionEvent) eventAction).getItem();

        if(target instanceof IMutableValueItem){
            // A list value is copied element by element, so later in-place changes to the stored
            // list do not alter the snapshot that undo restores.
            previousValue = copyList(((IMutableValueItem) target).getMutableValue().getValue());

        } else if(target instanceof Variable){
            previousValue = ((Variable)target).getValue();

        } else {
            // Items that are neither mutable nor Variables keep their value in the editor model,
            // looked up by uuid.
            previousValue = EditorManager.getEditorModel().getRuntimeValue(target.getUuid());
        }

        // Stored as an empty string so that undo writes "" back rather than null.
        if(previousValue==null)
            previousValue="";
        
        
        // Setting the value from a constant or an expression.
        Object value = null;
        SetValueElementActionEvent event = (SetValueElementActionEvent) eventAction;
        // SIMPLE actions carry a constant whose value is used as is; this branch requires the
        // value to be an ExpressionConstant.
        if(DefaultActionValueType.getActionValueType(event.getValueType()) == DefaultActionValueType.SIMPLE){
            value = ((ExpressionConstant)event.getValue()).getValue();

        } else {

            //Expression evaluation
            AbstractExpressionItem expressionValue = ((SetValueElementActionEvent) eventAction).getValue();
            
            Object expressionExec = null;
            BusinessObjectInstance boi = null;
            // If the event's model item lies within a RowInstance, the expression runs against
            // that row's business object, so row-bound expressions read that row; otherwise it
            // runs with null.
            RowInstance rowInstance = (RowInstance) Utils.returnItem(eventAction.getEvent().getModel().getItem(), RowInstance.class);
            if(rowInstance!=null){
                    boi = GefHelpers.getBusinessObjectOf(rowInstance);
                    expressionExec = expressionValue.exec(boi);
            } else {
                expressionExec = expressionValue.exec(null);
            }

            value = expressionExec; 
        }
            
            
        if (target instanceof IMutableValueItem) {

            // Only mutable items have a declared value type; other targets receive the raw value
            // unconverted.
            targetValueType = ((IMutableValueItem) target).getMutableValue().getValueType();
            value = convertValue(value, targetValueType);
            // A failed conversion for an image target clears the image before the early return
            // below, so the old image is not kept.
            if(value==null && targetValueType == EVCImage.class) {
               ((IMutableValueItem) target).getMutableValue().setValue(value);
           }

        }

        // A null value, from the expression or from a failed conversion, leaves the remaining
        // stores untouched and skips the row update.
        if( value==null )
            return;

        if (target instanceof IMutableValueItem) {

            // if target is IMutable (Graphimcalook) just change value in its mutable
            ((IMutableValueItem) target).getMutableValue().setValue(value);

        }

         // Runs only once a non-null value has been applied.
         if ( target instanceof IMutableSelectedValueItem){

                // some classes also have a selectedValue, which is cleared
                ((IMutableSelectedValueItem) target).getMutableSelectedValue().setValue(null);
         }

        // A Variable gets the value directly; items that are neither Variables nor mutable get it
        // in the editor model by uuid.
        if(target instanceof Variable){

            // if target is a variable just change its value
            ((Variable)target).setValue(value);
        } else if (!(target instanceof IMutableValueItem)) {
            EditorManager.getEditorModel().setRuntimeValue(target.getUuid(), value);
        }

        // Row propagation runs last, after the target itself holds the new value.
        updateRowValues( value);

    }

    /**
     * Returns a new ArrayList with the same elements for a List and returns the object itself
     * otherwise; the elements themselves are not copied.
     */
    private Object copyList(Object objectToCopy){

        if(objectToCopy instanceof List){
                    List listObject = new ArrayList();
                    for(Object objectInList: (List) objectToCopy){
                        listObject.add(objectInList);
                    }

                return listObject;
        } else {
            return objectToCopy;
        }
    }

    /**
     * Returns the value converted to targetValueType, or null when the type is not String,
     * Boolean, List or EVCImage, when the input kind is not accepted, or when anything throws.
     */
    protected Object convertValue(Object objectValue, Class targetValueType){
        Object originalObjectValue = objectValue;
        objectValue = null;
        new Object();
        try{
            // A one-element list is unwrapped first; for example, [5] with a String target becomes
            // "5". As a result, the List branches below only see empty lists or lists of two or
            // more.
            if(originalObjectValue instanceof List && ((List)originalObjectValue).size()==1)
                originalObjectValue=((List)originalObjectValue).get(0);


            if(targetValueType == String.class){
                if(originalObjectValue instanceof String){
                    objectValue = (String) originalObjectValue;

                } else if(originalObjectValue instanceof Integer){
                    objectValue = Integer.toString( ((Integer) originalObjectValue).intValue());

                } else if(originalObjectValue instanceof Float){
                    // Float text goes through trimTrailingZero; for example, 3.0f gives "3" while
                    // 2.5f stays "2.5".
                    objectValue = trimTrailingZero( Float.toString( ((Float) originalObjectValue).floatValue() ) );


                } else if(originalObjectValue instanceof List){
                    objectValue = StringUtils.getStringFromList((List) originalObjectValue);

                }else if(originalObjectValue instanceof com.synezo.evc.model.actions.EVCImage) {
                    objectValue = ((com.synezo.evc.model.actions.EVCImage)originalObjectValue).getPath();

                }else  if (originalObjectValue instanceof Boolean) {
                    objectValue = Boolean.toString( ((Boolean) originalObjectValue).booleanValue() );

                } else {
                    objectValue = null;
                }

            } else if(targetValueType == Boolean.class){
                if(originalObjectValue instanceof Boolean){
                    // A Boolean target still receives text here; for example, true becomes "true".
                    // A String passes through unchanged and is not parsed.
                    objectValue = Boolean.toString( ((Boolean) originalObjectValue).booleanValue() );

                } else if(originalObjectValue instanceof String) {
                    objectValue = (String) originalObjectValue;

                }else  if(originalObjectValue instanceof List){
                    objectValue = null; //We accept objects in a list placed 1 by 1
                    // From a list, the first Boolean or EVCImage element is taken as is; a list
                    // with neither gives null.
                    for(Object obj: (List)originalObjectValue){
                        if((obj instanceof Boolean) || (obj instanceof EVCImage)){
                            objectValue = obj;
                            break;
                        }
                    }

                } else {
                    objectValue = null;
                }

            } else if(targetValueType == List.class){

                List value = new ArrayList();
                if(originalObjectValue instanceof String ){

                    // An empty string empties a data view's list; for any other target it becomes
                    // a one-element list holding "". This check reads the target field set in
                    // execute.
                    if(target instanceof AbstractDataView && ((String) originalObjectValue).equals("")){
                        objectValue = new ArrayList(); //empty list
                    } else {
                        value.add((String) originalObjectValue);
                        objectValue = value;
                    }
                } else if(originalObjectValue instanceof Integer){
                    value.add(Integer.toString( ((Integer) originalObjectValue).intValue()));
                    objectValue = value;

                } else if(originalObjectValue instanceof Float){
                    value.add(trimTrailingZero( Float.toString( ((Float) originalObjectValue).floatValue() ) ));
                    objectValue = value;

                } else if(originalObjectValue instanceof BusinessObjectInstance){
                    value.add(originalObjectValue);
                    objectValue = value;

                } else if(originalObjectValue instanceof List){
                    // A list is used as is, not copied, so the target holds the same list object
                    // the expression returned.
                    value=(List) originalObjectValue;
                    objectValue = value;

                }else {
                    objectValue = null;
                }
            } else if(targetValueType == EVCImage.class){

                // An image target accepts a path string or an EVCImage unchanged; from a list, the
                // first element of either kind is taken.
                if(originalObjectValue instanceof String || originalObjectValue instanceof EVCImage){
                    objectValue = originalObjectValue;

                } else  if(originalObjectValue instanceof List){
                    objectValue = null;//We accept objects in a list placed 1 by 1
                    for(Object obj: (List)originalObjectValue){
                        if((obj instanceof String) || (obj instanceof EVCImage)){
                            objectValue = obj;
                            break;
                        }
                    }

                } else {
                    objectValue = null;
                }

            }
        } catch(Exception e){
            objectValue=null;
        }

        return objectValue;
        
    }

    /**
     * Drops a fractional part that is exactly one zero: "3.0" gives "3", while "3.05" and "2.5"
     * stay. "1.0E10" also stays, because its second part is "0E10".
     */
    private String trimTrailingZero(String value){
        String[] parts=value.split("\\.");

        if(parts.length==2 && parts[1].length()==1 && parts[1].equals("0"))
            return parts[0];
        else
            return value;
    }


    /**
     * Writes previousValue back to the same place execute read it from: the mutable value, the
     * Variable, or the editor model by uuid.
     */
    @Override
    public void undo() {
        // Take value and target and restore its value or for a Mutable go to its model.
        if (target instanceof IMutableValueItem) {
            ((IMutableValueItem) target).getMutableValue().setValue(previousValue);

        } else if(target instanceof Variable){
            ((Variable)target).setValue(previousValue);

        }else {
            EditorManager.getEditorModel().setRuntimeValue(target.getUuid(), previousValue);
        }
        
    }

    /**
     * Fires property changes on the target so its views redraw: simulateEvent and _property always
     * fire, and _layout fires except on a DataList.
     */
    @Override
    public void refreshView() {
        target.firePropertyChange("simulateEvent", null, null);
        if (!(target instanceof DataList))
            target.firePropertyChange("_layout", null, null );

        target.firePropertyChange("_property", null, null );

        // in widgets layout must also be changed
        if (target instanceof AttributeForm){
            ((AttributeForm)target).getAttributeStyle().firePropertyChange("_layout", null, null);
        }

    }

    /**
     * Copies the value to the matching element in other rows of the same table, matched by
     * position in each row's graphical look list.
     */
    private void updateRowValues(Object value) {
        Row rowTable;
        RowInstance rowInstance;
        // update values in all rows if its man in a table
        rowInstance = (RowInstance)Utils.returnItemByClass(target, RowInstance.class);
        // rowTable is the Row holding the target, while row is the Row holding the event's model
        // item; together they decide between copying to every data row and syncing radio buttons.
        rowTable = (Row) Utils.returnItemByClass(target, Row.class);
        Row row = (Row) Utils.returnItemByClass(eventAction.getEvent().getModel().getItem(), Row.class);
        //update same value in all rows
        if ( rowTable!=null && (row == null || row.equals(row.getTable().getHeaderRow()))) {

            // man im in a table
            int index = rowTable.getGraphicalLookList(true).indexOf(target);
            // Copying to all rows happens only when the event's item is outside any row or in the
            // header row. For example, a header control that sets a header field pushes that value
            // into the same position of every data row instance.
            for (Object rowObject : rowTable.getTable().getDataRow().getRowInstances()) {
                
                // A radio button set to the string "true" ends the loop on its first pass, so no
                // data row changes; the condition does not depend on the row.
                if(target instanceof RadioButtonDataView && value instanceof String && Boolean.parseBoolean((String)value)){
                    break;
                }
                
                
                // The cast requires the element at the same index in each row instance's
                // simulation list to be mutable.
                IMutableValueItem targetInRow = (IMutableValueItem) ((RowInstance)rowObject).getSimulationGraphicalLookList(true).get(index);
                targetInRow.getMutableValue().setValue(value);
                ((GraphicalLook)targetInRow).firePropertyChange("_layout", null, null);
                
            }

        } else if(rowInstance!=null){
            // updating values in RadioButtons of the same group
            int index = rowInstance.getSimulationGraphicalLookList(true).indexOf(target);
            // For a radio button inside a row, that row gets the value and every other row gets
            // the negated Boolean, so "true" leaves the others false. The value may be a String
            // or a Boolean here.
            if (target instanceof RadioButtonDataView) {
                // The target's position within its own row instance picks its counterpart in every
                // row of the table, including the target's own row.
                for (Object rowObject : rowInstance.getTable().getDataRow().getRowInstances()) {
                    IMutableValueItem targetInRow = (IMutableValueItem) ((RowInstance)rowObject).getSimulationGraphicalLookList(true).get(index);
                    if(((RowInstance)rowObject).equals(rowInstance))
                        targetInRow.getMutableValue().setValue(value);
                    else
                        targetInRow.getMutableValue().setValue(!Boolean.parseBoolean(String.valueOf(value)));

                    ((GraphicalLook)targetInRow).firePropertyChange("_layout", null, null);
                }
            }
        }

    }

    @Override
    public GraphicalLook getLook() {
        // Returns null before execute has set the target.
        return (GraphicalLook) this.target;
    }

}
