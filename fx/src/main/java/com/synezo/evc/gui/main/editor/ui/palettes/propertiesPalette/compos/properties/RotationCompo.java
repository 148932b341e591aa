/*
 * Edits a RotationStyle's angle through a single spinner limited to 0–360 degrees. onStyleChanged
 * wraps the incoming angle into that range and shows it as a whole number. getStyles wraps the
 * spinner value in a new RotationStyle. refresh must run first, because it creates the spinner the
 * other methods use.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.SpinnerPropertyEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class RotationCompo extends PropertiesPane implements CssStyleEditor<RotationStyle> {
	private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RotationCompo";

	private static final int MAX_ANGLE = 360;
	private static final int MIN_ANGLE = 0;

	/**
	 * Holds the last angle received by onStyleChanged, after wrapping; getStyles reads the
	 * spinner, not this field.
	 */
	protected double angle;

	protected SpinnerPropertyEditor angleSpinner;

	@Override
	public void refresh() {
		HBox hbox = ComponentFactory.create(HBox.class);
		hbox.setSpacing(10);
		hbox.setAlignment(Pos.CENTER_LEFT);
		getChildren().add(hbox);

		PLabel angleSpinnerLabel = ComponentFactory.create(PLabel.class);
		angleSpinnerLabel.setText(Messages.getMessage("RotationCompo.label"));
		angleSpinnerLabel.setPrefWidth(55);

		angleSpinner = ComponentFactory.createBound(SpinnerPropertyEditor.class, this, StyleProperty.P_ANGLE.getPropertyName());
		angleSpinner.setMax(MAX_ANGLE);
		angleSpinner.setMin(MIN_ANGLE);
		angleSpinner.getSpinner().setUnit("°");
		angleSpinner.getProperties().put("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RotationCompo"
						+ ".rotationAngle");
		// Three characters are enough for the largest allowed value, 360.
		angleSpinner.getSpinner().setMaxLength(3);
		angleSpinner.setCurrentValue(-1);

		hbox.getChildren().addAll(angleSpinnerLabel, angleSpinner);
	}

	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> styles = new ArrayList<>();
		RotationStyle rotationStyle = new RotationStyle();
		rotationStyle.setAngle(angleSpinner.getValue());
		styles.add(rotationStyle);
		return styles;
	}

	@Override
	public void onStyleChanged(RotationStyle rotationStyle, List<ModelElement> widgets) {
		angle = rotationStyle.getAngle();
		// Only angles outside 0–360 are wrapped, and the double modulo keeps negative angles
		// positive: -90 gives ((-90 % 360) + 360) % 360 = 270, and 725 gives (5 + 360) % 360 = 5;
		// 360 itself is kept.
		if (angle > 360 || angle < 0) {
			angle = ((angle % 360) + 360) % 360;
		}
		// The int cast drops the fraction, so 45.7 shows as 45.
		angleSpinner.setCurrentValue(Integer.valueOf((int) angle));
	}

	@Override
	public Class<RotationStyle> getStyleType() {
		return RotationStyle.class;
	}

	public void commitAngle() {
		// Commits the spinner's pending edit; resetField does nothing beyond this.
		angleSpinner.commitEdit();
	}

	public void resetField() {
		commitAngle();
	}
}
