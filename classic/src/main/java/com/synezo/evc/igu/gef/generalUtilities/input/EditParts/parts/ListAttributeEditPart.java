/*
 * Shows a list attribute either as a toggle list or as a plain comma-separated label, and records
 * the mode through setIndex: 1 for the list, 0 for the label. createFigure starts in list mode
 * with the list inside a scroll pane, and switches to the label for a non-editable object
 * attribute inside a GridView. refreshVisuals reloads items and selection from design-time
 * defaults or simulation properties, then rebuilds formFigure's children for the chosen mode.
 * applyLookNFeel, applyTextLayout, removeScaledFeedback and getPaddingFigure all branch on that
 * index.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ToggleListFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll.ScrollPaneFigure;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.util.datamanage.Utils;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class ListAttributeEditPart extends IndexedEditPart {
	private ToggleListFigure listFigure;
	private DecoratedLabel labelFigure;
	private ScrollPane scrollPane;
	AttributeFormFigure formFigure; 
		
	@Override
	protected IFigure createFigure() {
		scrollPane = new ScrollPaneFigure();
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC); 
		scrollPane.setVerticalScrollBarVisibility(ScrollPane.ALWAYS);

		formFigure = new AttributeFormFigure(null);
		GridLayout lay = new GridLayout();
		lay.marginHeight=0;
		lay.marginWidth=0;
		formFigure.setLayoutManager(lay);
		
		String text="";
		if(getRuntimeModel() != null){
			text=getRuntimeModel().getSelectedValues().toString();
			// Strips the brackets that List.toString adds, so [a, b] becomes "a, b" and an empty
			// list gives an empty string.
			text = text.substring(1, text.length()-1);
		} 

		labelFigure=new DecoratedLabel(text);
		labelFigure.setLabelAlignment(SWT.CENTER);
		
		// Set before initValueFigure and the mode check, so list mode holds unless the label case
		// below applies.
		setIndex(1);
		initValueFigure();
		
		// a non-editable object attribute inside a data view is shown as a plain label
		if(!isEditable4() && 
				((AttributeForm)getParent().getModel()).getObjectAttribute()!=null && 
				(AttributeForm)getParent().getModel() instanceof ObjectAttributeCategoryItem && 
				Utils.isContainedInClass((AttributeForm)getParent().getModel(), GridView.class)){			
			setIndex(0);
			formFigure.add(labelFigure);
			return formFigure;
		}
		formFigure.add(scrollPane);
		
		scrollPane.setContents(listFigure);		
		return formFigure;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void refreshVisuals() {
		// Makes the whole form figure fill its parent's grid cell.
		getFigure().getParent().setConstraint(getFigure(),
                new GridData(GridData.FILL, GridData.FILL, true, true));
		
		if (getParent().getModel() instanceof CategoryItem) {
			if(listFigure !=null){
				if(!isSimulation()) {
					listFigure.setItems(((CategoryItem)getParent().getModel()).getDefaultValue());
				}else{
					// In simulation the items come from the VALUE property, cast unchecked to a
					// list of strings.
					listFigure.setItems((List<String>)((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.VALUE).getValue());
				}
			}					
		}		

		List<String> selectedItems = new ArrayList<String>();
		// Design mode takes the default selection. Simulation takes SELECTED_VALUE and, if that is
		// empty, the runtime model's current selection, which then needs a runtime model.
		if (!isSimulation()) {
			selectedItems.clear();
			selectedItems.addAll(((CategoryItem)getParent().getModel()).getDefaultSelectedValue());
		}else{
			selectedItems.addAll(
					(List<String>)((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.SELECTED_VALUE).getValue());

			if(selectedItems.isEmpty()){
				selectedItems.clear();
				selectedItems.addAll(getRuntimeModel().getSelectedValues());
			}			
		}
		
		// Same object-attribute-in-GridView test as in createFigure, checked again on each refresh
		// so the mode follows the editable state.
		if(((AttributeForm)getParent().getModel()).getObjectAttribute()!=null && 
				(AttributeForm)getParent().getModel() instanceof ObjectAttributeCategoryItem && 
				Utils.isContainedInClass((AttributeForm)getParent().getModel(), GridView.class)){
			if(!isEditable4()){
				if(getRuntimeModel()!=null){
					selectedItems.clear();
					selectedItems.addAll(getRuntimeModel().getSelectedValues());
				}
				// The text is the selection without brackets, for example [red, blue] gives "red,
				// blue".
				labelFigure.setText(selectedItems.toString().substring(1, selectedItems.toString().length()-1));
				setIndex(0);
				formFigure.removeAll();					
				formFigure.add(labelFigure);	
			}else{				
				if (listFigure !=null) {
					if (isSimulation()) {
						// selectAndNotify is used in simulation and selectNames in design mode.
						listFigure.selectAndNotify(selectedItems);
					}else {
						listFigure.selectNames(selectedItems);
					}
					setIndex(1);
					// Replaces formFigure's children with listFigure itself, so after this refresh
					// the list sits directly in formFigure rather than in the scroll pane.
					formFigure.removeAll();
					formFigure.add(listFigure);
				}				
			}
		}else{
			if (listFigure !=null) {
				setIndex(1);
				formFigure.removeAll();
				formFigure.add(listFigure);
				if (isSimulation()) {
					listFigure.selectAndNotify(selectedItems);
				}
				else {
					listFigure.selectNames(selectedItems);
				}
			}
		}
		
		if(isSimulation()){
			// In simulation the form is enabled only when isEditable4() holds; in design mode its
			// enabled state is left as it was.
			formFigure.setEnabled(isEditable4());
		}
		// Called last, after the mode and the children have been settled above.
		super.refreshVisuals();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Layout changes only refresh the visuals and skip the superclass handling; every other
		// property goes to super.
		if(evt.getPropertyName().equals("_layout")){
			refreshVisuals();
		}else
			super.propertyChange(evt);
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel look){
		super.applyLookNFeel(look);
		
		LnFAttributeForm lf = (LnFAttributeForm)look;
		
		if (getIndex() == 1){			
			EVCColor foreColor = lf.getTextStyle().getColor().getValue();
			listFigure.setNormalForeground(ResourceManager.a(foreColor.getRed(), foreColor.getGreen(), foreColor.getBlue()));
	
			// Codes 1, 2 and 3 map to left, center and right, and other codes leave the alignment
			// unchanged.
			switch(lf.getTextStyle().getHorizontalAlignment()){
				case 1:
					listFigure.setLabelAlignment2(PositionConstants.LEFT);
					break;
				case 2:
					listFigure.setLabelAlignment2(PositionConstants.CENTER);
					break;
				case 3:
					listFigure.setLabelAlignment2(PositionConstants.RIGHT);
					break;
			}
			applyTextLayout(listFigure, lf);
			for(DecoratedLabel label : listFigure.getLabels())
				FigureStyleUtil.applyFontToFigure(label, look.getFontStyle(), look.getTextStyle());
			
			// The list is enabled only in simulation, while in label mode the label is always
			// disabled.
			listFigure.setEnabled(isSimulation());
		}else if (getIndex() == 0){
			switch(lf.getTextStyle().getHorizontalAlignment()){
				case 1:
					labelFigure.setLabelAlignment(PositionConstants.LEFT);			
					break;
				case 2:
					labelFigure.setLabelAlignment(PositionConstants.CENTER);			
					break;
				case 3:
					labelFigure.setLabelAlignment(PositionConstants.RIGHT);			
					break;
			}
			applyTextLayout(labelFigure, lf);
			FigureStyleUtil.applyFontToFigure(labelFigure,look.getFontStyle(),look.getTextStyle());
			labelFigure.setEnabled(false);
		}
	}
	
	@Override
	public AttributeFormFigure getBackgroundFigure(){
		return formFigure;
	}
	
	@Override
	public Figure removeScaledFeedback(){
		// List mode returns formFigure; label mode defers to the superclass.
		if (getIndex() == 1)
			return formFigure;
		else
			return super.removeScaledFeedback();
	}
	
	@Override
	public Figure getPaddingFigure(){
		if (getIndex() == 1)
			return listFigure;
		else
			return super.getPaddingFigure();
	}	
	
	private void initValueFigure(){
		// Only a CategoryItem parent gets a list figure. The color calls below dereference
		// listFigure, so this method needs that parent type.
		if (getParent().getModel() instanceof CategoryItem) 
			listFigure = new ToggleListFigure(((CategoryItem)getParent().getModel()).getDefaultValue(),this);
		
		
		EVCColor foreColor = ((LnFAttributeForm)((AttributeForm)getParent().getModel()).
				getLookNFeel()).getBackgroundStyle().getBackgroundColor();
		// The list background takes the look's background color, and the foreground takes its text
		// color.
		listFigure.setNormalBackground(ResourceManager.a(foreColor.getRed(), foreColor.getGreen(), foreColor.getBlue()));
		
		EVCColor lookColor = ((LnFAttributeForm)((AttributeForm)getParent().getModel()).
				getLookNFeel()).getTextStyle().getColor().getValue();
		listFigure.setNormalForeground(ResourceManager.a(lookColor.getRed(), lookColor.getGreen(), lookColor.getBlue()));
	}
	
	@Override
	protected void applyTextLayout(IFigure figure, LnFAttributeForm lf){
		TextStyle tStyle = lf.getTextStyle();
		GridData gd = new GridData();
		
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		
		// Horizontal codes are used only in label mode, while in list mode the list always fills
		// the width. For example, code 3 gives RIGHT with index 0 but stays FILL with index 1.
		// Vertical codes apply in both modes.
		if(getIndex()==0){
			if(tStyle.getHorizontalAlignment()==1)
				gd.horizontalAlignment=SWT.LEFT;
			else if(tStyle.getHorizontalAlignment()==2)
				gd.horizontalAlignment=SWT.CENTER;
			else if(tStyle.getHorizontalAlignment()==3)
				gd.horizontalAlignment=SWT.RIGHT;
		}
		
		if(tStyle.getVerticalAlignment()==1)
			gd.verticalAlignment=SWT.TOP;
		else if(tStyle.getVerticalAlignment()==2)
			gd.verticalAlignment=SWT.CENTER;
		else if(tStyle.getVerticalAlignment()==3)
			gd.verticalAlignment=SWT.BOTTOM;
		

		figure.getParent().setConstraint(figure, gd);
	} 
}
