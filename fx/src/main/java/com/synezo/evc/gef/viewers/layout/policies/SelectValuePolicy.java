/*
 * Turns a click on a labeled list item into a ListSelectionModifyOperation that toggles that item
 * in the SelectInput model of the adapted LayoutPart. The current selection is rebuilt as indices
 * by matching the model's values against its selected values. The clicked item's code is then
 * added or removed, and the resulting list goes in as the SELECTED_INDEX_LIST parameter.
 * Subclasses can override how values, option names and selected indices are read.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.LabeledItem;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.ListSelectionModifyOperation;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.IAdaptable;

public class SelectValuePolicy extends IAdaptable.Bound.Impl<LayoutPart<? extends Parent>> {
	public static String ROLE = "select_value_policy";

	/**
	 * Toggles the item under target and returns one ListSelectionModifyOperation. The list is empty when
	 * target is not a Node, has no LabeledItem ancestor, or the model is locked.
	 */
	public List<Operation> createSelectOperations(EventTarget target) {
		List<Operation> operations = new ArrayList<>();
		if (!(target instanceof Node))
			return operations;

		SelectInput modelFull = (SelectInput)getAdaptable().getTargetTransform();
		// The LabeledItem's code is used directly as a position in the values list; -1 means no
		// LabeledItem was found above the hit node.
		int code = getItemIndex((Node) target);
		if (code == -1 || modelFull.isLocked())
			return operations;

		List<Integer> selectedIndices = getSelectedIndices(modelFull);
		// Boxing matters here: remove(Integer) removes the element equal to the index, while
		// remove(int) would remove by position.
		Integer index = code;
		if (selectedIndices.contains(index))
			selectedIndices.remove(index);
		else {
			// In single-select mode the old selection is cleared, leaving only the clicked index.
			// Clicking the already selected item empties the list in either mode.
			if (!modelFull.isMultiSelect())
				selectedIndices.clear();
			selectedIndices.add(index);
		}
		ListSelectionModifyOperation op = new ListSelectionModifyOperation(modelFull);
		OperationParameters parameters = new OperationParameters();
		parameters.put(ParameterKeyType.SELECTED_INDEX_LIST.name(), selectedIndices);

		op.mergeSettings(parameters);
		operations.add(op);
		return operations;
	}

	private int getItemIndex(Node source) {
		LabeledItem itemVisual = findItemVisual(source);
		return itemVisual != null ? itemVisual.getCode() : -1;
	}

	/**
	 * Climbs the parent chain from the hit node and returns null once a node without a parent is
	 * reached.
	 */
	private LabeledItem findItemVisual(Node target) {
		if (target instanceof LabeledItem)
			return (LabeledItem) target;
		return target.getParent() != null ? findItemVisual(target.getParent()) : null;
	}
	
	/**
	 * Reads the model's isEditable2 flag; createSelectOperations does not consult this method.
	 */
	public boolean isSelectionEnabled() {
		SelectInput modelFull = (SelectInput)getAdaptable().getTargetTransform();
		return modelFull.isEditable2();
	}

	protected List<String> getValues(SelectInput modelFull) {
		return modelFull.getValues();
	}

	/**
	 * Every position whose value appears among the option names is selected, so duplicates all
	 * count. For example, values [a, b, a] with selected [a] give [0, 2].
	 */
	protected List<Integer> getSelectedIndices(SelectInput modelFull) {
		List<Integer> selectedIndices = new ArrayList<>();
		List<String> values = getValues(modelFull);
		List<String> optionNames = getOptionNames(modelFull);
		for (int i = 0; i < values.size(); i++) {
			if (optionNames.contains(values.get(i)))
				selectedIndices.add(i);
		}
		return selectedIndices;
	}

	protected List<String> getOptionNames(SelectInput modelFull) {
		List<String> optionNames = new ArrayList<>();
		// With no selected values, the single option name is the empty string, so only a value
		// that is itself empty matches.
		if (!modelFull.getSelectedValues().isEmpty())
			optionNames.addAll(modelFull.getSelectedValues());
		else
			optionNames.add("");
		return optionNames;
	}
}
