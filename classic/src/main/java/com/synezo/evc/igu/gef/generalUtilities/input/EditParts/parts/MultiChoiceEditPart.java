/*
 * Shows a category attribute that allows several selections as a toggle group. For a read-only
 * object attribute inside a GridView, it shows a label listing the selected values separated by
 * commas. createFigure builds the container, the label and the group, choosing an iOS-style group
 * when the project's simulation device is iOS, and attaches one of them. refreshVisuals reloads
 * the items, the layout and the selection list on each refresh, and may swap the attached child.
 * applyLookNFeel styles the active child. The inherited index (1 for the group, 0 for the label)
 * drives feedback, padding and styling.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.IosToggleGroupFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ToggleGroupFigure2;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll.ScrollPaneFigure;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class MultiChoiceEditPart extends IndexedEditPart{
	/**
	 * Either an IosToggleGroupFigure or a ToggleGroupFigure2. It is null when the parent model is
	 * not a CategoryItem.
	 */
	private ToggleGroupFigure2 choiceFigure;
	private DecoratedLabel label;
	private ScrollPane scrollPane;
	AttributeFormFigure container;
	
	@Override
	protected IFigure createFigure() {
		this.scrollPane = new ScrollPaneFigure();
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
		scrollPane.setVerticalScrollBarVisibility(ScrollPane.AUTOMATIC);
	
		container = new AttributeFormFigure(null);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayoutManager(layout);
		String lab = "";
		
		if (getRuntimeModel() != null) {
			// List.toString gives "[a, b]", and stripping the brackets leaves "a, b". An empty
			// list gives the empty string.
			String tmp = getRuntimeModel().getSelectedValues().toString();
			lab = tmp.substring(1, tmp.length() - 1);
		}
		
		label = new DecoratedLabel(lab);
		label.setLabelAlignment(SWT.CENTER);
		setIndex(1);
		if(getParent().getModel() instanceof CategoryItem){
			CategoryItem categoryItem = (CategoryItem)getParent().getModel();
			// The device setting is reached through the form's canvas object, project and
			// simulation settings, so each of these must be non-null here.
			if(SimulationDevice.isIOSDevice(((AttributeForm)getParent().getModel()).getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())){
				choiceFigure = new IosToggleGroupFigure(categoryItem.getDefaultValue(), this, categoryItem.getOrientation());
			}else
				choiceFigure = new ToggleGroupFigure2(categoryItem.getDefaultValue(), this, categoryItem.getOrientation());
		}
		// A non-editable object attribute inside a GridView gets only the label, at index 0.
		if(!isEditable4()&&((AttributeForm)getParent().getModel()).getObjectAttribute()!=null&&(((AttributeForm)getParent().getModel()) instanceof ObjectAttributeCategoryItem)&&Utils.isContainedInClass((AttributeForm)getParent().getModel(),GridView.class)){				
			setIndex(0);
			container.add(label);
			return container;
		}

		container.add(scrollPane);
		scrollPane.setContents(choiceFigure);
		
		return container;
	}
	
	@Override
	protected void refreshVisuals() {
		getFigure().getParent().setConstraint(getFigure(), new GridData(GridData.FILL, GridData.FILL, true, true));
		if(getParent().getModel() instanceof CategoryItem){
			CategoryItem category = (CategoryItem)getParent().getModel();
			if(choiceFigure!=null){
	
				if(isSimulation()){
					// The layout is sized by the item count before the items are set. The count
					// comes from the VALUE list in simulation and from the default values in
					// design mode.
					choiceFigure.configureLayout(category.getOrientation(),((List<String>)category.getProperty(MutablePropertyType.VALUE).getValue()).size());
					choiceFigure.setItems((List<String>)category.getProperty(MutablePropertyType.VALUE).getValue());
					
				}else{
					choiceFigure.configureLayout(category.getOrientation(), category.getDefaultValue().size());
					choiceFigure.setItems(category.getDefaultValue());
				}
			}
		}
		
		// Gathers the selection list. It starts from the default selected values. In simulation
		// these are replaced by SELECTED_VALUE, and by the runtime model's selection when
		// SELECTED_VALUE is empty. Example: defaults [A], SELECTED_VALUE [] and runtime [B, C]
		// give [B, C].
		List<String> actual = new ArrayList<String>();
		actual.addAll(((CategoryItem)getParent().getModel()).getDefaultSelectedValue());

		if(isSimulation()){
			actual.clear();
			actual.addAll((List)((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.SELECTED_VALUE).getValue());
			if (actual.isEmpty()) {
				actual.clear();
				actual.addAll(getRuntimeModel().getSelectedValues());
			}
		}
		
		
		if(((AttributeForm)getParent().getModel()).getObjectAttribute()!=null&&(((AttributeForm)getParent().getModel()) instanceof ObjectAttributeCategoryItem)&&Utils.isContainedInClass((AttributeForm)getParent().getModel(),GridView.class))
		{
			if(!(isEditable4())){
				String text = null;
				if (getRuntimeModel() != null) {
					// For the read-only label, the runtime selection replaces everything gathered
					// above whenever a runtime model exists.
					actual.clear();
					actual.addAll(getRuntimeModel().getSelectedValues());
				}
				// Uses the same bracket stripping as createFigure, so [A, B] becomes "A, B".
				text = actual.toString().substring(1,actual.toString().length()-1);
				label.setText(text);

				setIndex(0);
				container.removeAll();
				container.add(label);	

			}else if(choiceFigure!=null){
				setIndex(1);
				container.removeAll();
				// Simulation marks the list with setSelectedItems, and design mode marks it with
				// select.
				if(isSimulation()){
					choiceFigure.setSelectedItems(actual);
				}else
					choiceFigure.select(actual);
				// The group goes into the container directly, not inside the scroll pane.
				container.add(choiceFigure);
			}
		}else
			if (choiceFigure != null) {
				setIndex(1);
				container.removeAll();
				container.add(choiceFigure);
				if(isSimulation()){
					choiceFigure.setSelectedItems(actual);
				}else
					choiceFigure.select(actual);
			}
		
		// The container's enabled state is tied to editability only in simulation.
		if(isSimulation()){
			container.setEnabled(isEditable4());
		}
	
		super.refreshVisuals();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName().equals("_layout"))
			refreshVisuals();
		else
			super.propertyChange(event);
	}
	
	/**
	 * Counts the values of the form's object attribute, so that attribute must be non-null.
	 */
	public int getValueCount() {
		return ((AttributeForm)getParent().getModel()).getObjectAttribute().getValues().size();
	}

	@Override
	public Figure removeScaledFeedback() {
		if(getIndex() == 1){
			return container;
		}else
			return super.removeScaledFeedback();
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel lnf) {
		super.applyLookNFeel(lnf);
		
		// At index 1 the group gets its text layout, item fonts and alignment. The group is
		// enabled only in simulation, and its items only when editable.
		if(getIndex() == 1){
			applyTextLayout(choiceFigure, (LnFAttributeForm)lnf);
			for(DecoratedLabel l : choiceFigure.getItemLabels()){
				applyFontStyle(l, lnf.getFontStyle(), lnf.getTextStyle());
			}			
			applyAlignment(choiceFigure, lnf.getTextStyle());
			choiceFigure.setEnabled(isSimulation());
			choiceFigure.setItemsEnabled(isEditable4());
			
		}else if(getIndex() == 0){
			applyTextLayout(label, (LnFAttributeForm)lnf);
			applyFontStyle(label, lnf.getFontStyle(), lnf.getTextStyle());			
			// The read-only label is always drawn disabled.
			label.setEnabled(false);
		}
	}
	
	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return container;
	}
	
	@Override
	public Figure getPaddingFigure() {
		// At index 0 the superclass supplies the padding figure.
		if(getIndex() == 1)
			return choiceFigure;
		else
			return super.getPaddingFigure();
	}
	
	/**
	 * Horizontal alignment is FILL when the category's orientation flag is true; otherwise codes 1
	 * to 3 give left, center or right. Vertical alignment is FILL when the flag is false;
	 * otherwise codes 1 to 3 give top, center or bottom. Example: flag true with vertical code 3
	 * gives FILL and BOTTOM.
	 */
	protected void applyAlignment(ToggleGroupFigure2 figure, TextStyle textStyle){
		
		GridData d = new GridData();
		d.grabExcessVerticalSpace = true;
		d.grabExcessHorizontalSpace = true;
		d.horizontalAlignment = GridData.FILL;
		if(getParent().getModel() instanceof CategoryItem&&((CategoryItem)getParent().getModel()).getOrientation()){
			d.horizontalAlignment = SWT.FILL;
		}else if(textStyle.getHorizontalAlignment()==1){
			d.horizontalAlignment = SWT.LEFT;
		}else if(textStyle.getHorizontalAlignment()==2){
			d.horizontalAlignment = SWT.CENTER;
		}else if(textStyle.getHorizontalAlignment()==3){
			d.horizontalAlignment = SWT.RIGHT;
		}
		if(getParent().getModel() instanceof CategoryItem&&!((CategoryItem)getParent().getModel()).getOrientation()){
			d.verticalAlignment = SWT.FILL;
		}else if(textStyle.getVerticalAlignment() == 1){
			d.verticalAlignment = SWT.TOP;
		}else if(textStyle.getVerticalAlignment() == 2){
			d.verticalAlignment = SWT.CENTER;
		}else if(textStyle.getVerticalAlignment() == 3){
			d.verticalAlignment = SWT.BOTTOM;
		}
		
		figure.getParent().setConstraint(figure, d);
		// The same constraint object is handed on to the group's items.
		figure.updateItemConstraints(d);
	}
}
