/*
 * Edits an SVG background fill: a check box turns the color on or off, and a gradient color combo
 * picks the color and gradient. refresh builds the controls and must run before the other methods.
 * onStyleChanged loads an SVGBackgroundStyle into them, and getStyles reads them back into one new
 * style. A listener on the check box keeps the combo's disabled state and a click-catching overlay
 * in step, so double clicking the disabled combo turns the color on.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class SvgBackgroundProperties extends PropertiesPane implements CssStyleEditor<SVGBackgroundStyle> {
	private GradientColorCombo colorPicker;
	private PLabel titleLabel;
	private TypedCheckBox disableColorCheckBox;

	private VBox overlay;

	@Override
	public List<CssStyle> getStyles() {
		SVGBackgroundStyle style;
		style = new SVGBackgroundStyle();
		// Despite the field's name, a selected check box means the style has a color.
		style.setHasColor(disableColorCheckBox.isSelected());
		style.setUpdated(true);

		if (disableColorCheckBox.isSelected()) {
			// With a mixed picker, the color and gradient are left unset, so only hasColor is
			// carried by the style.
			if (!colorPicker.isMixed()) {
				style.setColor(FxStyleUtils.toEVCColor((Color) colorPicker.getPaint()));
				style.getFill()
					.setGradient(Application.instance.getGradients()
						.convert(colorPicker.getGradient()));
			}
		} else {
			// With the color off, the fill becomes transparent and its gradient is dropped.
			style.setColor(FxStyleUtils.toEVCColor(Color.TRANSPARENT));
			style.getFill()
				.setGradient(null);
		}

		return Arrays.asList(style);
	}

	@Override
	public void onStyleChanged(SVGBackgroundStyle style, List<ModelElement> selected) {
		if (!style.hasColor()) {
			// Unselecting the check box runs its listener, which disables the combo, but the
			// style's gradient is still loaded into it.
			disableColorCheckBox.setSelected(false);
			colorPicker.setPaint(Color.TRANSPARENT);
			colorPicker.setGradient(
				Application.instance.getGradients().convert(style.getFill().getGradient()));
		} else {
			// Selecting the check box runs its listener, which enables the combo before its paint
			// and gradient are filled in.
			disableColorCheckBox.setSelected(true);
			colorPicker.setPaint(
				FxStyleUtils.toColor(style.getFill()));
			colorPicker.setGradient(
				Application.instance.getGradients()
					.convert(style.getFill()
						.getGradient()));
			if (style.getFill().isMixed()) {
				colorPicker.isMixed();
			}
		}
		updateFromItems(selected);
	}

	@Override
	public void onOverrides(List<LocalizedProperty> combinedKeys) {
		applyOverrideIfShared(disableColorCheckBox, combinedKeys, Arrays.asList(StyleProperty.P_SVG_DISABLE_COLOR));
		applyOverrideIfShared(colorPicker, combinedKeys, Arrays.asList(StyleProperty.P_SVG_BACKGROUND_TYPE));
	}

	@Override
	public Class<SVGBackgroundStyle> getStyleType() {
		return SVGBackgroundStyle.class;
	}

	@Override
	public void refresh() {
		HBox container = ComponentFactory.create(HBox.class);
		container.setAlignment(Pos.CENTER_LEFT);
		container.setSpacing(8);
		getChildren().add(container);

		disableColorCheckBox = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_SVG_DISABLE_COLOR.getPropertyName());
		// Every change of the check box, whether from the user or from code, goes through
		// setColorEnabled.
		disableColorCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				setColorEnabled(newValue);
			}
		});
		container.getChildren().add(disableColorCheckBox);

		//title label
        titleLabel = ComponentFactory.create(PLabel.class);
		titleLabel.setText(Messages.getMessage("SVGBackgroundCompo.label"));
		titleLabel.setPrefWidth(36);
		container.getChildren().add(titleLabel);

		//color picker
		StackPane stack = ComponentFactory.create(StackPane.class);

		// catches double clicks on the disabled color picker to enable it
		overlay = ComponentFactory.create(VBox.class);
		// The overlay starts by catching clicks because the combo starts disabled.
		overlay.setMouseTransparent(false);
		overlay.setOnMouseClicked((event) -> {
			if(event.getClickCount() == 2) {
				enableDisableColor();
			}
		});

		HBox allControls = ComponentFactory.create(HBox.class);
		allControls.setSpacing(10);
		allControls.setAlignment(Pos.CENTER_LEFT);

		colorPicker = ComponentFactory.createBound(GradientColorCombo.class, this, StyleProperty.P_SVG_BACKGROUND_TYPE.getPropertyName());
		colorPicker.setSwatchColumns(8);
		allControls.getChildren().add(colorPicker);

		stack.getChildren().add(allControls);
		// Added after the controls, the overlay sits on top of the combo in the stack and receives
		// clicks first.
		stack.getChildren().add(overlay);
		container.getChildren().add(stack);

		// The selected value may already be false, in which case no change event fires and the
		// listener would not disable the combo, so it is disabled directly.
		disableColorCheckBox.setSelected(false);
		colorPicker.setDisable(true);
	}

	private void setColorEnabled(Boolean enabled) {
		colorPicker.setDisable(!enabled);
		// This is called from the listener with the value the check box already holds, so it fires
		// no second change and cannot loop.
		disableColorCheckBox.setSelected(enabled);
		// Once the color is on, the overlay lets clicks through to the combo; while the color is
		// off, it blocks them.
		overlay.setMouseTransparent(enabled);
	}

	private void enableDisableColor() {
		// Selecting the check box runs its listener, which enables the combo and makes the overlay
		// mouse transparent.
		disableColorCheckBox.setSelected(true);
	}
}
