/*
 * Selects a clicked radio button model and keeps related radio buttons consistent; the command
 * cannot be undone. With more than one radio button in its container it selects this one and, when
 * a group container is found, gives every other radio in that group the opposite value. Inside a
 * data list it selects the radio at the same cell and position in the clicked row and deselects it
 * in all other rows. Otherwise it only selects the button. Outside runtime the user-interface
 * editor is marked dirty.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.datamanage.Utils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public class RadioButtonSelectCommand extends Command {
	
	private RadioButtonDataView radioButton;
	/**
	 * Read once in the constructor, so later changes to the enabled state do not affect this
	 * command.
	 */
	private boolean eligible;
	
	public RadioButtonSelectCommand(EditPart editpart){
		radioButton = (RadioButtonDataView)editpart.getModel();
		eligible = EditPartUtilities.isItemRuntimeEnabled((AbstractItem) radioButton);
	}

	@Override
	public boolean canUndo() {
		return false;
	}
	
	@Override
	public void execute() {
		//do nothing if the item is not enabled
		if(!eligible) return;
		
		// The count includes this button itself, so more than one means it has a radio sibling; a
		// null parent leaves zero and takes the else branch.
		int numSiblings = 0;
		IItemContainer parent = radioButton.getContainerParent();
		if(parent!=null)
		for(IItem i : (List<IItem>) (List) parent.getIItems()){
			if(i instanceof RadioButtonDataView) numSiblings++;
		}
		if(numSiblings>1){
			//If it is a radiobutton with numSiblings>1 in a container (Group,Envelope,Layout, etc..)
			if(radioButton.getMutableValue().getValue().equals("false"))
				setRadioValue(radioButton, "true");
			
			GroupContainer group = (GroupContainer)Utils.returnItemByClass(radioButton, GroupContainer.class);
			if(group != null)
				toggleGroupSiblings();
			radioButton.firePropertyChange("_layout", null, null);

		}else{
			//If it is a radiobutton with numSiblings<=1
			//check if the radiabutton is inside a DataList
			RowCellInstance rCellobj = (RowCellInstance)Utils.returnItemByClass(radioButton, RowCellInstance.class);

			//case radioButton is inside a DataList
			if (rCellobj != null){
				
					RowInstance rowInstance = rCellobj.getRowContainer();
					// Example: cell 2 of the row, graphic 0 of the cell; the loop then uses cell
					// 2, graphic 0 of every row, so all rows must share that layout.
					int celIndex = rCellobj.getRowContainer().getCellInstances().indexOf(rCellobj); 
					int selectedGraphIndex = rCellobj.getGraphicalLookList().indexOf(radioButton);
					
					DataList list = (DataList)Utils.returnItemByClass(radioButton, DataList.class);
					List<RowInstance> rowInstances = (List<RowInstance>) (List) list.getDataRow().getRowInstances();
					for(RowInstance r: rowInstances){
						
						RowCellInstance rci  = r.getCellInstances().get(celIndex);
						RadioButtonDataView radioGraphical = (RadioButtonDataView) rci.getGraphicalLookList().get(selectedGraphIndex);	

						
						// This path writes the mutable value directly, not through setRadioValue,
						// so default values are not changed even outside runtime.
						if(!r.equals(rowInstance)){
							radioGraphical.setMutableValue("false");
							radioGraphical.firePropertyChange("_layout", null, null);
						}else { /*only if is selected*/
							radioGraphical.setMutableValue("true");
							radioGraphical.firePropertyChange("_layout", null, null);
						}

					}
			//radioButton is not inside a DataList
			}else{
				if(radioButton.getMutableValue().getValue().equals("false"))
					setRadioValue(radioButton, "true");
				radioButton.firePropertyChange("_layout", null, null);
			}
		}
	
		if(!EditPartUtilities.isRuntimeActive()){
			//UI
			if(EditorManager.isEditorActive(EditorType.USER_INTERFACE))	
				((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
		}
	}
	
	/**
	 * Outside runtime the selection is stored as the default value; at runtime it goes into the
	 * mutable value and the model is notified.
	 */
	private void setRadioValue(RadioButtonDataView radio, String val){
		if(!EditPartUtilities.isRuntimeActive())
			radio.setDefaultValue(val);
		else {
			if(radio.getMutableValue().getValue() != val){				
				radio.setMutableValue(val);
				EditorManager.notifyModel(radio);
			}
		}
	}
	
	/**
	 * Reads this button's mutable value after execute has updated it, so at runtime a selected
	 * button sets every other radio in the group to false.
	 */
	private void toggleGroupSiblings(){
		
			GroupContainer group = (GroupContainer)Utils.returnItemByClass(radioButton, GroupContainer.class);
			for(IItem i : (List<IItem>) (List) group.itemGroup().getIItems()){
				if(i instanceof RadioButtonDataView && !i.equals(radioButton)){
					if (radioButton.getMutableValue().getValue().equals("true"))
						setRadioValue((RadioButtonDataView) i, "false");
					else
						setRadioValue((RadioButtonDataView) i, "true");
					((RadioButtonDataView)i).firePropertyChange("_layout", null, null);
				}
			}
			
			group.firePropertyChange("_layout", null, null);
	}
	

}
