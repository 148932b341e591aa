/*
 * Keeps a PropertiesComposite in step with the selection in a GEF graphical viewer and with
 * changes to the selected looks. selectionChanged filters the selected edit parts, sorts the
 * result into one look, several looks or none, and hands them to the composite through setLook and
 * setLooks. The looks listened to are kept in selectedLooks, and removeListeners must run before
 * that list is replaced or the old looks would keep notifying this handler. propertyChange either
 * refreshes the composite or toggles its text and padding controls.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PaletteSelectionHandler implements
		ISelectionChangedListener, PropertyChangeListener {

	private PropertiesComposite propertyEditor;
	private Composite parentComposite;
	private EVCProjectModel project;
	private AbstractEVCGefEditor editor;

	/**
	 * Looks currently listened to and shown; removeListeners walks this list, so it must still
	 * hold the previous selection when it is called.
	 */
	private List<GraphicalLook> selectedLooks;

	public PaletteSelectionHandler(Composite parentComposite, 
			EVCProjectModel project, 
			AbstractEVCGefEditor editor) {
		this.parentComposite = parentComposite;
		this.project = project;
		this.editor = editor;
		propertyEditor = new PropertiesComposite(this.parentComposite, SWT.NONE, project, editor); 
		selectedLooks = new ArrayList<GraphicalLook>();		
	}

	public void selectionChanged(SelectionChangedEvent event) {	
		// Assumes the event comes from a GraphicalViewer; any other source fails the cast.
		GraphicalViewer viewer = (GraphicalViewer) event.getSource();
		List<EditPart> selectedEditParts = viewer.getSelectedEditParts();
		List<EditPart> filterdSelectedEditParts=filterEditParts(selectedEditParts);
		if(filterdSelectedEditParts.size()==1){//single selection
			EditPart editPart = filterdSelectedEditParts.get(0);
			GraphicalLook l = (GraphicalLook)((AbstractGraphicalEditPart)editPart).getModel();
			// Skips the update only when selectedLooks is non-empty, already holds the look and
			// the composite reports no multi-selection; otherwise the single look replaces the
			// previous selection.
			if((selectedLooks.isEmpty() || !selectedLooks.contains(l)
					|| propertyEditor.isMultiSelection()) == false) return;
			//duplicate selections aren't treated
			removeListeners();
			selectedLooks.clear();
			selectedLooks.add(l);
			showLook(l);
			addListeners(l);
			// For a row, the models of its child edit parts are passed as the look list after the
			// row itself is set.
			if(l instanceof Row){
				List<GraphicalLook> rows=new ArrayList<GraphicalLook>();
				for(EditPart cells:(List<EditPart>) editPart.getChildren())
					rows.add((GraphicalLook) cells.getModel());
				showLooks(rows);
			}
		}else if(filterdSelectedEditParts.size()>1){
			removeListeners();
			// Copied because selectedLooks is cleared next, but the old contents still decide
			// whether the shown look changes.
			List<GraphicalLook> previousSelection=new ArrayList<GraphicalLook>();
			previousSelection.addAll(selectedLooks);
			selectedLooks.clear();
			for(EditPart ep:filterdSelectedEditParts){
				if(ep.getModel() instanceof Row){					
					selectedLooks.addAll(((Row)ep.getModel()).getCellList());				
				}else
					selectedLooks.add((GraphicalLook)ep.getModel());
			}
			boolean sameClassLastSelection=true;
			GraphicalLook last=selectedLooks.get(0);
			for(GraphicalLook l:selectedLooks)
				if(!l.getClass().getName().equals(last.getClass().getName()))
					sameClassLastSelection =false;
			boolean sameClassPreviousSelection=true;
			if(!previousSelection.isEmpty()){
				last=previousSelection.get(0);
				for(GraphicalLook l:previousSelection)
					if(!l.getClass().getName().equals(last.getClass().getName()))
						sameClassPreviousSelection =false;
				// With both selections of one class, the shown look changes only when the class
				// differs or two AttributeForms differ in attribute type; that cast is reached
				// only once the class names match. Example: two AttributeForms of one type, then
				// two of another type, show the last new one.
				if(sameClassLastSelection && sameClassPreviousSelection &&
						(!last.getClass().getName().equals(selectedLooks.get(0).getClass().getName())
								|| (last instanceof AttributeForm && !((AttributeForm)last).getAttType()
										.equals(((AttributeForm)selectedLooks.get(0)).getAttType()))))
					showLook(selectedLooks.get(selectedLooks.size()-1));
			}
			else
				sameClassPreviousSelection=false;
			// Also shows the last look when the new selection is uniform and the previous one was
			// empty or mixed; a mixed new selection never calls setLook, so the composite keeps
			// its look and only gets the list.
			if(sameClassLastSelection && !sameClassPreviousSelection)
				showLook(selectedLooks.get(selectedLooks.size()-1)); 


			for(GraphicalLook l:selectedLooks)
				addListeners(l);
			showLooks(selectedLooks);
			propertyEditor.refreshDetail();
		}else if (propertyEditor != null){
			removeListeners();
			selectedLooks.clear();
			showLook(null);	
		}
	}

	private void showLook(GraphicalLook selectedLook)
	{
		propertyEditor.setLook(selectedLook);
	}

	private List filterEditParts(List<EditPart> selectedEditParts) {
		List<EditPart> filterdSelectedEditParts=new ArrayList<EditPart>();
		// When isNestedChain accepts the selection, its last part (or its only part) is kept
		// without the model checks below.
		if(EditPartGroupUtils.isNestedChain(selectedEditParts) && 
				selectedEditParts.size()>1){
			//keep only the last selected edit part
			filterdSelectedEditParts.add(selectedEditParts.get(selectedEditParts.size()-1));
			return filterdSelectedEditParts;
		}

		if(EditPartGroupUtils.isNestedChain(selectedEditParts) && 
				selectedEditParts.size()==1){
			filterdSelectedEditParts.add(selectedEditParts.get(0));
			return filterdSelectedEditParts;
		}

		// Otherwise a part is kept when its model is a GraphicalLook that is not a TableLine;
		// GroupContainers are dropped whenever more than one part was selected, counted before
		// filtering.
		for (EditPart ep:selectedEditParts){
			if(!(ep.getModel() instanceof TableLine) &&
					ep.getModel() instanceof GraphicalLook &&
					!((ep.getModel() instanceof GroupContainer) &&
					selectedEditParts.size()>1)){
				filterdSelectedEditParts.add(ep);
			}
		}
		return filterdSelectedEditParts;
	}

	private void addListeners(GraphicalLook l) {
		//listen to the element as well as its ItemGroup
		if(l instanceof ItemContainer){	
			ItemContainer ic=(ItemContainer)l;
			ItemGroup ig=ic.getItemGroup();
			l.addPropertyChangeListener(this);
			ig.addPropertyChangeListener(this);
		}				
		else l.addPropertyChangeListener(this);
		// A CategoryItem also listens to the project's business objects manager and to each
		// business object present at this moment; objects added later are not registered here.
		if(l instanceof CategoryItem){
			BusinessObjectsManager bom=Utils.getProjectFromGraphicalLook(l).getBusiness_objects_manager();
			bom.addPropertyChangeListener(this);
			for(BusinessObject bo:(List<BusinessObject>) (List) bom.getBusinessObjectsList())
				bo.addPropertyChangeListener(this);
		}
	}

	private void showLooks(List<GraphicalLook> rows) {
		propertyEditor.setLooks(rows);		
	}

	public void refresh(){
		propertyEditor.refresh();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// A LookNFeel new value disables the text and padding controls; otherwise the old value is
		// cast to LookNFeel, the controls are re-enabled and the toolbar actions are updated.
		// Padding always comes from the source look's current LookNFeel.
		if(evt.getPropertyName().equals("textCellEditorChange")){
			if(evt.getNewValue() instanceof LookNFeel){
				TextStyle ts = ((LookNFeel)evt.getNewValue()).getTextStyle();
				FontStyle fs= ((LookNFeel)evt.getNewValue()).getFontStyle();
				propertyEditor.setTextEnabled(ts,fs,false);//disabled
				PaddingStyle ps = ((GraphicalLook)evt.getSource()).getLookNFeel().getPaddingStyle(); 
				propertyEditor.setPaddingEnabled(ps,false);
			}
			else{
				TextStyle ts = ((LookNFeel)evt.getOldValue()).getTextStyle();
				FontStyle fs= ((LookNFeel)evt.getOldValue()).getFontStyle();
				propertyEditor.setTextEnabled(ts,fs,true);//ENABLED
				PaddingStyle ps = ((GraphicalLook)evt.getSource()).getLookNFeel().getPaddingStyle(); 
				propertyEditor.setPaddingEnabled(ps,true);
				propertyEditor.updateToolbarActions(evt);
			}
		}else if(!propertyEditor.isDisposed() &&
				!evt.getPropertyName().equals("focusItem"))
			propertyEditor.refresh();
	}

	public void dispose() {
		removeListeners();
		if(propertyEditor != null)
			propertyEditor.dispose();
	}

	private void removeListeners() {
		if(selectedLooks!=null){
			for(GraphicalLook l:selectedLooks){
				l.removePropertyChangeListener(this);
				//unregister ItemGroup as well
				if(l instanceof ItemContainer){
					ItemContainer ic=(ItemContainer)l;
					ItemGroup ig=ic.getItemGroup();
					ic.removePropertyChangeListener(this);
					ig.removePropertyChangeListener(this);
				}
				if(l instanceof CategoryItem){
					BusinessObjectsManager bom=Utils.getProjectFromGraphicalLook(l).
					getBusiness_objects_manager();
					if(bom!=null){
						bom.removePropertyChangeListener(this);
						for(BusinessObject bo:(List<BusinessObject>) (List) bom.getBusinessObjectsList())
							bo.removePropertyChangeListener(this);
					}
				}
			}
		}
	}

}
