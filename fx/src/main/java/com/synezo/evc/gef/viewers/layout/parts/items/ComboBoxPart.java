/*
 * Shared base for combo-box parts: a SingleSelect model supplies the item list and the selected
 * values, and subclasses supply the concrete visual. A refresh sets editability from whether the
 * model has a category and toggles the "dataView" style class. A change to "_attValues" re-runs
 * updateText instead of the inherited handling. applyDefaultText fills the items and selects one.
 * applyLabelText shows built label text in place of the items when there is no category.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.visuals.ComboBoxCategoryGroupVisual;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.model.actions.SingleSelect;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.Region;

/**
 * Base for combo parts. Subclasses create the visual, and the items and selection come from the
 * SingleSelect.
 */
public abstract class ComboBoxPart<T extends ComboBoxCategoryGroupVisual> extends AbstractTextPart<T> implements ViewerBoundComposite {
		
	@Override
	public SingleSelect getTargetTransform() {
		return (SingleSelect) super.getTargetTransform();
	}

	@Override
	protected abstract T doCreateVisual(); 
	
	@Override
	public T getVisual() {
		return super.getVisual();
	}
	
	@Override
	protected void doRefreshVisual(T visual) {
		SingleSelect model = getTargetTransform();
		super.doRefreshVisual(visual);
		// The combo is editable exactly when the model has a category.
		getVisual().setEditable(model.hasCategory());
		// The class is removed first so no stale "dataView" survives a refresh. It is re-added
		// only for a model that has an attribute binding and a navigation target but no category.
		getVisual().getComboBox().getStyleClass().removeAll("dataView");
		if (model.getAttributeBinding() != null && ComponentUtils.findNavigationTarget(getTargetTransform()) != null) {
			if (! model.hasCategory()) {
				getVisual().getComboBox().getStyleClass().add("dataView");
			}
		}
		super.doRefreshVisual(visual);
	}
	
	@Override
	public void onPropertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("_attValues")) {
			updateText(getVisual());
		}
		else {
			super.onPropertyChange(e);
		}
	}
	
	@Override
	protected void applyDefaultText() {
		List<String> values = getItemValues();
		getVisual().setItems(values);
		List<String> selectedValues = getSelectedValues();
		// Only the first selected value counts, and only if it is among the items. For example,
		// items [a, b] with selected [c, a] select nothing, because only c is checked. An empty
		// selection clears the selection as well.
		if (! selectedValues.isEmpty() && values.contains(selectedValues.get(0))) {
			getVisual().selectItem(selectedValues.get(0));
		}
		else {
			getVisual().selectItem(null);
		}
	}
	
	@Override
	protected void applyLabelText() {
		// Without a category, the item list is emptied and the label text goes through the text
		// visual. With a category, this behaves like applyDefaultText.
		if (! getTargetTransform().hasCategory()) {
			String text = buildLabelText();
			getVisual().setItems(new ArrayList<String>());
			getTextVisual().setText2(text);
		}
		else {
			applyDefaultText();
		}
	}
	
	/**
	 * Subclasses can override these two hooks to change where the items and selected values come
	 * from.
	 */
	protected List<String> getItemValues() {
		return getTargetTransform().getValues();
	}
	
	protected List<String> getSelectedValues() {
		return getTargetTransform().getSelectedValues();
	}
	
	@Override
	public Region getBackgroundRegion() {
		return getVisual().getInnerPane();
	}

	@Override
	public Region getMarginRegion() {
		// The visual is cast to PeerStackPane to reach the outer pane, so every visual used here
		// must also be one.
		return ((PeerStackPane)getVisual()).getOuterPane();
	}

	public ComboBox<String> getComboBox() {
		return getVisual().getComboBox();
	}

	@Override
	public Object getContent() {
		return getTargetTransform();
	}

	@Override
	public ModelElement getTransform() {
		return getTargetTransform();
	}
}
