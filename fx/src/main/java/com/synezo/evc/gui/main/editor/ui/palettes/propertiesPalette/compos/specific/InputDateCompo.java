/*
 * Builds the properties panel for date input widgets: a date type combo, a format text field and a
 * yes/no editable combo, each bound through ComponentFactory.createBound under a ParameterKeyType
 * key. The controls are created in refresh, so refresh must run before setItems2 or any registered
 * callback, since both dereference those fields. setItems2 copies the first selected InputDate
 * into the controls. initCallbacks registers one callback per bound key that reads the matching
 * control back out. Changing the type swaps the format field's tooltip, and the STYLE callback
 * also overwrites the format text with the type's default format.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class InputDateCompo extends DataFieldCompo 
{

	//Properties
	public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputDateCompo";
	/**
	 * Non-editable combo holding every InputDateType constant, displayed through localized labels
	 * by the converter set in refresh.
	 */
	protected PComboBox<InputDateType> typeCombo;
	protected PComboBox<String> editableCombo;
	protected BaseTextField formatField;
	/**
	 * Holds the format text exactly as setItems2 last loaded it from the model.
	 */
	protected String lastFormat;
	
	public InputDateCompo()
	{
		super();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh()
	{
		// Each row is a 65-wide label beside a 140-wide control, so the three controls line up in
		// one column.
		VBox root1 = ComponentFactory.create(VBox.class);
		root1.setSpacing(8.0);
		root1.setAlignment(Pos.TOP_LEFT);
		getChildren().add(root1);
		
		HBox lateral1 = ComponentFactory.create(HBox.class);
		lateral1.setSpacing(5.0);
		lateral1.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateral1);
		
		PLabel l1 = ComponentFactory.create(PLabel.class);
		l1.setText(Messages.getMessage("InputDateCompo.type"));
		l1.setPrefWidth(65.0);
		
		typeCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.STYLE.name());
		typeCombo.setPrefWidth(140.0);
		typeCombo.setEditable(false);
		typeCombo.getItems().addAll(InputDateType.values());

		typeCombo.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputDateCompo.typeComboValue");
		
		lateral1.getChildren().addAll(l1, typeCombo);
		// The converter maps each enum constant to its localized label and back, so the combo
		// shows translated text while its value stays an InputDateType.
		typeCombo.setConverter(new StringConverter<InputDateType>(){

			@Override
			public String toString(InputDateType type) 
			{
				return typeToLabel(type);
			}

			@Override
			public InputDateType fromString(String string) 
			{
				return labelToType(string);
			}
			
		});
		
		HBox lateral2 = ComponentFactory.create(HBox.class);
		lateral2.setSpacing(5.0);
		lateral2.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateral2);
		
		PLabel l2 = ComponentFactory.create(PLabel.class);
		l2.setText(Messages.getMessage("InputDateCompo.format"));
		l2.setPrefWidth(65.0);
		
		formatField = ComponentFactory.createBound(BaseTextField.class, this, ParameterKeyType.DATE_FORMAT.name());
		formatField.setPrefWidth(140);
		// The listener is installed before setItems2 sets the type, so loading an item with a new
		// type already sets the matching tooltip.
		bindFormatToType(formatField, typeCombo);

		lateral2.getChildren().addAll(l2, formatField);
		
		HBox lateral3 = ComponentFactory.create(HBox.class);
		lateral3.setSpacing(5.0);
		lateral3.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateral3);
		
		PLabel l3 = ComponentFactory.create(PLabel.class);
		l3.setText(Messages.getMessage("InputDateCompo.editable"));
		l3.setPrefWidth(65.0);
		
		editableCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.EDITABLE.name());
		editableCombo.setPrefWidth(140.0);
		editableCombo.setEditable(false);
		editableCombo.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputDateCompo.editableComboValue");
		// Index 0 is the "yes" label and index 1 is "no"; setItems2 selects by these indexes and
		// the EDITABLE callback compares against the "yes" text.
		editableCombo.setItems(FXCollections.observableArrayList(Messages.getMessage("Editable.yes"), Messages.getMessage("Editable.no")));
		
		lateral3.getChildren().addAll(l3, editableCombo);
		
	}
	
	// Helper methods -----------------------------------------------

	private String typeToLabel(InputDateType type)
	{
		switch(type)
		{
			case DATE:
				return Messages.getMessage("InputDateCompo.type.date");
				
			case TIME:
				return Messages.getMessage("InputDateCompo.type.time");
				
			case DATETIME:
				return Messages.getMessage("InputDateCompo.type.datetime");

			default:
				return Messages.getMessage("InputDateCompo.type.date");
		}
	}

	private InputDateType labelToType(String string)
	{
		// Matching is against the current localized messages, so any text that matches no label
		// falls back to DATE.
		if (string.equals(Messages.getMessage("InputDateCompo.type.date")))
			return InputDateType.DATE;
		else if (string.equals(Messages.getMessage("InputDateCompo.type.time")))
			return InputDateType.TIME;
		else if (string.equals(Messages.getMessage("InputDateCompo.type.datetime")))
			return InputDateType.DATETIME;
		else
			return InputDateType.DATE;
	}

	// Shows a tooltip on the format field describing the patterns for the selected type
	private void bindFormatToType(final BaseTextField format, final PComboBox<InputDateType> type)
	{
		// Null values and changes to the same type are ignored; DATE and TIME each get their own
		// tooltip, and any other type gets both texts separated by a blank line.
		type.valueProperty().addListener((obs, oldValue, newValue) ->
		{
			if (newValue == null || newValue.equals(oldValue))
			{
				return;
			}
			StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
			String tip = "";
			if (newValue.equals(InputDateType.DATE))
			{
				tip = Messages.getMessage("InputDateCompo.dateTooltip");
			}
			else if (newValue.equals(InputDateType.TIME))
			{
				tip = Messages.getMessage("InputDateCompo.timeTooltip");
			}
			else
			{
				tip = Messages.getMessage("InputDateCompo.dateTooltip") + "\n\n" + Messages.getMessage("InputDateCompo.timeTooltip");
			}
			tooltip.setText(tip);
			format.setTooltip(tooltip);
		});
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setItems2(List<ModelElement> items)
	{
		// Only the first widget is read. The list must be non-empty and hold an InputDate.
		InputDate item = (InputDate) items.get(0);
		// An editable item selects index 0 ("yes"), otherwise index 1 ("no").
		editableCombo.getSelectionModel().select(item.isEditable() ? 0 : 1);
		typeCombo.setValue(item.getDateType());
		formatField.setText(item.getFormat());
		lastFormat = formatField.getText();
	}
	
	// Override commons -----------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getCompoId() {
		return ID;
	}

	
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("Convert2Lambda")
	protected void initCallbacks()
	{
		// Besides returning the chosen type, this resets the format field to that type's default
		// pattern, so any custom format typed earlier is replaced whenever this callback runs.
		callbacks.put(ParameterKeyType.STYLE.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				InputDateType type =  typeCombo.getValue();
				String pattern = type.getDefaultFormat();
				formatField.setText(pattern);
				return type;
			}
		});
		callbacks.put(ParameterKeyType.DATE_FORMAT.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				return formatField.getText();
			}
		});
		callbacks.put(ParameterKeyType.DATA_FIELD.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				String selection = dataFieldCombo.getValue();
				return resolveReference(selection);
			}
		});
		callbacks.put(ParameterKeyType.EDITABLE.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				// Yields true only when the selected label equals the localized "yes" message.
				return editableCombo.getValue().equals(Messages.getMessage("Editable.yes"));
			}
		});
	}
	

}
