/*
 * Builds a padding editor with two modes: one spinner that sets all four sides at once, and a row
 * of four narrow spinners for top, right, bottom and left. Every spinner and the checkbox are
 * created through ComponentFactory.createBound against this pane with a padding style property
 * name. The checkbox callback switches which of the two groups is enabled through
 * setPaddingDisabled. refresh must run before any setter, reset or disable method, since it
 * creates the controls those methods use. Subclasses supply getCompoId and the conversion between
 * the spinners and a style in both directions.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public abstract class AbstractPaddingCompo<T extends CssStyle>
    extends PropertiesPane
    implements CssStyleEditor<T> {

  /**
   * Holds the one value for all four sides; setPaddingDisabled(false) enables it and disables the
   * sides row, and true does the reverse.
   */
  protected PropertiesSpinner allPadding;
  /**
   * Bound to the same P_PADDING_ALL property name as allPadding; its callback below decides which
   * spinner group can be edited.
   */
  protected TypedCheckBox allSidesCheck;
  protected PropertiesSpinner topPadding;
  protected PropertiesSpinner rightPadding;
  protected PropertiesSpinner bottomPadding;
  protected PropertiesSpinner leftPadding;
  /**
   * Holds the four side columns so that they can be enabled or disabled as one unit.
   */
  protected HBox sidesBox;

  @Override
  public void refresh() {

    // Two rows stacked 5 px apart: the label, the all-sides spinner and the checkbox on top, and
    // the four side spinners below.
    VBox container = ComponentFactory.create(VBox.class);
    container.setSpacing(5);
    container.setAlignment(Pos.TOP_LEFT);
    getChildren().add(container);

    HBox allSidesLayout = ComponentFactory.create(HBox.class);
    allSidesLayout.setSpacing(10);
    allSidesLayout.setAlignment(Pos.CENTER_LEFT);
    container.getChildren().add(allSidesLayout);

    PLabel paddingLabel = ComponentFactory.create(PLabel.class);
    paddingLabel.setText(Messages.getMessage("PaddingCompo.label"));
    paddingLabel.setPrefWidth(55);
    allSidesLayout.getChildren().add(paddingLabel);

    allPadding =
        ComponentFactory.createBound(
            PropertiesSpinner.class, this, StyleProperty.P_PADDING_ALL.getPropertyName());
    allPadding.setPrefWidth(65);
    // The name entry is the compo id plus a fixed suffix, so the same spinner gets a different
    // name in each subclass.
    allPadding.getProperties().put("name", getCompoId() + ".allPaddingValue");
    allSidesLayout.getChildren().add(allPadding);

    // When the checkbox changes, setPaddingDisabled is called with the inverse of the new state. A
    // checked box also seeds the all-sides spinner from the top value. The casts expect newValue
    // to be a non-null Boolean.
    allSidesCheck =
        ComponentFactory.createBound(
            TypedCheckBox.class,
            this,
            StyleProperty.P_PADDING_ALL.getPropertyName(),
            (model, propertyName, oldValue, newValue, customObject) -> {
              setEnabled(false);
              // Example: checking the box calls setPaddingDisabled(false), which enables
              // allPadding, disables the sides row and moves focus off any side spinner;
              // unchecking enables the sides and disables allPadding.
              setPaddingDisabled(!(Boolean) newValue);
              if ((Boolean) newValue) allPadding.setNullableValue(topPadding.getValue());
              setEnabled(true);
              // Forward the change only if the sides do not already share one value (none, while a style fills
              // the emptied spinners).
              if (!Objects.equals(topPadding.getValue(), leftPadding.getValue())
                  || !Objects.equals(topPadding.getValue(), rightPadding.getValue())
                  || !Objects.equals(topPadding.getValue(), bottomPadding.getValue()))
                model.firePropertyChange(propertyName, oldValue, newValue, customObject);
            });
    allSidesCheck.setText("All sides");
    allSidesLayout.getChildren().add(allSidesCheck);

    sidesBox = ComponentFactory.create(HBox.class);
    sidesBox.setSpacing(1);
    sidesBox.setAlignment(Pos.CENTER_LEFT);
    // The 65 px left margin equals the 55 px label width plus the 10 px row spacing, so the side
    // spinners start directly under the all-sides spinner.
    VBox.setMargin(sidesBox, new Insets(0, 0, 0, 65));
    container.getChildren().add(sidesBox);

    int spinnerWidth = 35;
    int vboxesSpacing = 4;

    VBox topSide = ComponentFactory.create(VBox.class);
    topSide.setSpacing(vboxesSpacing);
    topSide.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(topSide);

    topPadding =
        ComponentFactory.createBound(
            PropertiesSpinner.class, this, StyleProperty.P_PADDING_TOP_PADDING.getPropertyName());
    topPadding.setPrefWidth(spinnerWidth);
    // Arrows are hidden on each 35 px side spinner, while allPadding keeps its arrows at 65 px.
    topPadding.setArrowsVisible(false);
    topPadding.getProperties().put("name", getCompoId() + ".topEntry");
    topSide.getChildren().add(topPadding);

    PLabel topLabel = ComponentFactory.create(PLabel.class);
    topLabel.setText("T");
    topLabel.getStyleClass().add("font-small");
    topSide.getChildren().add(topLabel);

    VBox rightSide = ComponentFactory.create(VBox.class);
    rightSide.setSpacing(vboxesSpacing);
    rightSide.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(rightSide);

    rightPadding =
        ComponentFactory.createBound(
            PropertiesSpinner.class, this, StyleProperty.P_PADDING_RIGHT_PADDING.getPropertyName());
    rightPadding.setPrefWidth(spinnerWidth);
    rightPadding.setArrowsVisible(false);
    rightPadding.getProperties().put("name", getCompoId() + ".rightEntry");
    rightSide.getChildren().add(rightPadding);

    PLabel rightLabel = ComponentFactory.create(PLabel.class);
    rightLabel.setText("R");
    rightLabel.getStyleClass().add("font-small");
    rightSide.getChildren().add(rightLabel);

    VBox bottomSide = ComponentFactory.create(VBox.class);
    bottomSide.setSpacing(vboxesSpacing);
    bottomSide.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(bottomSide);

    bottomPadding =
        ComponentFactory.createBound(
            PropertiesSpinner.class, this, StyleProperty.P_PADDING_BOTTOM_PADDING.getPropertyName());
    bottomPadding.setPrefWidth(spinnerWidth);
    bottomPadding.setArrowsVisible(false);
    bottomPadding.getProperties().put("name", getCompoId() + ".bottomEntry");
    bottomSide.getChildren().add(bottomPadding);

    PLabel bottomLabel = ComponentFactory.create(PLabel.class);
    bottomLabel.setText("B");
    bottomLabel.getStyleClass().add("font-small");
    bottomSide.getChildren().add(bottomLabel);

    VBox leftSide = ComponentFactory.create(VBox.class);
    leftSide.setSpacing(vboxesSpacing);
    leftSide.setAlignment(Pos.TOP_CENTER);
    sidesBox.getChildren().add(leftSide);

    leftPadding =
        ComponentFactory.createBound(
            PropertiesSpinner.class, this, StyleProperty.P_PADDING_LEFT_PADDING.getPropertyName());
    leftPadding.setPrefWidth(spinnerWidth);
    leftPadding.setArrowsVisible(false);
    leftPadding.getProperties().put("name", getCompoId() + ".leftEntry");
    leftSide.getChildren().add(leftPadding);

    PLabel leftLabel = ComponentFactory.create(PLabel.class);
    leftLabel.setText("L");
    leftLabel.getStyleClass().add("font-small");
    leftSide.getChildren().add(leftLabel);

    // Starts in the all-sides layout, with allPadding enabled and the sides row disabled; the
    // checkbox selection is not set here.
    setPaddingDisabled(false);
  }

  /**
   * Each side setter writes only its own spinner and leaves the checkbox and the enabled state
   * unchanged.
   */
  public void setTopPadding(int value) {
    topPadding.setIntValue(value);
  }

  public void setBottomPadding(int value) {
    bottomPadding.setIntValue(value);
  }

  public void setLeftPadding(int value) {
    leftPadding.setIntValue(value);
  }

  public void setRightPadding(int value) {
    rightPadding.setIntValue(value);
  }

  /**
   * Writes the all-sides spinner, then each side through the overridable setters. For example, 8
   * sets allPadding, top, bottom, left and right all to 8.
   */
  public void setAllPadding(int value) {
    allPadding.setIntValue(value);
    setTopPadding(value);
    setBottomPadding(value);
    setLeftPadding(value);
    setRightPadding(value);
  }

  /**
   * Applies the flag to the all-sides spinner and its inverse to the sides row. When re-enabling,
   * focus held by any side spinner moves to allPadding.
   */
  protected void setPaddingDisabled(boolean value) {
    allPadding.setDisable(value);
    sidesBox.setDisable(!value);
    if (!value) {
      if (topPadding.isFocused()
          || rightPadding.isFocused()
          || bottomPadding.isFocused()
          || leftPadding.isFocused()) {
        allPadding.requestFocus();
      }
    }
  }

  /**
   * Unlike setPaddingDisabled, this also disables the checkbox. It uses plain setDisable on the sides row
   * and leaves focus alone.
   */
  public void setSidesDisabled(boolean disabled) {
    allPadding.setDisable(disabled);
    allSidesCheck.setDisable(disabled);
    sidesBox.setDisable(disabled);
  }

  /**
   * Resets the five spinners only; the checkbox selection and which group is enabled stay as they
   * were.
   */
  public void resetEntries() {
    allPadding.resetValue();
    topPadding.resetValue();
    rightPadding.resetValue();
    bottomPadding.resetValue();
    leftPadding.resetValue();
  }

  /**
   * Used as the prefix of each spinner's name entry and is read while refresh builds the controls.
   */
  protected abstract String getCompoId();
}
