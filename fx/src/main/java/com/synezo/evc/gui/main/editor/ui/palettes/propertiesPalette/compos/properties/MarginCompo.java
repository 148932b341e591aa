/*
 * Edits an element's margin, either as one value for all sides or as four separate top, right,
 * bottom and left spinners. The all-sides checkbox switches between the two modes through
 * setSidesEnabled, which enables and shows the per-side row only in per-side mode. getStyles reads
 * whichever mode is active into a single MarginStyle, and onStyleChanged picks the mode from
 * whether the incoming margin is uniform. onOverrides links each side field both to its own
 * property and to the all-sides property.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Set margin in an element.
 */
public class MarginCompo extends PropertiesPane implements CssStyleEditor<MarginStyle> {

  private static final String ID =
    "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.MarginCompo";
  /**
   * The all-sides spinner and the checkbox are both bound to the all-sides margin property.
   */
  protected PropertiesSpinner allSidesField;
  private TypedCheckBox allSidesCheckbox;
  private PropertiesSpinner topField;
  private PropertiesSpinner rightField;
  private PropertiesSpinner bottomField;
  private PropertiesSpinner leftField;
  private HBox sidesBox;

  @Override
  public void refresh() {
    final VBox container = ComponentFactory.create(VBox.class);
    container.setSpacing(5);
    container.setAlignment(Pos.TOP_LEFT);
    this.getChildren().add(container);

    // Contains first row components
    final HBox allMarginBox = ComponentFactory.create(HBox.class);
    allMarginBox.setSpacing(10);
    allMarginBox.setAlignment(Pos.CENTER_LEFT);
    container.getChildren().add(allMarginBox);

    final PLabel marginLabel = ComponentFactory.create(PLabel.class);
    marginLabel.setText(Messages.getMessage("MarginCompo.label"));
    marginLabel.setPrefWidth(55);
    allMarginBox.getChildren().add(marginLabel);

    // All sides field
    allSidesField = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_MARGIN_ALL.getPropertyName());
    allSidesField.setPrefWidth(65);
    allSidesField.getProperties().put("name", ID + ".allMarginValue");
    allMarginBox.getChildren().add(allSidesField);

    allSidesCheckbox = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_MARGIN_ALL.getPropertyName(),
      (source, propertyName, oldValue, newValue, appState) ->
      {
        setEnabled(false);
        setSidesEnabled(!((Boolean) newValue));

        // Entering all-sides mode starts from the current top value. For example, if top is 8 and
        // the other sides are 0, the all-sides field shows 8.
        if ((Boolean) newValue) {
          allSidesField.setNullableValue(topField.getValue());
        }

        setEnabled(true);

        // The change is re-fired only when the four sides differ. For example, if all sides are 5,
        // toggling the checkbox does not change the resulting margin, so no event is sent.
        if (!Objects.equals(topField.getValue(), leftField.getValue())
          || !Objects.equals(topField.getValue(), rightField.getValue())
          || !Objects.equals(topField.getValue(), bottomField.getValue())) {
          source.firePropertyChange(propertyName, oldValue, newValue, appState);
        }
      });

    allSidesCheckbox.setText("All sides");
    allMarginBox.getChildren().add(allSidesCheckbox);

    // Contains sides components (topField, bottomField, rightField and leftField)
    sidesBox = ComponentFactory.create(HBox.class);
    sidesBox.setSpacing(1);
    sidesBox.setAlignment(Pos.CENTER_LEFT);
    // 65 equals the 55-pixel margin label plus the 10-pixel row spacing, so the side fields start
    // under the all-sides field.
    VBox.setMargin(sidesBox, new Insets(0, 0, 0, 65));
    container.getChildren().add(sidesBox);

    final int fieldWidth = 35; // Width of each individual field (one for each side)
    final int containerSpacing = 4; // Separation between individual field and label below it

    // region top field
    final VBox topBox = ComponentFactory.create(VBox.class);
    topBox.setSpacing(containerSpacing);
    topBox.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(topBox);

    topField = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_MARGIN_TOP.getPropertyName());
    topField.setPrefWidth(fieldWidth);
    topField.setDisable(true);
    topField.getProperties().put("name", ID + ".topEntry");
    topBox.getChildren().add(topField);

    final PLabel topLabel = ComponentFactory.create(PLabel.class);
    topLabel.setText("T");
    topLabel.getStyleClass().add("font-small");
    topBox.getChildren().add(topLabel);

    // endregion
    // region right field
    final VBox rightBox = ComponentFactory.create(VBox.class);
    rightBox.setSpacing(containerSpacing);
    rightBox.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(rightBox);

    rightField = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_MARGIN_RIGHT.getPropertyName());
    rightField.setPrefWidth(fieldWidth);
    rightField.setDisable(true);
    rightField.getProperties().put("name", ID + ".rightEntry");
    rightBox.getChildren().add(rightField);

    final PLabel rightLabel = ComponentFactory.create(PLabel.class);
    rightLabel.setText("R");
    rightLabel.getStyleClass().add("font-small");
    rightBox.getChildren().add(rightLabel);

    // endregion
    // region bottom field
    final VBox bottomBox = ComponentFactory.create(VBox.class);
    bottomBox.setSpacing(containerSpacing);
    bottomBox.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(bottomBox);

    bottomField = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_MARGIN_BOTTOM.getPropertyName());
    bottomField.setPrefWidth(fieldWidth);
    bottomField.setDisable(true);
    bottomField.getProperties().put("name", ID + ".bottomEntry");
    bottomBox.getChildren().add(bottomField);

    final PLabel bottomLabel = ComponentFactory.create(PLabel.class);
    bottomLabel.setText("B");
    bottomLabel.getStyleClass().add("font-small");
    bottomBox.getChildren().add(bottomLabel);

    // endregion
    // region left field
    final VBox leftBox = ComponentFactory.create(VBox.class);
    leftBox.setSpacing(containerSpacing);
    leftBox.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(leftBox);

    leftField = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_MARGIN_LEFT.getPropertyName());
    leftField.setPrefWidth(fieldWidth);
    leftField.setDisable(true);
    leftField.getProperties().put("name", ID + ".leftEntry");
    leftBox.getChildren().add(leftField);

    final PLabel leftLabel = ComponentFactory.create(PLabel.class);
    leftLabel.setText("L");
    leftLabel.getStyleClass().add("font-small");
    leftBox.getChildren().add(leftLabel);

    // endregion
    // Hide the sides fields
    setSidesEnabled(false);
  }

  /**
   * In all-sides mode the one value is copied to all four sides, and any values left in the side
   * fields are ignored. Otherwise each side is read from its own field.
   */
  @Override
  public List<CssStyle> getStyles() {
    final List<CssStyle> ans = new ArrayList<>();
    final MarginStyle marginStyle = new MarginStyle();

    if (allSidesCheckbox.isSelected()) {
      marginStyle.setTop(allSidesField.getIntValue().intValue());
      marginStyle.setLeft(allSidesField.getIntValue().intValue());
      marginStyle.setBottom(allSidesField.getIntValue().intValue());
      marginStyle.setRight(allSidesField.getIntValue().intValue());
    } else {
      marginStyle.setTop(topField.getIntValue().intValue());
      marginStyle.setLeft(leftField.getIntValue().intValue());
      marginStyle.setBottom(bottomField.getIntValue().intValue());
      marginStyle.setRight(rightField.getIntValue().intValue());
    }

    ans.add(marginStyle);

    return ans;
  }

  public void setTopValue(int size) {
    topField.setIntValue(size);
  }

  public void setBottomValue(int size) {
    bottomField.setIntValue(size);
  }

  public void setLeftValue(int size) {
    leftField.setIntValue(size);
  }

  public void setRightValue(int size) {
    rightField.setIntValue(size);
  }

  /**
   * Sets the all-sides field and each side field to the same size, so switching modes later shows
   * consistent values.
   */
  public void setAllValues(int size) {
    allSidesField.setIntValue(size);
    setTopValue(size);
    setBottomValue(size);
    setLeftValue(size);
    setRightValue(size);
  }

  @Override
  public void onStyleChanged(MarginStyle margin, List<ModelElement> items) {
    // A uniform margin is loaded into every field from its top value. A non-uniform margin
    // switches to per-side mode and loads each side separately.
    if (margin.isUniform()) {
      allSidesCheckbox.selectedProperty().set(true);
      setSidesEnabled(false);

      setAllValues(margin.getTop());
    } else {
      allSidesCheckbox.selectedProperty().set(false);
      setSidesEnabled(true);

      setTopValue(margin.getTop());
      setBottomValue(margin.getBottom());
      setLeftValue(margin.getLeft());
      setRightValue(margin.getRight());
    }

    updateFromItems(items);
  }

  /**
   * true means per-side mode: the side fields are enabled and their row is shown, while the
   * all-sides field is disabled. false does the reverse.
   */
  private void setSidesEnabled(boolean value) {
    allSidesField.setDisable(value);
    allSidesField.setSpinnerEnabled(value);
    topField.setDisable(!value);
    rightField.setDisable(!value);
    bottomField.setDisable(!value);
    leftField.setDisable(!value);

    // Show the sides fields only when they are enabled
    sidesBox.setVisible(value);
    sidesBox.setManaged(value);

    // A side field that is about to be hidden can still hold focus, so focus is moved to the
    // all-sides field.
    if (!value && (topField.isFocused() || rightField.isFocused()
      || bottomField.isFocused() || leftField.isFocused())) {
      // move focus to allSidesField
      allSidesField.requestFocus();
    }
  }

  @Override
  public Class<MarginStyle> getStyleType() {
    return MarginStyle.class;
  }

  public void resetFields() {
    allSidesField.resetValue();
    topField.resetValue();
    rightField.resetValue();
    bottomField.resetValue();
    leftField.resetValue();
  }

  /**
   * Each side field is checked against its own property and the all-sides property, because either
   * can set that side. The all-sides field is checked only against its own property.
   */
  @Override
  public void onOverrides(List<LocalizedProperty> gl) {
    applyOverrideIfShared(allSidesField, gl, Arrays.asList(StyleProperty.P_MARGIN_ALL));

    applyOverrideIfShared(topField, gl, Arrays.asList(StyleProperty.P_MARGIN_TOP, StyleProperty.P_MARGIN_ALL));
    applyOverrideIfShared(rightField, gl, Arrays.asList(StyleProperty.P_MARGIN_RIGHT, StyleProperty.P_MARGIN_ALL));
    applyOverrideIfShared(bottomField, gl, Arrays.asList(StyleProperty.P_MARGIN_BOTTOM, StyleProperty.P_MARGIN_ALL));
    applyOverrideIfShared(leftField, gl, Arrays.asList(StyleProperty.P_MARGIN_LEFT, StyleProperty.P_MARGIN_ALL));
  }
}
