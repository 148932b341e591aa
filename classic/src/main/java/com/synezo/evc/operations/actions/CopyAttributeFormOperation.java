/*
 * Copies an attribute form into a target group at a given point and links the copy to the
 * project's business object data. doOperation clones the source, adds it to its container and,
 * depending on a business object lookup, registers it with that object or attribute, drops its
 * attribute link, or turns it into a simple category. undo removes the copy through a new
 * RemoveAbstractItemOperation, and redo undoes that removal, so redo relies on undo having run
 * first. The fired property lists come from that same remove operation.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class CopyAttributeFormOperation.

 * This operation copies an attribute form into another group.
 * 
 *
 */
public class CopyAttributeFormOperation extends CopyOperation{
	protected AttributeForm sourceForm;	
	private AttributeForm copiedForm;
	private AbstractItemGroup targetGroup;
	RemoveAbstractItemOperation removeOperation;
	/**
	 * Public constructor
	 * @param model	model associated to the operation
	 */
	public CopyAttributeFormOperation(AbstractModel model) {
		super(model);
		sourceForm = (AttributeForm)model; 
	}

	
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		// Parameter 0 must hold the target group and parameter 1 an EVCPoint.
		targetGroup = (AbstractItemGroup) parameters.get(0).getValue();
		EVCPoint position = (EVCPoint) parameters.get(1).getValue();
		
		copiedForm = sourceForm.getClone(targetGroup);
		
		// Copies whose attribute type is named boolean get no background.
		if(copiedForm.getAttType().getName().equals("boolean")){
			copiedForm.getLookNFeel().getBackgroundStyle().setCanHaveBackground(false);
		}
		
		// When the action context reports done, the copy keeps the source's x and y and the given
		// point is ignored.
		if(ActionContext.getInstance().isDone()){
			copiedForm.setPosition(sourceForm.getPosition().x, sourceForm.getPosition().y);
		}
		else{
			copiedForm.setPosition(position);
		}
		copiedForm.setSize(sourceForm.getSize());
		// The copy is added to the container parent the clone reports, which is also the object
		// the redo property names.
		copiedForm.getContainerParent().addIItem(copiedForm);
		
		addRedoProperty(new PropertyChangeRecord(copiedForm.getContainerParent(),"add child"));
		
		boolean isSimpleCategory = false;
		
		if( (Object) copiedForm instanceof SelectBOAttribute) {
			
			BusinessObject bo = ((SelectBOAttribute) (Object) copiedForm).getBusinessObject();
			
			// The lookup uses the source form's project and the business object's name; only a
			// found object receives the copy as a category item.
			if( Utils.getProject(sourceForm).getBusiness_objects_manager().getBusinessObject( bo.getName() ) != null ) {
				bo.addCategoryItem((SelectBOAttribute) (Object) copiedForm);
			}
			else {
				isSimpleCategory = true;
			}
		}
		else {
			if( copiedForm.getObjectAttribute() != null ) {
				if( Utils.getProject(sourceForm).getBusiness_objects_manager().getBusinessObject( copiedForm.getObjectAttribute().getParent().getName() ) 
						!= null ) {
					copiedForm.getObjectAttribute().addItemForm(copiedForm);
				}
				else {
					// With no matching business object, a category item becomes a simple category
					// and any other form loses its attribute link.
					if( copiedForm instanceof CategoryItem ) {
						isSimpleCategory = true;
					}
					else {
						copiedForm.setObjectAttribute(null);
					}
				}
			}
		}
		
		if( isSimpleCategory ) {
			// copiedForm is replaced, so undo and getItem refer to the transformed item.
			copiedForm = Utils.transformIntoSimpleCategory( (CategoryItem)copiedForm );
		}
		
		
		return 0;
	}

	
	@Override
	public int getType() {
		return 8;
	}

	
	@Override
	public int undo() {
		// A new remove operation is made on each undo and kept for redo and for the fired property
		// lists.
		removeOperation = new RemoveAbstractItemOperation(copiedForm);
		removeOperation.execute2(removeOperation.getParametersToShow(), false);
		
		
		return 0;
	}


	@Override
	public int redo() {
		// Re-adds the copy by undoing the removal done in undo; removeOperation is null until the
		// first undo.
		removeOperation.undo();

		return 0;
	}


	@Override
	public boolean canRedo() {
		return true;
	}


	@Override
	public String getName() {
		return "copyAttFormTo";
	}
	
	@Override
	public IItem getItem() {
		return copiedForm;
	}

	@Override
	public List<PropertyChangeRecord> getFirePropertiesUndo() {
		// Listeners after undo get what the removal recorded as its redo properties.
		return removeOperation.getRedoProperties();
	}

	@Override
	public List<PropertyChangeRecord> getFirePropertiesRedo() {
		return removeOperation.getFirePropertiesUndo();
	}
	@Override
	public AbstractModel getFocusModelUndo() {
		return targetGroup;
	}

	@Override
	public List<EditAction> getRedoCommands() {
		return new ArrayList<EditAction>();
	}

	@Override
	public List<EditAction> getUndoCommands() {
		return new ArrayList<EditAction>();
	}

}
