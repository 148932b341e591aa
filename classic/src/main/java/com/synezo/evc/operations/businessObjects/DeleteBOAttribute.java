/*
 * Deletes one attribute from a business object as an undoable operation and puts it back on undo.
 * Before deletion, getParametersToShow refuses the operation when the attribute is its object's
 * only one, and offers a choice among the remaining attributes when it is the object's sole
 * descriptor entry. doOperation records the attribute's position and moves its expression values
 * and FBOData items into the two removed lists before deleting it. undo reads those lists back in
 * matching order and empties them, so each undo needs a doOperation before it.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.DataViewBuilder;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class DeleteBOAttribute extends Operation {
  private ObjectAttribute attribute;
  private BusinessObject parentBO;
  private ResourceBundle parameterBundle;
  private ResourceBundle generalMessagesBundle;
  private ResourceBundle exceptionsBundle;
  /**
   * Filled by doOperation in removal order, restored by undo from last to first, then cleared.
   */
  private List<ObjectAttributeExpressionValue> removedValues = new ArrayList<ObjectAttributeExpressionValue>();
  /**
   * Holds one item per FBOData entry, in the order getFboData returned them; undo pairs them with
   * entries by index.
   */
  private List<AbstractExpressionItem> removedItems = new ArrayList<AbstractExpressionItem>();
  /**
   * Index of the attribute within its category, taken before deletion; undo uses it to reinsert
   * the attribute at the same place and to place empty parameters.
   */
  private int position;
  
  public DeleteBOAttribute(AbstractModel selectedElement) {
    super(selectedElement);
    attribute = (ObjectAttribute)selectedElement;
    this.parentBO = ((ObjectAttribute)selectedElement).getParent();
    this.parameterBundle = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
    this.generalMessagesBundle = ResourceBundle.getBundle("locale.GeneralMessages",SXDLocale.getCurrent());
    this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent());
  }
	 
  @Override
  public List getParametersToShow() {
    List<OperationParameter> result = new LinkedList<OperationParameter>();
    // The last remaining attribute can't be removed: the label gets the localized refusal and null
    // is returned instead of a parameter list.
    if(attribute.getParent().getlistObjectAttribute().size()==1){
      label = this.exceptionsBundle.getString("cantRemoveUltimateBOAttribute");
      result = null;
    }
    else if(attribute.getParent().getDescriptor().size()==1 && attribute.equals(attribute.getParent().getDescriptor().get(0)) && attribute.getParent().getlistObjectAttribute().size()>1) {
      List<ObjectAttribute> objectAttributeAux = new ArrayList<ObjectAttribute>();
      OperationParameter  op;
      op = new OperationParameter();
      op.setName(this.parameterBundle.getString("paRemoveAttributesWhitSelectBOOrBOadder") + " "+attribute.getName());
      op.setMultiSelection(false);
      op.setVisible(true);		
      for(ObjectAttribute oA:(ArrayList<ObjectAttribute>)(ArrayList)attribute.getParent().getlistObjectAttribute()){
        if(!oA.equals(attribute)){
          objectAttributeAux.add(oA);		
        }
      }
      op.setPossibleValues(objectAttributeAux);
      op.setType(String.class);
      ArrayList arrayList = new ArrayList();
      result.add(op);
    }
    return result;
  }
  
  public int doOperation(List<OperationParameter> parameters) {
    clearValues(parameters);
    this.position = this.attribute.indexInCategory();
    List<ObjectAttributeExpressionValue> oValuesList = new ArrayList<ObjectAttributeExpressionValue>();
    // A copy is iterated so the loop does not depend on any change remove makes to the attribute's
    // own list.
    oValuesList.addAll(this.attribute.getExpressionValues());
    for(ObjectAttributeExpressionValue oVal:oValuesList){
      this.removedValues.add(oVal);
      oVal.remove();
    }
    List<FBOData> fBODataList = new ArrayList<FBOData>();
    fBODataList.addAll(this.attribute.getFboData());
    for(FBOData fBOData:fBODataList){
      // remove hands back the item that stood for this attribute in that FBOData; keeping the same
      // order lets undo give each item back to the same entry.
      AbstractExpressionItem item = fBOData.remove(this.attribute);
      this.removedItems.add(item);
    }
    this.attribute.delete();
    // One record per category item of the parent is added, so every remaining attribute form gets
    // a name refresh.
    for(AttributeForm af:(List<AttributeForm>)(List)attribute.getParent().getCategoryItems())
      this.addRedoProperty(new PropertyChangeRecord(af,"_name"));
    return super.redo();
  }

  public String getName() {
    return "remove";
  }

  public int getType() {
    return 1;
  }

  public int undo() {
    // The attribute is reinserted before its FBOData list is read again. restore pairs entry i
    // with removedItems[i], so that list must come back in the same order and size as when
    // doOperation read it; a longer list makes get(i) throw.
    this.attribute.addAt(this.position);
    List<FBOData> fBODataList = new ArrayList<FBOData>();
    fBODataList.addAll(this.attribute.getFboData());
    for(int i = 0;i<fBODataList.size();i++){
      FBOData fBOData = fBODataList.get(i);
      AbstractExpressionItem item = this.removedItems.get(i);
      fBOData.restore(this.attribute, item);
    }
    this.removedItems.clear();
    //exec events whose value is not among the restored targets get an empty parameter
    for(EventAction eA:(List<EventAction>)(List)attribute.getParent().getTargetEventActions()){
      if(eA instanceof ExecEvent){
        if(!fBODataList.contains(((ExecEvent)eA).getValue()))
          DataViewBuilder.addEmptyParameter(this.attribute,this.position,(FBOData)((ExecEvent)eA).getValue());
      }
    }
    // Values are restored last-first, the reverse of removal: with a, b, c removed in that order,
    // c comes back first.
    for(int i = this.removedValues.size()-1;i>=0;i--){
      this.removedValues.get(i).restore();
    }
    this.removedValues.clear();
    attribute.getParent().addObjectAttributeToDescriptor(this.attribute);
    for(AttributeForm af:(List<AttributeForm>)(List)attribute.getParent().getCategoryItems())
      this.addUndoProperty(new PropertyChangeRecord(af,"_name"));
    return 0;
  }

  public String getDescription() {
    return generalMessagesBundle.getString("msgRemovebjectAttributes");
  }

  /**
   * After deletion the parent object is selected; after undo, getSelectionModelsUndo selects the
   * attribute itself.
   */
  public List<AbstractModel> getSelectionModels() {
    List<AbstractModel> result = new ArrayList<AbstractModel>();
    result.add(this.parentBO);
    return result;
  }

  public List<AbstractModel> getSelectionModelsUndo() {
    List<AbstractModel> result = new ArrayList<AbstractModel>();
    result.add(this.attribute);
    return result;
  }
  
}
