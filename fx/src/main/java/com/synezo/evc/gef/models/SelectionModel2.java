/*
 * Mirrors the viewer's ElementSelectionModel as an observable list of CustomComponents.
 * setAdaptable moves a listener to the bound viewer's ElementSelectionModel; each reported
 * selection is filtered by toSelectable and written by setSelection. setSelected goes the other
 * way, writing to ElementSelectionModel rather than to the list, so the list follows only through
 * that listener.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ModelHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SelectionModel2 extends IAdaptable.Bound.Impl<IViewer> implements
	IDisposable {

	/**
	 * Receives the whole new selection each time; the old value is ignored.
	 */
	private SelectionChangeListener selectionListener =
		(observable, oldSelection, newSelection) -> setSelection(toSelectable(newSelection));

	private SimpleListProperty<CustomComponent> selectedItems = new SimpleListProperty<>();

	public SelectionModel2() {
		this.selectedItems.set(FXCollections.observableArrayList());
	}

	public SimpleListProperty<CustomComponent> selectedItemsProperty() {
		return this.selectedItems;
	}

	public List<CustomComponent> getSelectedItems() {
		return this.selectedItems.get();
	}

	@Override
	public void setAdaptable(IViewer adaptable) {
		if (getAdaptable() != null) {
			ElementSelectionModel adapter = getAdaptable()
				.getAdapter(ElementSelectionModel.class);
			if (adapter != null) {
				adapter.removeSelectionListener(selectionListener);
			}
		}
		// The list is not cleared on rebinding, and a viewer without an ElementSelectionModel
		// never updates it.
		super.setAdaptable(adaptable);
		if (adaptable != null) {
			ElementSelectionModel adapter = adaptable.getAdapter(ElementSelectionModel.class);
			if (adapter != null) {
				adapter.addSelectionListener(selectionListener);
			}
		}
	}

	/**
	 * CustomComponents are kept as they are and locked non-custom elements are converted through
	 * ModelHelper; unlocked non-custom elements are dropped, and duplicates collapse into the set.
	 */
	private Set<CustomComponent> toSelectable(List<ModelElement> selection) {
		Set<CustomComponent> result = new HashSet<>();
		for (ModelElement node : selection) {
			if (node instanceof CustomComponent) {
				result.add((CustomComponent) node);
			} else if (node instanceof ModelElement && node.isLocked()) {
				result.add(ModelHelper.asCustomComponent(node));
			}
		}
		return result;
	}

	/**
	 * Compared as sets, so the same components in another order leave the list untouched and fire
	 * no change; otherwise the contents are replaced in the set's iteration order.
	 */
	protected void setSelection(Set<CustomComponent> items) {
		final Set<CustomComponent> previous = new HashSet<>(selectedItems);
		if (!previous.equals(items)) {
			selectedItems.setAll(items);
		}
	}

	/**
	 * Selects the element alone in the viewer's ElementSelectionModel (which this selection
	 * mirrors); null clears that selection.
	 */
	public void setSelected(ModelElement element) {
		ElementSelectionModel adapter = getAdaptable() == null ? null : getAdaptable().getAdapter(ElementSelectionModel.class);
		if (adapter == null) {
			return;
		}
		if (element == null) {
			adapter.setAllSelected(new ArrayList<>());
		} else {
			adapter.setSelected(element);
		}
	}

	@Override
	public void dispose() {

	}

}
