/*
 * Shows a category attribute as a combo-style toolbar figure inside a grid-laid container. For a
 * read-only object attribute inside a GridView, it shows a plain label instead. createFigure
 * builds the container, the label and the toolbar, and attaches one of them. refreshVisuals
 * reloads the items and the current selection from the model on every refresh, and can swap the
 * attached child. applyLookNFeel styles whichever child is active. The inherited index records the
 * choice (1 for the toolbar, 0 for the label), and feedback, padding and text layout all branch on
 * it, so setIndex must stay in step with the container's child.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ToggleToolbarFigure;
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
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class ComboBoxEditPart extends IndexedEditPart {
	/**
	 * Holds the selectable items. It is created only when the parent model is a CategoryItem, so
	 * it can be null.
	 */
	private ToggleToolbarFigure comboFigure;
	/**
	 * Read-only text shown at index 0, holding a single selected value.
	 */
	private DecoratedLabel label;
	/**
	 * Wraps the toolbar only when the figure is first built; refreshVisuals later adds the toolbar
	 * to the container directly.
	 */
	private ScrollPane scrollPane;
	/**
	 * Outer figure returned by createFigure and getBackgroundFigure. Its one child is replaced
	 * with removeAll before each add.
	 */
	AttributeFormFigure container;
	
	@Override
	protected IFigure createFigure() {
		this.scrollPane = new ScrollPaneFigure();
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
		// The vertical bar is always shown; the horizontal one appears only on overflow.
		scrollPane.setVerticalScrollBarVisibility(ScrollPane.ALWAYS);
		
		container = new AttributeFormFigure(null);
		GridLayout layout = new GridLayout();
		// Zero margins let the child fill the whole container.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayoutManager(layout);
		String lab = "";
		// The label starts with the runtime model's first selected value. With no runtime model or
		// an empty selection, it keeps the empty string.
		if(getRuntimeModel()!=null&&!getRuntimeModel().getSelectedValues().isEmpty())
			lab = getRuntimeModel().getSelectedValues().get(0);
		label = new DecoratedLabel(lab);
		label.setLabelAlignment(SWT.CENTER);
		// Index 1 (toolbar) is the default until the GridView check below.
		setIndex(1);
		if(getParent().getModel() instanceof CategoryItem){
			CategoryItem categoryItem = (CategoryItem)getParent().getModel();
			// Items start as the category's default values; refreshVisuals replaces them.
			comboFigure = new ToggleToolbarFigure(categoryItem.getDefaultValue(), this);
		}
		// A non-editable object attribute inside a GridView gets only the label, at index 0.
		if (!(isEditable4())
				&& ((AttributeForm) getParent().getModel())
						.getObjectAttribute() != null
				&& (((AttributeForm) getParent().getModel()) instanceof ObjectAttributeCategoryItem)
				&& Utils.isContainedInClass(
						(AttributeForm) getParent().getModel(), GridView.class)) {
			setIndex(0);
			container.add(label);
			return container;
		}

		scrollPane.setContents(comboFigure);
		container.add(scrollPane);
		return container;
	}
	
	@Override
	protected void refreshVisuals() {
		// Every refresh makes this figure fill its parent's grid cell and grab spare space in both
		// directions.
		getFigure().getParent().setConstraint(getFigure(), new GridData(GridData.FILL, GridData.FILL, true, true));
		if(getParent().getModel() instanceof CategoryItem&&comboFigure!=null){
			// Design mode lists the category's default values. Simulation lists the live VALUE
			// property, cast to a list of strings.
			if(!(isSimulation()))
				comboFigure.setItems(((CategoryItem)getParent().getModel()).getDefaultValue());
			else
				comboFigure.setItems((List<String>)((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.VALUE).getValue());
		}
		// Picks the one value to show. It starts as the first default selected value, or null when
		// there is none. In simulation a non-empty SELECTED_VALUE list overrides it. Example:
		// defaults [A] and SELECTED_VALUE [B] give B; an empty SELECTED_VALUE list keeps A.
		String actual = null;
		if(!((CategoryItem)getParent().getModel()).getDefaultSelectedValue().isEmpty())
			actual = ((CategoryItem)getParent().getModel()).getDefaultSelectedValue().get(0);
		
		// The override is entered when the VALUE property is non-null; the list then read is
		// SELECTED_VALUE.
		if(isSimulation()&&((AttributeForm)getParent().getModel()).getProperty(MutablePropertyType.VALUE).getValue()!=null)
		{
			List<String> asdf = (List<String>)((CategoryItem)getParent().getModel()).getProperty(MutablePropertyType.SELECTED_VALUE).getValue();
			if(!asdf.isEmpty())
				actual = asdf.get(0);
		}
		
		// The GridView test is repeated on every refresh, so a change in editability can switch
		// the child between label and toolbar.
		if (((AttributeForm) getParent().getModel()).getObjectAttribute() != null
				&& (((AttributeForm) getParent().getModel()) instanceof ObjectAttributeCategoryItem)
				&& Utils.isContainedInClass(
						(AttributeForm) getParent().getModel(), GridView.class)) {
			if (!(isEditable4())) {
				// A runtime model's first selected value takes precedence over actual, and null
				// text becomes an empty label.
				String text = actual;
				if (getRuntimeModel() != null
						&& !getRuntimeModel().getSelectedValues().isEmpty()) {
					text = getRuntimeModel().getSelectedValues().get(0);
				}

				if (text != null) {
					label.setText(text);
				} else {
					label.setText("");
				}
				setIndex(0);
				container.removeAll();
				container.add(label);
				if (text != null) {
					// The toolbar's selection is kept in step with the label even while the
					// toolbar is detached.
					comboFigure.selectItem(text);
				}
			} else if (comboFigure != null) {
				if (actual != null)
					comboFigure.selectItem(actual);
				// The toolbar goes into the container directly here, not through the scroll pane.
				setIndex(1);
				container.removeAll();
				container.add(comboFigure);
			}
		} else if (comboFigure != null) {
			setIndex(1);
			container.removeAll();
			container.add(comboFigure);
			if (actual != null)
				comboFigure.selectItem(actual);
		}
		// In simulation the container is enabled only when editable. In design mode the toolbar
		// gets its default button instead.
		if(isSimulation()){
			container.setEnabled(isEditable4());
		}else
			comboFigure.addDefaultButton();
		
		// The superclass refresh runs last, after the index and child are settled.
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
		// The cast requires the look and feel to be an LnFAttributeForm.
		LnFAttributeForm lookAndFeel = (LnFAttributeForm) lnf;		
		 
		if (getIndex() == 1) {
			
			EVCColor eVCColor = lookAndFeel.getTextStyle().getColor().getValue();		
			comboFigure.setUnselectedForeground(ResourceManager.getColor(eVCColor.getRed(), eVCColor.getGreen(), eVCColor.getBlue()));
			// Horizontal code 1 is left, 2 is center and 3 is right. Any other code leaves the
			// alignment unchanged.
			switch (lookAndFeel.getTextStyle().getHorizontalAlignment()) {
			case 2:
				comboFigure.setItemAlignment(PositionConstants.CENTER);
				break;
			case 1:
				comboFigure.setItemAlignment(PositionConstants.LEFT);
				break;
			case 3:
				comboFigure.setItemAlignment(PositionConstants.RIGHT);
				break;
			default:
				break;
			}
			
			applyTextLayout(comboFigure, lookAndFeel);
			
			for (DecoratedLabel l : comboFigure.getItems()) {
				FigureStyleUtil.applyFontToFigure(l,
						lookAndFeel.getFontStyle(), lookAndFeel.getTextStyle());
			}
			// The toolbar is enabled only in simulation.
			comboFigure.setEnabled(isSimulation());

		}else if(getIndex() == 0){
			switch(lookAndFeel.getTextStyle().getHorizontalAlignment()){
			case 2:
				label.setLabelAlignment(PositionConstants.CENTER);
				break;
			case 1:
				label.setLabelAlignment(PositionConstants.LEFT);
				break;
			case 3:
				label.setLabelAlignment(PositionConstants.RIGHT);
				break;
			default:
				break;
			}
			
			applyTextLayout(label, lookAndFeel);
			FigureStyleUtil.applyFontToFigure(label, lookAndFeel.getFontStyle(), lookAndFeel.getTextStyle());

			// The label is always drawn disabled.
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
		if (getIndex() == 1)
			return comboFigure;
		else
			return super.getPaddingFigure();
	}
	
	@Override
	protected void applyTextLayout(IFigure fig, LnFAttributeForm lookAndFeel) {
		TextStyle textStyle = lookAndFeel.getTextStyle();
		// Builds a grid constraint that fills and grabs space. Horizontal alignment stays FILL at
		// index 1; at index 0 it follows codes 1 to 3 (left, center, right). Vertical alignment
		// follows codes 1 to 3 (top, center, bottom) at either index. Example: index 0 with codes
		// 3 and 1 gives RIGHT and TOP.
		GridData d = new GridData();
		d.grabExcessVerticalSpace = true;
		d.grabExcessHorizontalSpace = true;
		d.horizontalAlignment = GridData.FILL;
	
		if(getIndex() == 0){
			if(textStyle.getHorizontalAlignment()==1){
				d.horizontalAlignment = SWT.LEFT;
			}else if(textStyle.getHorizontalAlignment()==2){
				d.horizontalAlignment = SWT.CENTER;
			}else if(textStyle.getHorizontalAlignment()==3){
				d.horizontalAlignment = SWT.RIGHT;
			}
		}
		
		if(textStyle.getVerticalAlignment() == 1){
			d.verticalAlignment = SWT.TOP;
		}else if(textStyle.getVerticalAlignment() == 2){
			d.verticalAlignment = SWT.CENTER;
		}else if(textStyle.getVerticalAlignment() == 3){
			d.verticalAlignment = SWT.BOTTOM;
		}	
		
		// fig must already have a parent whose layout accepts this constraint.
		fig.getParent().setConstraint(fig, d);
	}
}
