/*
 * Deletes a whole business object as an undoable operation. doOperation removes, in order, the
 * object's grid views (each through its own RemoveAbstractItemOperation), the mutable expression
 * values of its properties, the expression values of its attributes and the event actions that
 * target it. It then unlinks the object and removes it from the project's manager. undo brings
 * these back in roughly reverse order and empties the lists that held them. The nested view
 * operations also contribute their property-change records, so refresh events cover the removed
 * views.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeleteBoOperation extends Operation {	

  private BusinessObject businessObject;
  /**
   * Snapshot of the descriptor taken in the constructor, not in doOperation; undo appends it back
   * to the object's descriptor.
   */
  private ArrayList descriptorBackup = new ArrayList();
  /**
   * Keeps each nested view removal, so undo can reverse it and the property-record getters can
   * merge its records.
   */
  private List<RemoveAbstractItemOperation> viewOperations;
  private BusinessObjectsManager boManager;
  private List<MutableExpressionValue> mutableValues = new ArrayList<MutableExpressionValue>();
  private List<ObjectAttributeExpressionValue> attributeValues = new ArrayList<ObjectAttributeExpressionValue>();
  private List<EventAction> removedEventActions=new ArrayList<EventAction>();

  public DeleteBoOperation(AbstractModel selectedElement) {
    super(selectedElement);
    this.businessObject= (BusinessObject)selectedElement;
    this.boManager=this.businessObject.getProject().getBusiness_objects_manager();
    this.descriptorBackup.addAll(this.businessObject.getDescriptor());
    this.viewOperations = new ArrayList<RemoveAbstractItemOperation>();
  }

  public BusinessObject getBusinessObject() {
    return this.businessObject;
  }

  public List getParametersToShow() {
    return new LinkedList();
  }

  public int doOperation(List<OperationParameter> parameters) {
    clearValues(parameters);
    //views
    List dataViewsCopy=new ArrayList();
    // The loop walks a copy, so its bounds stay fixed while views are being removed.
    dataViewsCopy.addAll(this.businessObject.getListListado());
    GridView w=null;
    for (int i=0;i<dataViewsCopy.size();i++){
      w=(GridView)dataViewsCopy.get(i);
      RemoveAbstractItemOperation op=new RemoveAbstractItemOperation(w);
      op.execute2(new ArrayList(),true);
      this.viewOperations.add(op);
    }
    //mutables
    List nodesToFix = new ArrayList();
    for(ExpressionProperty property:(List<ExpressionProperty>)(List)this.businessObject.getProperties())
      nodesToFix.addAll(property.getListExpressionItems());
    MutableExpressionValue mutable = null;
    for (int i=0;i<nodesToFix.size();i++){
      // Every expression item of every property is cast to MutableExpressionValue; any other item
      // type there throws ClassCastException.
      mutable=(MutableExpressionValue)nodesToFix.get(i);
      this.mutableValues.add(mutable);
      mutable.remove();
    }

    //attributes
    List attributesToFix = new ArrayList();
    for(ObjectAttribute oAttribute:(ArrayList<ObjectAttribute>)(ArrayList)this.businessObject.getlistObjectAttribute())
      attributesToFix.addAll(oAttribute.getExpressionValues());
    ObjectAttributeExpressionValue attributeValue = null;
    for (int i=0;i<attributesToFix.size();i++){
      attributeValue=(ObjectAttributeExpressionValue)attributesToFix.get(i);
      this.attributeValues.add(attributeValue);
      attributeValue.remove();
    }
    //remove the event actions that target this business object
    this.removeTargetEventActions(businessObject);	  	
    // Unlinking and removal from the manager come only after every dependent value and event
    // action has been taken out and recorded.
    this.businessObject.unlinkAll();
    this.boManager.removeBusinessObject(businessObject);
    // The canvas record is added only while an editor canvas is open; with none, nothing is
    // recorded for it.
    if (EditorManager.getCurrentCanvas()!=null){
      this.addRedoProperty(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_property"));
    }
    return super.redo();
  }

  public String getName() {
    return "remove";
  }

  public int getType() {
    return 1;
  }

  public int undo() {
    this.businessObject.getDescriptor().addAll(this.descriptorBackup);
    // Views are restored in the order they were removed, not reversed.
    for (RemoveAbstractItemOperation o:this.viewOperations)
      o.undo();
    this.viewOperations.clear();
    // Here unregister brings the object back; doOperation had used unlinkAll and
    // removeBusinessObject.
    this.businessObject.unregister();
    // Values come back last-first, the reverse of their removal order, as with the attribute
    // values below.
    for (int i=this.mutableValues.size()-1;i>=0;i--)
      this.mutableValues.get(i).restore();
    this.mutableValues.clear();        
    for (int i=this.attributeValues.size()-1;i>=0;i--)
      this.attributeValues.get(i).restore();
    this.attributeValues.clear();
    this.restoreEventActions();
    if (EditorManager.getCurrentCanvas()!=null){
      this.addUndoProperty(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_property"));
    }
    return 0;
  }
  
  protected void removeTargetEventActions(BusinessObject bo) {
    // Cleared first, so this list holds only the actions removed by the latest run.
    this.removedEventActions.clear();
    if (!bo.getTargetEventActions().isEmpty()){
      List eventActionsList=bo.getTargetEventActions();
      // Walks from the end, so that if ev.remove() drops the entry from this list, the indices
      // still to visit stay valid.
      for (int i=eventActionsList.size()-1;i>=0;i--){
	EventAction ev=(EventAction)eventActionsList.get(i);					
	GraphicalLook item = ev.getEvent().getModel().getItem();
	this.removedEventActions.add(ev);
	ev.remove();
	// The layout record is made on the item that holds the event, read before the action is
	// removed.
	this.addRedoProperty(new PropertyChangeRecord(item,"_layout"));
      }
    }
  }
  
  protected void restoreEventActions(){
    EventAction ev;
    // Restores in reverse removal order: for targets [a, b, c], removal went c, b, a and restoring
    // goes a, b, c, the list's original order.
    for (int i=this.removedEventActions.size()-1;i>=0;i--){
      ev=this.removedEventActions.get(i);
      ev.restore();
      // Undo records use "_name" on the same items where redo used "_layout".
      this.addUndoProperty(new PropertyChangeRecord(ev.getEvent().getModel().getItem(),"_name"));
    }
    this.removedEventActions.clear();
  }

  public List<AbstractModel> getSelectionModels() {
    // Nothing is selected after the object is deleted.
    return new ArrayList<AbstractModel>();
  }
  
  @Override
  public List<PropertyChangeRecord> getRedoProperties(){
    List<PropertyChangeRecord> auxList = new ArrayList<PropertyChangeRecord>();
    auxList.addAll(super.getRedoProperties());
    for(Operation operation:viewOperations)
      auxList.addAll(operation.getRedoProperties());
    return auxList;
  }

  @Override
  public List<PropertyChangeRecord> getFirePropertiesUndo(){
    List<PropertyChangeRecord> auxList = new ArrayList<PropertyChangeRecord>();
    auxList.addAll(super.getFirePropertiesUndo());
    for(Operation operation:viewOperations)
      auxList.addAll(operation.getFirePropertiesUndo());
    return auxList;
  }

}
