package com.synezo.evc.gef.models;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Model related to the currently selected element (ModelElement), maintains a ModelElement list and produces ancestor lists.
 * <p>
 * Model maintaining a {@link ModelElement} list of selected elements + the currently selected item.
 * <p>
 * Changing the selected item rebuilds the list of its group ancestors.
 * 
 * 
 */
public class ElementSelectionModel implements TypedModel {

	/**
	 * List of selected page elements (ModelNodes).
	 */
	private SimpleListProperty<ModelElement> selectedElements = new SimpleListProperty<ModelElement>();

	/**
	 * Selected item in the page.
	 */
	private SimpleObjectProperty<ModelElement> selectedItem = new SimpleObjectProperty<ModelElement>();

	/**
	 * List of selected item's ancestors: 0: the selected item, the rest are its group ancestors up the tree.
	 */
	private List<ModelElement> ancestors = new ArrayList<>();

	/**
	 * Initializer. Sets the initial empty list content and registers the ancestor listener on the selectedItem property.
	 */
	public ElementSelectionModel() {
		// The property starts with an empty list, so get() does not return null unless the list is
		// replaced.
		selectedElements.set(FXCollections.<ModelElement>observableArrayList());

		// Rebuilds the ancestor list on every change. Entry 0 is the new item even when it is
		// null, so after reset the list is [null].
		selectedItem.addListener((final ObservableValue<? extends ModelElement> obs, final ModelElement oldVal, final ModelElement newVal) -> {
			// when the new selected item is changed, the ancestor list is handled.
			ComponentContainer ancestor;
			ancestors.clear();
			ancestors.add(newVal);
			if (newVal != null) {
				ancestor = (newVal instanceof CanvasComponentModel) ? ((CanvasComponentModel) newVal).getActionType() : null;
				// The walk stops at a null parent or at a node that is its own parent.
				while ((ancestor != null) && (!ancestor.equals(ancestor.getParentContainer()))) {
					// Only group levels are kept, e.g. an item in group G on a page gives [item,
					// G].
					if (ancestor instanceof GroupContainer) {
						ancestors.add((ModelElement) ancestor);
					}

					ancestor = ancestor.getParentContainer();
				}
			}
		});
	}

	// -------------------------------------
	// selection changes
	// -------------------------------------

	/**
	 * Add a selected node to the current selection
	 * 
	 * @param current
	 */
	public void addSelected(ModelElement current) {
		// No duplicate check; the same node can be added more than once.
		this.selectedElements.get().add(current);
	}

	/**
	 * Adds a set of modelNodes to the current selection.
	 * 
	 * @param currents
	 */
	public void addSelectedAll(ModelElement... currents) {
		this.selectedElements.get().addAll(currents);
	}

	/**
	 * Adds a set of modelNodes to the current selection.
	 * 
	 * @param currents
	 */
	public void addAllSelected(List<ModelElement> currents) {
		this.selectedElements.get().addAll(currents);
	}

	/**
	 * Removes a SINGLE selected node from the current selection.
	 * 
	 * @param current
	 */
	public void removeSelected(ModelElement current) {
		this.selectedElements.get().remove(current);
	}

	/**
	 * Removes the nodes from selection if they differ from the current selection.
	 * 
	 * @param currents
	 */
	public void removeSelectedAll(ModelElement... currents) {
		if (differsFrom(currents)) {
			this.selectedElements.get().removeAll(currents);
		}
	}

	/**
	 * Removes all nodes from selection.
	 * 
	 * @param currents
	 */
	public void removeAllSelected(List<ModelElement> currents) {
		this.selectedElements.get().removeAll(currents);
	}

	/**
	 * Sets the current selection to include the specified single node.
	 * 
	 * @param current
	 */
	public void setSelected(ModelElement current) {
		// The replace is skipped when nothing changed, so listeners are not notified by a no-op.
		if (this.differsFrom(current)) {
			this.selectedElements.get().setAll(current);
		}
	}

	/**
	 * Sets the current selection to include the specified node array.
	 * 
	 * @param currents
	 */
	public void setSelectedAll(ModelElement... currents) {
		if (this.differsFrom(currents)) {
			this.selectedElements.get().setAll(currents);
		}
	}

	/**
	 * Sets the current selection to include the specified list of nodes.
	 * 
	 * @param currents
	 */
	public void setAllSelected(List<ModelElement> currents) {
		if (this.differsFromList(currents)) {
			this.selectedElements.get().setAll(currents);
		}
	}

	/**
	 * Replaces the whole selection with the passed list.
	 * 
	 * @param selection
	 */
	public void replaceSelected(List<ModelElement> selection) {
		// Always replaces, notifying listeners even when the content is equal.
		this.selectedElements.get().setAll(selection);
	}

	/**
	 * Checks if the current selection has changed when compared to the specified elements.
	 * 
	 * @param currents
	 * @return boolean
	 */
	private boolean differsFrom(ModelElement... currents) {
		// Comparison is order sensitive, e.g. [a, b] against [b, a] counts as different. A null
		// entry in the current selection always counts as different.
		boolean different = selectedElements.get().size() != currents.length;

		for (int i = 0; !different && (i < this.selectedElements.get().size()); ++i) {
			different = (this.selectedElements.get().get(i) == null) || !this.selectedElements.get().get(i).equals(currents[i]);
		}

		return different;
	}

	/**
	 * Checks if the current selection has changed when compared to the specified elements.
	 * 
	 * @param currents
	 * @return boolean
	 */
	private boolean differsFromList(List<ModelElement> currents) {
		boolean different = this.selectedElements.get().size() != currents.size();

		for (int i = 0; !different && (i < this.selectedElements.get().size()); ++i) {
			different = (this.selectedElements.get().get(i) == null) || !this.selectedElements.get().get(i).equals(currents.get(i));
		}

		return different;
	}

	/**
	 * Clears the current selection and the selected item.
	 */
	public void reset() {
		// Clearing the item rebuilds the ancestors as [null].
		this.selectedElements.get().clear();
		this.setSelectedItem((ModelElement) null);
	}

	/**
	 * Adds the corresponding selection change listener for the current selection model.
	 * 
	 * @param listener
	 */
	public void addSelectionListener(ChangeListener<? super ObservableList<ModelElement>> listener) {
		// Change listeners on a list property also fire when the list content changes, not only
		// when the list is replaced.
		this.selectedElements.addListener(listener);
	}

	/**
	 * Removes the corresponding selection change listener from the current selection model.
	 * 
	 * @param listener
	 */
	public void removeSelectionListener(ChangeListener<? super ObservableList<ModelElement>> listener) {
		this.selectedElements.removeListener(listener);
	}

	/**
	 * Retrieves the observable list containing the selected {@link ModelElement} elements.
	 * 
	 * @return observableList
	 */
	public ObservableList<ModelElement> getSelectedElements() {
		return this.selectedElements.get();
	}

	/**
	 * Retrieves the property instance containing the selected {@link ModelElement} elements.
	 * 
	 * @return SimpleListProperty
	 */
	public SimpleListProperty<ModelElement> selectedElementsProperty() {
		return this.selectedElements;
	}

	// -------------------------------------
	// selectedItem
	// -------------------------------------

	/**
	 * Sets the SelectedItem part to the specified {@link ModelElement}.
	 * 
	 * @param selectedItem
	 */
	public void setSelectedItem(ModelElement selectedItem) {
		this.selectedItem.set(selectedItem);
	}

	/**
	 * @return The property instance containing the selected {@link ModelElement}.
	 */
	public SimpleObjectProperty<ModelElement> selectedItemProperty() {
		return this.selectedItem;
	}

	/**
	 * Retrieves the currently selected {@link ModelElement}.
	 * 
	 * @return
	 */
	public ModelElement getSelectedItem() {
		return this.selectedItem.get();
	}

	/**
	 * Retrieves the current selection type for the model.
	 */
	@Override
	public ModelTypes getType() {
		return ModelTypes.SELECTION;
	}

	/**
	 * Retrieves the selected item followed by its group ancestors up the tree.
	 * 
	 * @return List
	 */
	public List<ModelElement> getAncestors() {
		// Returns the live list, which is rebuilt in place on each item change; copy it to keep a
		// snapshot.
		return this.ancestors;
	}
}
