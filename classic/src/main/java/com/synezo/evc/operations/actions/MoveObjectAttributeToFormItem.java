package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Handles dropping an object attribute onto a form item. It keeps the old attribute, and any
 * replacement category item, so undo and redo can restore or repeat the change.
 */
public class MoveObjectAttributeToFormItem extends Operation {
	
//DRAG AND DROP an Object Attribute on top of a form input or anything that can contain a form input
	/**
	 * The old ObjectAttribute, in undo it must be restored
	 */
	private ObjectAttribute oldAttribute;
	/**
	 * Thenew ObjectAttribute, in undo it must be removed and redo assigned.
	 */
	private ObjectAttribute newAttribute;
	/**
	 * The form item receiving the OA drop.
	 */
	private IFormItem formItem;
	/**
	 * The item group containing the form item.
	 */
	private AbstractItemGroup parentGroup;
	/**
	 * The Category item that stores this oa.
	 */
	private CategoryItem categoryItem;
	
	/**
	 * Constructor for the Operation
	 * 
	 * MoveObjectAttributeToFormItem
	 */
	public MoveObjectAttributeToFormItem(AbstractModel model){
		super(model);
		// The constructor model must be an ObjectAttribute or the cast throws. It is the attribute
		// being dropped.
		newAttribute = (ObjectAttribute)model;
	}
	
	/**
	 * Links the dropped object attribute to the form item, replacing a plain
	 * category item with an object attribute category item if needed.
	 */
	@Override
	public int doOperation(List args) {
		// Reset on every run, because the code after the branching uses a null categoryItem to
		// tell that no replacement item was created.
		this.categoryItem =  null;
		int codRet = 0;
		// The only argument is an OperationParameter wrapping the target IFormItem, matching
		// getParametersToShow.
		formItem = (IFormItem) ((OperationParameter) args.get(0)).getValue();
		parentGroup =  formItem.getParentItemGroup();
		//if the type of the attributes is not equal then return type mismatch cod.
		if (formItem.getAttType() instanceof MultiCategory){
			if (!(newAttribute.getAttType() instanceof Category) &&
					!(newAttribute.getAttType() instanceof MultiCategory) ){
				return 2;
			} 
		} else
		if (formItem.getAttType() instanceof Category) {
			if (!(newAttribute.getAttType() instanceof Category)){
				return 2;
			} 
		} else {
			if (newAttribute.getAttType() instanceof Category ||
					newAttribute.getAttType() instanceof MultiCategory){
				return 2;
			}
		}

		// Kept for undo. It may be null when the item had no attribute yet.
		oldAttribute = formItem.getObjectAttribute();
		if (oldAttribute!=null) {
			oldAttribute.removeItemForm(formItem);
		}
		if (!(formItem instanceof CategoryItem)){
			formItem.setObjectAttribute(newAttribute);
			newAttribute.addItemForm(formItem);
		} else {
			if (!(formItem instanceof ObjectAttributeCategoryItem)){
				// Taken before removal, because removing the item shifts the later siblings.
				int indexInParent = parentGroup.getIItems().indexOf(formItem);
				parentGroup.removeIItem(formItem);
				this.addRedoProperty(new PropertyChangeRecord(parentGroup, "remove child"));

				// A CategoryItem that is not an ObjectAttributeCategoryItem is replaced by a new
				// ObjectAttributeCategoryItem. The new item copies its editability, style,
				// orientation, type, position, size and look.
				this.categoryItem = new ObjectAttributeCategoryItem(((CategoryItem)formItem).isEditable(), parentGroup);
				this.categoryItem.setStyle(((CategoryItem)formItem).getStyle());
				this.categoryItem.setOrientation(((CategoryItem)formItem).getOrientation());
				this.categoryItem.setAttType(((CategoryItem)formItem).getAttType());
				this.categoryItem.setEditable(((CategoryItem)formItem).isEditable());
				this.categoryItem.setPosition(((CategoryItem)formItem).getPosition());
				this.categoryItem.setSize(((CategoryItem)formItem).getSize());
				this.categoryItem.setLookNFeel(((CategoryItem)formItem).getLookNFeel());
				
				// Only this replacement path also registers the attribute with its parent.
				newAttribute.getParent().addField(newAttribute);
				newAttribute.addItemForm(categoryItem);
				categoryItem.setObjectAttribute(newAttribute);
				
				/*pasamos todos los eventos al catogory item*/
				EventsUtils.cloneEvents((CategoryItem)formItem,this.categoryItem);
				//retarget the events
				EventsUtils.reTargetEvents(((CategoryItem) this.formItem),this.categoryItem);
				//remove event references from ((CategoryItem) this.formItem)
				EventsUtils.removeEventsReferences(((CategoryItem)formItem));
				
				
				// Reinserts after the former predecessor so the replacement keeps the slot. For
				// example, an item at index 3 goes back after the item now at index 2. Index 0, or
				// -1 if not found, uses the one-argument addIItem.
				if ((indexInParent>0)) {
					parentGroup.addIItem(categoryItem,parentGroup.getIItems().get(indexInParent-1));
				}else{
					parentGroup.addIItem(categoryItem);
				}
				this.addRedoProperty(new PropertyChangeRecord(parentGroup, "add child"));
			} else {
				formItem.setObjectAttribute(newAttribute);
				newAttribute.addItemForm(formItem);
			}
		}
		
		if (categoryItem!=null) {
		    // The replacement drops its own id and takes the user id of the item it replaces. The
		    // cast requires formItem to be an AttributeForm.
		    categoryItem.freeId();
		    categoryItem.setUserId(((AttributeForm)formItem).getUserId());
			this.addRedoProperty(new PropertyChangeRecord(categoryItem, "p_append_item"));
		} else {
			// Requires formItem to be a GraphicalLook, so its container can be re-laid out.
			this.addRedoProperty(new PropertyChangeRecord(((GraphicalLook)formItem).getContainerParent(), "_layout"));
			this.addRedoProperty(new PropertyChangeRecord(formItem,"p_append_item"));
		}
		
		this.addRedoProperty(new PropertyChangeRecord(formItem,"p_append_item"));
		
		return codRet;
	}
	
	@Override
	public List getParametersToShow() {
		// One IFormItem parameter, read as args.get(0) in doOperation.
		Vector param = new Vector();
		addParameter(param,"",IFormItem.class,"","",false,false);
		return param;
	}
    
    /**
     * Builds one OperationParameter from name, type, default and current value, mandatory and
     * read-only flags, and appends it to v.
     */
    protected void addParameter(Vector v,String nam, Class cls,String obj,
    String objActual,boolean mand,boolean isRead) {
        OperationParameter para = new OperationParameter();
        para.setName(nam);
        para.setType(cls);
        para.setDefaultValue(obj);
        para.setValue(objActual);
        para.setRequired(mand);
        para.setReadOnly(isRead);
        v.add(para);
    }

	
	/**
	 * Restores the old object attribute and, if a category item was replaced, puts the original item back.
	 */
	@Override
	public int undo(){
		//any form item that is not a category item
		if (!(this.formItem instanceof CategoryItem)){
			this.newAttribute.removeItemForm(formItem);
			if (this.oldAttribute != null){
				this.oldAttribute.addItemForm(formItem);
			}
			formItem.setObjectAttribute(this.oldAttribute);
		} else {
			//anyone but not objectattribute category
			if (!(formItem instanceof ObjectAttributeCategoryItem)){
				// Relies on categoryItem from doOperation. The original item goes back in the
				// replacement's slot, using the same predecessor rule.
				int indexInParent = parentGroup.getIItems().indexOf(categoryItem);
				parentGroup.removeIItem(categoryItem);
				this.addUndoProperty(new PropertyChangeRecord(parentGroup, "remove child"));

				this.newAttribute.removeItemForm(categoryItem);
				if (oldAttribute != null){
					oldAttribute.addItemForm(formItem);
				} 
				formItem.setObjectAttribute(oldAttribute);
				//retarget the events
				EventsUtils.reTargetEvents(this.categoryItem,((CategoryItem) this.formItem));
				//put the references to the events again in formItem
				EventsUtils.restoreEventsReferences(((CategoryItem) this.formItem));
				//remove event references from this.categoryItem
				EventsUtils.removeEventsReferences(this.categoryItem);
				
				
				if ((indexInParent>0)) {
					parentGroup.addIItem(formItem,parentGroup.getIItems().get(indexInParent-1));
				}else{
					parentGroup.addIItem(formItem);
				}
				this.addUndoProperty(new PropertyChangeRecord(parentGroup, "add child"));

			} else {
				//remove new objectAttribute
				newAttribute.removeItemForm(formItem);
				if (oldAttribute != null){
					oldAttribute.addItemForm(formItem);
				}
				formItem.setObjectAttribute(oldAttribute);
			}
		}
		if ((formItem!=null)){
			this.addUndoProperty(new PropertyChangeRecord(((GraphicalLook)formItem).getContainerParent(), "_layout"));
			this.addUndoProperty(new PropertyChangeRecord(formItem,"p_append_item"));
		}
		
		return 0;
	}
	
	/**
	 * Links the new object attribute again, reusing the category item created in doOperation.
	 */
	@Override
	public int redo(){
		//remove oa and associate again the new oa
		//any form item that is not a category item
		if (!(this.formItem instanceof CategoryItem)){
			if (this.oldAttribute != null){
				this.oldAttribute.removeItemForm(formItem);
			}
			if (this.newAttribute != null){
				this.newAttribute.addItemForm(formItem);
			}
			formItem.setObjectAttribute(this.newAttribute);
		} else {
			//anyone but not objectattribute category
			if (!(formItem instanceof ObjectAttributeCategoryItem)){
				// Reuses the categoryItem built in doOperation rather than creating a new one, so
				// its identity and id stay the same across undo and redo.
				int indexInParent = parentGroup.getIItems().indexOf(formItem);
				parentGroup.removeIItem(formItem);
				
				if (this.oldAttribute != null){
					oldAttribute.removeItemForm(formItem);
				} 
				if (this.newAttribute!=null){
					newAttribute.addItemForm(categoryItem);
				}
				this.categoryItem.setObjectAttribute(newAttribute);
				//retarget the events
				EventsUtils.reTargetEvents(((CategoryItem) this.formItem),this.categoryItem);
				//put the references to the events again in categoryItem
				EventsUtils.restoreEventsReferences(this.categoryItem);
				//remove event references from ((CategoryItem) this.formItem)
				EventsUtils.removeEventsReferences(((CategoryItem) this.formItem));
				
				if ((indexInParent>0)) {
					parentGroup.addIItem(categoryItem,parentGroup.getIItems().get(indexInParent-1));
				}else{
					parentGroup.addIItem(categoryItem);
				}

			} else {
				//link new oa
				if (oldAttribute != null){
					oldAttribute.removeItemForm(formItem);
				}
				if (newAttribute != null){
					newAttribute.addItemForm(formItem);
				}
				formItem.setObjectAttribute(newAttribute);
			}
		}
		
		return 0;
	}

	/**
	 * Return always true.
	 * 
	 * @return boolean 
	 */
	@Override
	public boolean canRedo() {
		return true;
	}

	/**
	 * Return the type of operation
	 * 
	 * @return int The type of operation
	 */
	@Override
	public int getType() {
		return 7;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> toCompare = new ArrayList<AbstractModel>();
		// After do or redo, the replacement item is selected when one was created. Otherwise the
		// form item itself is selected.
		if (this.categoryItem != null){
			toCompare.add(categoryItem);
		} else if (this.formItem instanceof AbstractModel){ 
				toCompare.add((AbstractModel)(formItem));
		}
		
		return toCompare;
	}

	/**
	 * It is necessary to return the form to be able to do the undo select correctly
	 */
	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List<AbstractModel> toCompare = new ArrayList<AbstractModel>();
		// The original form item is selected because undo takes the replacement out of the group.
		if (this.formItem instanceof AbstractModel){ 
			toCompare.add((AbstractModel)(formItem));
		}
		
		return toCompare;
	}
	
}
