/*
 * Builds the properties panel for text input widgets: a type combo, a value field, a placeholder
 * text field with a colour picker, and a yes/no editable combo. Each control is bound through
 * ComponentFactory.createBound under a ParameterKeyType key, and initCallbacks registers a
 * callback under the same key that reads the control back. setItems2 loads the first selected
 * AbstractInput. The editable choice applies to any such input, but type, value and placeholder
 * are loaded only for an InputText. For any other input, setItems2 hides the rows and the panel
 * itself. The placeholder colour is stored as a solid colour even when the picker holds a
 * gradient.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Properties panel for input text widgets. Type, value and placeholder rows are shown only when
 * the first selected item is a InputText.
 */
public class InputTextCompo extends DataFieldCompo
{

	// Properties
	public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputTextCompo";
	protected PComboBox<InputTextType> typeCombo;
	protected PComboBox<String> editableCombo;
	protected BaseTextField placeholderField;
	/**
	 * Bound under both the PLACEHOLDER_COLOR key and the style property name for the placeholder
	 * colour; its paint and reference are read back by the PLACEHOLDER_COLOR callback.
	 */
	protected GradientColorCombo placeholderColor;
	private BaseTextField valueField;

	public InputTextCompo()
	{
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh()
	{

		// Rows use 65-wide labels and 140-wide controls; the placeholder row splits its control
		// area between a 103-wide text field and the colour combo.
		VBox root1 = ComponentFactory.create(VBox.class);
		root1.setSpacing(8.0);
		root1.setAlignment(Pos.TOP_LEFT);
		getChildren().add(root1);

		HBox lateral1 = ComponentFactory.create(HBox.class);
		lateral1.setSpacing(5.0);
		lateral1.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateral1);

		PLabel l1 = ComponentFactory.create(PLabel.class);
		l1.setText(Messages.getMessage("InputTextCompo.type"));
		l1.setPrefWidth(65.0);

		typeCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.STYLE.name());
		typeCombo.setPrefWidth(140.0);
		typeCombo.setEditable(false);
		typeCombo.getItems().addAll(InputTextType.values());
		// Preselecting the first constant gives the combo a value before any item is loaded.
		typeCombo.getSelectionModel().select(0);

		typeCombo.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputTextCompo.typeComboValue");

		lateral1.getChildren().addAll(l1, typeCombo);
		typeCombo.setConverter(new StringConverter<InputTextType>()
		{

			@Override
			public String toString(InputTextType type)
			{
				return typeToLabel(type);
			}

			@Override
			public InputTextType fromString(String string)
			{
				return labelToType(string);
			}

		});

		HBox lateral2 = ComponentFactory.create(HBox.class);
		lateral2.setSpacing(5.0);
		lateral2.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateral2);

		PLabel l2 = ComponentFactory.create(PLabel.class);
		l2.setText(Messages.getMessage("InputTextCompo.value"));
		l2.setPrefWidth(65.0);

		valueField = ComponentFactory.createBound(BaseTextField.class, this, ParameterKeyType.VALUE.name());
		valueField.setPrefWidth(140);

		valueField.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputTextCompo.value");

		lateral2.getChildren().addAll(l2, valueField);

		HBox lateralPlaceholder = ComponentFactory.create(HBox.class);
		lateralPlaceholder.setSpacing(5.0);
		lateralPlaceholder.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateralPlaceholder);

		PLabel l3 = ComponentFactory.create(PLabel.class);
		l3.setText(Messages.getMessage("InputTextCompo.placeholder"));
		l3.setPrefWidth(65.0);
		lateralPlaceholder.getChildren().add(l3);

		// This nested box keeps the placeholder text field and its colour combo together as the
		// placeholder row's single control area.
		HBox l4 = ComponentFactory.create(HBox.class);
		l4.setSpacing(5.0);
		l4.setAlignment(Pos.CENTER_LEFT);
		lateralPlaceholder.getChildren().add(l4);

		placeholderField = ComponentFactory.createBound(BaseTextField.class, this, ParameterKeyType.PLACEHOLDER.name());
		placeholderField.setPrefWidth(103.0);
		placeholderField.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputTextCompo.placeholderValue");

		placeholderColor = ComponentFactory.createBound(GradientColorCombo.class, this, ParameterKeyType.PLACEHOLDER_COLOR.name(), StyleProperty.P_PLACEHOLDER_COLOR.getPropertyName());

		placeholderColor.setPreviewSize(10);

		l4.getChildren().addAll(placeholderField, placeholderColor);

		HBox lateral3 = ComponentFactory.create(HBox.class);
		lateral3.setSpacing(5.0);
		lateral3.setAlignment(Pos.CENTER_LEFT);
		root1.getChildren().add(lateral3);

		PLabel l5 = ComponentFactory.create(PLabel.class);
		l5.setText(Messages.getMessage("InputTextCompo.editable"));
		l5.setPrefWidth(65.0);

		editableCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.EDITABLE.name());
		editableCombo.setPrefWidth(140.0);
		editableCombo.setEditable(false);
		editableCombo.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.InputTextCompo.editableComboValue");
		// Index 0 is "yes" and index 1 is "no"; setItems2 selects by index and the EDITABLE
		// callback compares against the "yes" text.
		editableCombo.setItems(FXCollections.observableArrayList(Messages.getMessage("Editable.yes"), Messages.getMessage("Editable.no")));

		lateral3.getChildren().addAll(l5, editableCombo);
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setText(Messages.getMessage("InputCompo.editable.tooltip"));
		editableCombo.setTooltip(tooltip);
	}

	// Helper methods ---------------------------------------------------------

	private static Color toSolidColor(Paint paint)
	{
		// A gradient is reduced to the colour of its first stop; for example a linear gradient
		// from red to blue yields red. Any other paint is cast directly to Color.
		if (paint instanceof LinearGradient)
			return ((LinearGradient) paint).getStops().get(0).getColor();
		if (paint instanceof RadialGradient)
			return ((RadialGradient) paint).getStops().get(0).getColor();
		return (Color) paint;
	}
	
	private String typeToLabel(InputTextType type)
	{
		// Any constant without its own case is shown with the plain text label.
		switch(type)
		{
			case TEXT:
				return Messages.getMessage("InputTextCompo.type.text");
				
			case NUMBER:
				return Messages.getMessage("InputTextCompo.type.number");
				
			case EMAIL:
				return Messages.getMessage("InputTextCompo.type.email");
				
			case URL:
				return Messages.getMessage("InputTextCompo.type.url");

			case PASSWORD:
				return Messages.getMessage("InputTextCompo.type.password");

			case TEXTAREA:
				return Messages.getMessage("InputTextCompo.type.textarea");

			default:
				return Messages.getMessage("InputTextCompo.type.text");
		}
	}
	
	private InputTextType labelToType(String string)
	{
		// Each label is compared with the current localized message; text matching none of them
		// falls back to TEXT.
		if (string.equals(Messages.getMessage("InputTextCompo.type.text")))
			return InputTextType.TEXT;
		else if(string.equals(Messages.getMessage("InputTextCompo.type.textarea")))
			return InputTextType.TEXTAREA;
		else if (string.equals(Messages.getMessage("InputTextCompo.type.number")))
			return InputTextType.NUMBER;
		else if (string.equals(Messages.getMessage("InputTextCompo.type.email")))
			return InputTextType.EMAIL;
		else if (string.equals(Messages.getMessage("InputTextCompo.type.password")))
			return InputTextType.PASSWORD;
		else if (string.equals(Messages.getMessage("InputTextCompo.type.url")))
			return InputTextType.URL;
		else
			return InputTextType.TEXT;
	}

	// Override commons

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setItems2(List<ModelElement> items)
	{

		// An empty selection leaves every control and the panel visibility as they were.
		if (items.isEmpty())
			return;
		// The first element must be an AbstractInput or the cast fails.
		AbstractInput item = (AbstractInput) items.get(0);
		// The editable selection is applied for every AbstractInput, even when the panel ends up
		// hidden.
		editableCombo.getSelectionModel().select(item.isEditable() ? 0 : 1);
		// Only a InputText carries a type, placeholder and placeholder colour. Any other
		// AbstractInput hides the type row and the whole root box.
		if(item instanceof InputText)
		{
			// typeCombo's parent is the type row, and that row's parent is the root box built in
			// refresh, so both are shown for an InputText.
			NodeThemes.setVisibleManaged(typeCombo.getParent(), true);
			typeCombo.setValue(((InputText)item).getTextType());
			// The value object is cast to String, so an InputText is expected to carry a String
			// value or null.
			valueField.setText((String) item.getValueObject());
			placeholderField.setText(((InputText) item).getPlaceholder());
			// Both the colour and its reference are loaded, because the PLACEHOLDER_COLOR callback
			// writes both back into a new Property.
			placeholderColor.setColor(FxStyleUtils.toColor(((InputText) item).getPlaceholderColor()));
			placeholderColor.setReference(((InputText) item).placeholderColorProperty().getReference());
			NodeThemes.setVisibleManaged(typeCombo.getParent().getParent(), true);
		}
		else
		{
			NodeThemes.setVisibleManaged(typeCombo.getParent(), false);
			NodeThemes.setVisibleManaged(typeCombo.getParent().getParent(), false);
		}
		// The panel stays visible only when the type row or the root box is visible, which in
		// practice means only for a InputText.
		NodeThemes.setVisibleManaged(this, typeCombo.getParent().getParent().isVisible() ||  typeCombo.getParent().isVisible());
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
		// Unlike the date panel, choosing a type here changes no other field.
		callbacks.put(ParameterKeyType.STYLE.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(final ModelElement element)
			{
				return typeCombo.getValue();
			}
		});
		callbacks.put(ParameterKeyType.PLACEHOLDER.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				return placeholderField.getText();
			}
		});
		callbacks.put(ParameterKeyType.PLACEHOLDER_COLOR.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				// A new Property is built on every call. A gradient paint is stored as the colour
				// of its first stop.
				Property colored = new Property(new EVCColor());
				// For example, a picker showing a radial gradient whose first stop is white stores
				// white as the placeholder colour.
				colored.setValue(FxStyleUtils.toEVCColor(toSolidColor(placeholderColor.getPaint())));
				colored.setReference(placeholderColor.getReference());
				return colored;
			}
		});
		callbacks.put(ParameterKeyType.EDITABLE.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				return editableCombo.getValue().equals(Messages.getMessage("Editable.yes"));
			}
		});
		callbacks.put(ParameterKeyType.DATA_FIELD.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element)
			{
				// dataFieldCombo comes from DataFieldCompo; its selected text is turned into the
				// stored value by resolveReference.
				String selection = dataFieldCombo.getValue();
				return resolveReference(selection);
			}
		});
		callbacks.put(ParameterKeyType.VALUE.name(), new Callback<ModelElement, Object>()
		{
			@Override
			public Object call(ModelElement element) 
			{
				// The raw field text is returned as typed; an empty field yields an empty string.
				return valueField.getText();
			}
		});
	}
}
