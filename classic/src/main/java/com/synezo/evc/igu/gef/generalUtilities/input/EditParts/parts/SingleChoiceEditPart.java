/*
 * Shows a category attribute with a single selection as a toggle group, using a button-style group
 * when the project's simulation device is iOS. For a read-only object attribute inside a GridView,
 * it shows a label holding one selected value. createFigure builds the container, the label and
 * the group, and attaches one of them. refreshVisuals reloads the items and the column layout,
 * works out the single selection, and may swap the attached child. applyLookNFeel styles whichever
 * child is active. The inherited index (1 for the group, 0 for the label) steers feedback and
 * styling, while getPaddingFigure always returns the group.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ButtonToggleGroupFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ToggleGroupFigure;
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

public class SingleChoiceEditPart extends IndexedEditPart {
	/**
	 * Either a ButtonToggleGroupFigure or a ToggleGroupFigure. It is null when the parent model is
	 * not a CategoryItem.
	 */
	private ToggleGroupFigure choiceFigure;
	/**
	 * Read-only text used at index 0.
	 */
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
		// The label starts with the runtime model's first selected value. It stays empty when
		// there is no runtime model or no selection.
		if(getRuntimeModel()!=null&&!getRuntimeModel().getSelectedValues().isEmpty())
			lab = getRuntimeModel().getSelectedValues().get(0);
		label = new DecoratedLabel(lab);
		label.setLabelAlignment(SWT.CENTER);
		// Index 1 is the default. Only the read-only GridView case below switches it to 0.
		setIndex(1);
		if(getParent().getModel() instanceof CategoryItem){
			CategoryItem categoryItem = (CategoryItem)getParent().getModel();
			if(SimulationDevice.isIOSDevice(((AttributeForm)getParent().getModel()).getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())){
				choiceFigure = new ButtonToggleGroupFigure(categoryItem.getDefaultValue(), this, false, categoryItem.getOrientation());
			}else
				choiceFigure = new ToggleGroupFigure(categoryItem.getDefaultValue(), this, false, categoryItem.getOrientation());
		}
		// A non-editable object attribute inside a GridView gets only the label. The scroll pane
		// and the group are not attached, although the group may still have been created above.
		if(!(isEditable4())&&((AttributeForm)getParent().getModel()).getObjectAttribute()!=null&&(((AttributeForm)getParent().getModel()) instanceof ObjectAttributeCategoryItem)&&Utils.isContainedInClass((AttributeForm)getParent().getModel(),GridView.class)){			
			setIndex(0);
			container.add(label);
			return container;
		}
		
		// When the figure is first built, the group sits inside the scroll pane.
		scrollPane.setContents(choiceFigure);
		container.add(scrollPane);
		return container;
	}
	
	/**
	 * Counts the values of the form's object attribute, so that attribute must be non-null.
	 */
	public int getValueCount(){
		return ((AttributeForm)getParent().getModel()).getObjectAttribute().getValues().size();
	}
	
	@Override
	protected void refreshVisuals() {
		getFigure().getParent().setConstraint(getFigure(), new GridData(GridData.FILL, GridData.FILL, true, true));
		if(getParent().getModel() instanceof CategoryItem){
			CategoryItem category = (CategoryItem)getParent().getModel();
			if(choiceFigure!=null){
				// Items come from VALUE in simulation or from the default values in design mode.
				// The column layout is then sized from the same list, so three items give a size
				// of 3.
				List<String> elements = new ArrayList<String>();
				if(isSimulation()){
					elements = (List<String>)category.getProperty(MutablePropertyType.VALUE).getValue();
				}else
					elements = category.getDefaultValue();
				choiceFigure.setItems(elements);
				choiceFigure.setColumnLayout(category.getOrientation(), elements.size());
			}
		}
		// The superclass refresh runs here and again at the end, so it sees both the new items and
		// the final child.
		super.refreshVisuals();
		
		// Picks the selection. It starts as the first default selected value, or null. In
		// simulation a non-empty SELECTED_VALUE list wins. Example: defaults [X] and
		// SELECTED_VALUE [Y] give Y; defaults [] and SELECTED_VALUE [] give null.
		String actual = null;
		if(!((CategoryItem)getParent().getModel()).getDefaultSelectedValue().isEmpty())
			actual = ((CategoryItem)getParent().getModel()).getDefaultSelectedValue().get(0);
		
		if(isSimulation()&&((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.SELECTED_VALUE).getValue()!=null)
		{
			List<String> asdf = (List<String>)((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.SELECTED_VALUE).getValue();
			if(!asdf.isEmpty())
				actual = asdf.get(0);
		}
		
		// Same GridView condition as in createFigure, but editability is checked on every refresh,
		// so the container can switch between label and group.
		if(((AttributeForm)getParent().getModel()).getObjectAttribute()!=null&&(((AttributeForm)getParent().getModel()) instanceof ObjectAttributeCategoryItem)&&Utils.isContainedInClass((AttributeForm)getParent().getModel(),GridView.class)){
			
			if(!(isEditable4())){
				// A runtime model's first selected value takes precedence over actual, and null
				// text becomes an empty label.
				String text = actual;
				if(getRuntimeModel()!=null&&!getRuntimeModel().getSelectedValues().isEmpty()){
					text = getRuntimeModel().getSelectedValues().get(0);
				}
				if(text!=null)
					label.setText(text);
				else
					label.setText("");
				setIndex(0);
				container.removeAll();
				container.add(label);	
				// The group is selected to match the label even while it is detached.
				if(text!=null){
					choiceFigure.selectItem(text);
				}
			}else if(choiceFigure!=null){
				setIndex(1);
				container.removeAll();
				if(actual!=null)
					choiceFigure.selectItem(actual);
				// The group is added to the container directly, not through the scroll pane.
				container.add(choiceFigure);
			}
		}else
			if (choiceFigure != null) {
				setIndex(1);
				container.removeAll();
				container.add(choiceFigure);
				if(actual!=null)
					choiceFigure.selectItem(actual);
			}
		
		// Simulation ties the container's enabled state to editability. Design mode adds the
		// group's default model instead.
		if(isSimulation()){
			container.setEnabled(isEditable4());
		}else
			choiceFigure.addDefaultModel();
		super.refreshVisuals();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// A "_layout" change forces a full refresh; every other property goes to the superclass.
		if(event.getPropertyName().equals("_layout"))
			refreshVisuals();
		else
			super.propertyChange(event);
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel lnf) {
		super.applyLookNFeel(lnf);
		
		// At index 1 the group gets its text layout, label fonts and alignment. The group is
		// enabled only in simulation, and its items only when editable.
		if(getIndex() == 1){
			applyTextLayout(choiceFigure, (LnFAttributeForm)lnf);
			for(DecoratedLabel l : choiceFigure.getLabels()){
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
	public Figure removeScaledFeedback() {
		// At index 1 the container is returned; at index 0 the superclass decides.
		if(getIndex() == 1){
			return container;
		}else
			return super.removeScaledFeedback();
	}
	
	@Override
	public Figure getPaddingFigure() {
		// Returns the group at either index, so the result can be null or detached.
		return choiceFigure;
	}
	
	/**
	 * Horizontal alignment is FILL when the category's orientation flag is true; otherwise codes 1
	 * to 3 give left, center or right. Vertical alignment is FILL when the flag is false;
	 * otherwise codes 1 to 3 give top, center or bottom. Example: flag false with horizontal code
	 * 2 gives CENTER and FILL.
	 */
	protected void applyAlignment(ToggleGroupFigure figure, TextStyle textStyle){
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
		// The item constraints go to the choiceFigure field, which is the same group that
		// applyLookNFeel passes in.
		choiceFigure.setItemConstraints(d);
	}
}
