/*
 * Builds a properties panel with one non-editable combo that picks a target for a BooleanInput
 * from the items on the element's canvas. refresh creates the combo, so it must run before
 * setItems2 or resolveOperation. setItems2 lists the canvas item names plus an extra entry for no
 * target, and selects the current target. resolveOperation maps the chosen name back to a canvas
 * item and returns it under the VALUE key.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BusinessObjectLookup;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class BooleanCompo extends PropertiesPane implements
		BusinessObjectLookup {
	public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BooleanCompo";

	protected PComboBox<String> valueCombo;

	@Override
	public void refresh() {
		// The outer VBox holds one HBox row, which places the label and the combo side by side.
		VBox vBox = ComponentFactory.create(VBox.class);
		vBox.setSpacing(5d);
		vBox.setAlignment(Pos.TOP_LEFT);
		getChildren().add(vBox);

		HBox hbox = ComponentFactory.create(HBox.class);
		hbox.setSpacing(5D);
		hbox.setAlignment(Pos.CENTER_LEFT);
		vBox.getChildren().add(hbox);

		PLabel label = ComponentFactory.create(PLabel.class);
		label.setText(Messages.getMessage("PaginationItems.datamaster"));
		label.setPrefWidth(65.0);
		// The combo is created bound to this pane under the "ModifyOperation" key, like the
		// editing fields of the other panels here.
		valueCombo = ComponentFactory.createBound(PComboBox.class, this, "ModifyOperation");
		valueCombo.setPrefWidth(140.0);
		valueCombo.setEditable(false);
		// The "name" entry in the node's property map gives the combo a fixed identifier, separate
		// from its displayed text.
		valueCombo.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BooleanCompo.valueComboValue");
		hbox.getChildren().addAll(label, valueCombo);
	}

	@Override
	public void setItems2(List<ModelElement> siteElementList) {
		// Only the first element is read, and it must be a BooleanInput.
		ModelElement siteElement = siteElementList.get(0);
		BooleanInput action = (BooleanInput) siteElement;
		ObservableList<String> items = FXCollections
				.observableArrayList(getCanvasItemNames(siteElement.getCanvas()));
		// An extra entry is appended after the canvas item names and stands for no target; it is
		// selected when the input has none.
		String none = "";
		items.add(none);
		valueCombo.setItems(items);
		if(action.getTarget() != null){
			valueCombo.getSelectionModel().select(
					action.getTarget().getName());
		}else{
			valueCombo.getSelectionModel().select(none);
		}
	}

	@Override
	public OperationParameters resolveOperation(ModelElement selectedItem) {
		OperationParameters parameters = new OperationParameters();
		// The chosen name, including the no-target entry, goes through findCanvasItem, so what
		// VALUE holds for that entry depends on that lookup.
		parameters.put(ParameterKeyType.VALUE.name(), findCanvasItem(
				selectedItem.getCanvas(), valueCombo.getValue()));
		return parameters;
	}	
}
