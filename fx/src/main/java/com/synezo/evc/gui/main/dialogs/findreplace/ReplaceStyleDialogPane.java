/*
 * Lets the user replace one style property. A selector chooses font family, font size, color, font
 * color or background color, and only the matching old-value controls in the find row and
 * new-value controls in the replace row are shown. createEmptyData maps the selector text back to
 * a StylePropertySelection and adds only that property's old and new values to the base
 * parameters. Changing any old value disables the action buttons and resets the results label to
 * its initial text. postBuild sets the font-family default, and through the selector listener that
 * runs the first visibility update.
 */
package com.synezo.evc.gui.main.dialogs.findreplace;

import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.controls.FontComboController;
import com.synezo.evc.gui.main.editor.ui.controls.FontListItem2;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.findreplace.StylePropertySelection;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.font.FontFamilyCombo;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class ReplaceStyleDialogPane extends AbstractReplaceDialogPane {

  private final String resourcePrefix = "ReplaceStyleInDialogPane.";

  private PComboBox<String> oldSizeCombo;
  private PComboBox<String> newSizeCombo;

  /**
   * Raw combo holding the localized texts of StylePropertySelection; wherever its value is read,
   * findSelection turns it back into the enum.
   */
  private PComboBox styleSelector;

  private FontFamilyCombo oldFontFamilyCombo;
  private FontFamilyCombo newFontFamilyCombo;

  private ImageComboBox<FontListItem2> oldFontStyleCombo;
  private ImageComboBox<FontListItem2> newFontStyleCombo;

  private GradientColorCombo oldColorPicker;
  private GradientColorCombo newColorPicker;

  private GradientColorCombo oldBackgroundPicker;
  private GradientColorCombo newBackgroundPicker;

  private GradientColorCombo oldFontColorPicker;
  private GradientColorCombo newFontColorPicker;

  private FontComboController oldFontStylePicker;
  private FontComboController newFontStylePicker;


  @Override
  public OperationParameters createEmptyData() {
    OperationParameters parameters = super.createEmptyData();

    // The same selection decides which pickers are read below. The three colour cases all write
    // the OLD_COLOR, OLD_REF, NEW_COLOR and NEW_REF keys, each pair being a picker's paint and its
    // linked uuid, so only STYLE_PROPERTY tells them apart. The font-family case sends the
    // selected font faces of both controllers, and the size case sends the raw combo strings.
    parameters.put(ParameterKeyType.STYLE_PROPERTY.name(), findSelection((String)styleSelector.getValue()));

    StylePropertySelection selection = findSelection((String)styleSelector.getValue());

    switch (selection) {
      case COLOR:
        parameters.put(ParameterKeyType.OLD_COLOR.name(), oldColorPicker.getPaint());
        parameters.put(ParameterKeyType.OLD_REF.name(), oldColorPicker.getLinkedUuid());
        parameters.put(ParameterKeyType.NEW_COLOR.name(), newColorPicker.getPaint());
        parameters.put(ParameterKeyType.NEW_REF.name(), newColorPicker.getLinkedUuid());
        //Color parameters
        break;
      case FONT_COLOR:
        parameters.put(ParameterKeyType.OLD_COLOR.name(), oldFontColorPicker.getPaint());
        parameters.put(ParameterKeyType.OLD_REF.name(), oldFontColorPicker.getLinkedUuid());
        parameters.put(ParameterKeyType.NEW_COLOR.name(), newFontColorPicker.getPaint());
        parameters.put(ParameterKeyType.NEW_REF.name(), newFontColorPicker.getLinkedUuid());
        break;
      case BACKGROUND_COLOR:
        parameters.put(ParameterKeyType.OLD_COLOR.name(), oldBackgroundPicker.getPaint());
        parameters.put(ParameterKeyType.OLD_REF.name(), oldBackgroundPicker.getLinkedUuid());
        parameters.put(ParameterKeyType.NEW_COLOR.name(), newBackgroundPicker.getPaint());
        parameters.put(ParameterKeyType.NEW_REF.name(), newBackgroundPicker.getLinkedUuid());
        //Background color parameters
        break;
      case FONT_FAMILY:
        //Font parameters
        parameters.put(ParameterKeyType.OLD_FONT_STYLE.name(), oldFontStylePicker.getSelectedFontFace());
        newFontStylePicker.getSelectedFontFace();
        parameters.put(ParameterKeyType.NEW_FONT_STYLE.name(), newFontStylePicker.getSelectedFontFace());
        break;
      case FONT_SIZE:
        //Font size parameters
        parameters.put(ParameterKeyType.OLD_SIZE.name(), oldSizeCombo.getValue());
        parameters.put(ParameterKeyType.NEW_SIZE.name(), newSizeCombo.getValue());
        break;
    }

    return parameters;
  }

  private List buildStyleItems() {
    // Each key is localized in getListTexts order, and findSelection maps these same localized
    // texts back to the enum.
    List<String> keys = StylePropertySelection.getListTexts();
    List<String> msgs = new ArrayList<>();

    for (String key : keys) {
      msgs.add(Messages.getMessage(key));
    }

    return FXCollections.observableList(msgs);
  }

  private StylePropertySelection findSelection(String selectionText) {
    // The displayed text is compared with the localized text of each enum value in declaration
    // order, and the first equal one is returned. A null or unknown text, such as the empty
    // selector before postBuild sets it, yields FONT_FAMILY.
    for (StylePropertySelection selection : StylePropertySelection.values()) {
      if (Messages.getMessage(selection.getText()).equals(selectionText)) {
        return selection;
      }
    }

    return StylePropertySelection.FONT_FAMILY;
  }

  @Override
  public PGridPane addGridPane(VBox container) {
    PGridPane buttonsGrid = super.addGridPane(container);

    findFieldBox.setSpacing(10);

    styleSelector = ControlFactory.createNode(PComboBox.class);
    styleSelector.setPrefWidth(140);
    styleSelector.getItems().setAll(buildStyleItems());
    // Every change of the selected property reruns updateVisibility; this is how the default set
    // in postBuild first hides the unrelated controls.
    styleSelector.valueProperty().addListener((InvalidationListener) o -> updateVisibility());

    oldFontFamilyCombo = ControlFactory.createNode(FontFamilyCombo.class);
    // Only the find-side family combo hides its filters and only the find-side controller shows
    // missing fonts; the replace side sets neither.
    oldFontFamilyCombo.setShowFilters(false);

    oldFontStyleCombo = ControlFactory.createNode(ImageComboBox.class);

    oldFontStylePicker = new FontComboController();
    oldFontStylePicker.setShowMissingFonts(true);
    oldFontStylePicker.initialize(oldFontFamilyCombo, oldFontStyleCombo);

    oldSizeCombo = ControlFactory.createNode(PComboBox.class);

    oldColorPicker = ControlFactory.createNode(GradientColorCombo.class);
    oldFontColorPicker = ControlFactory.createNode(GradientColorCombo.class);
    oldBackgroundPicker = ControlFactory.createNode(GradientColorCombo.class);

    oldColorPicker.create(6);
    oldFontColorPicker.create(2);
    oldBackgroundPicker.create(6);

    // Expects the font controller to be initialized with its combos already
    configureStyleRow(oldFontStylePicker, oldSizeCombo, oldColorPicker, oldFontColorPicker, oldBackgroundPicker);

    oldFontFamilyCombo.setPrefWidth(120);

    findFieldBox.setPrefHeight(oldColorPicker.getHeight());

    findFieldBox.getChildren()
      .addAll(styleSelector, oldFontFamilyCombo, oldFontStyleCombo,
        oldSizeCombo, oldColorPicker, oldFontColorPicker, oldBackgroundPicker);

    // These listeners are added after configureStyleRow, so the Arial, size and white defaults set
    // there do not disable the buttons. After that, any change to an old-side value disables them
    // and resets the results label, while changes to the new-side values do neither.
    oldFontFamilyCombo.familyProperty().addListener((observable, oldValue, newValue) -> {
      this.setButtonsDisabled(true);
      this.resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
    });

    oldFontStyleCombo
      .valueProperty()
      .addListener((observable -> {
        this.setButtonsDisabled(true);
        this.resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
      }));

    oldSizeCombo
      .valueProperty()
      .addListener((observable -> {
        this.setButtonsDisabled(true);
        this.resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
      }));

    oldColorPicker
      .paintProperty()
      .addListener(observable -> {
        this.setButtonsDisabled(true);
        this.resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
      });

    oldBackgroundPicker
      .paintProperty()
      .addListener(observable -> {
        this.setButtonsDisabled(true);
        this.resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
      });

    oldFontColorPicker
      .paintProperty()
      .addListener(observable -> {
        this.setButtonsDisabled(true);
        this.resultsLabel.setText(Messages.getMessage("AbstractReplaceDialogPane.results"));
      });

    replaceFieldBox.setSpacing(10);

    // The replace row repeats the find row's setup without the selector, the filter and
    // missing-font settings and the change listeners, and its colour picker is created with 2
    // instead of 6.
    newFontFamilyCombo = ControlFactory.createNode(FontFamilyCombo.class);

    newFontStyleCombo = ControlFactory.createNode(ImageComboBox.class);

    newFontStylePicker = new FontComboController();
    newFontStylePicker.initialize(newFontFamilyCombo, newFontStyleCombo);

    newSizeCombo = ControlFactory.createNode(PComboBox.class);

    newColorPicker = ControlFactory.createNode(GradientColorCombo.class);
    newFontColorPicker = ControlFactory.createNode(GradientColorCombo.class);
    newBackgroundPicker = ControlFactory.createNode(GradientColorCombo.class);

    newColorPicker.create(2);
    newFontColorPicker.create(2);
    newBackgroundPicker.create(6);

    // Expects the font controller to be initialized with its combos already
    configureStyleRow(newFontStylePicker, newSizeCombo, newColorPicker, newFontColorPicker, newBackgroundPicker);

    newFontFamilyCombo.setPrefWidth(138);

    replaceFieldBox.setPrefHeight(newColorPicker.getHeight());

    replaceFieldBox.getChildren().addAll(newFontFamilyCombo, newFontStyleCombo,
      newSizeCombo, newColorPicker, newFontColorPicker, newBackgroundPicker);

    return buttonsGrid;
  }

  /**
   * Sets up one row's font, size and colour controls and is called for both rows, despite the old
   * prefix on the parameter names. Family and filter changes on the family combo are forwarded to
   * the controller, the family list is refreshed, and Arial Regular is selected as the starting
   * font.
   */
  private void configureStyleRow(FontComboController fontController, PComboBox sizeCombo,
                                 GradientColorCombo oldColorPicker, GradientColorCombo oldFontColorPicker,
                                 GradientColorCombo oldBackgroundPicker) {

    //region FONTSTYLECOMBO LISTENERS
    fontController.getFamilyCombo()
      .familyProperty()
      .addListener((observable, oldValue, newValue) -> fontController.onFamilySelected(oldValue, newValue));

    fontController.getFamilyCombo()
      .filterTypeProperty()
      .addListener((observable, oldValue, newValue) -> fontController.onFilterChanged(oldValue, newValue));
    //endregion

    //region FONTSTYLECOMBO STYLING
    String currentTheme = "Arial";
    String regular = "Regular";
    fontController.refreshFamilies();
    fontController.selectFamily(currentTheme);
    fontController.selectFont(currentTheme, regular);

    fontController.getFontCombo().setPrefWidth(80);
    //endregion

    //region FONTSIZE PComboBox
    sizeCombo.getItems().addAll(ThreadUtils.getFontSizes());
    // The default is the fourth entry of getFontSizes, so that list needs at least four sizes. It
    // is set before the validating listener is added and is therefore not checked.
    sizeCombo.setValue(ThreadUtils.getFontSizes().get(3));

    sizeCombo.setEditable(true);

    // Only sizes of at least 1 are accepted; anything else restores the previous value
    sizeCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
      try {
        float val = Float.parseFloat((String) newValue);

        if (val >= 1) {
          sizeCombo.getEditor().setText((String) newValue);
        } else {
          sizeCombo.getEditor().setText((String) oldValue);
          sizeCombo.setValue(oldValue);
        }
      } catch (Exception e) {
        sizeCombo.getEditor().setText((String) oldValue);
        sizeCombo.setValue(oldValue);
      }
    });
    //endregion

    //region COLOR COMBOS
    oldColorPicker.setColor(Color.valueOf("white"));
    oldFontColorPicker.setColor(Color.valueOf("white"));
    oldBackgroundPicker.setColor(Color.valueOf("white"));
    //endregion
  }


  @Override
  protected void postBuild() {
    super.postBuild();
    // The base postBuild runs first. Setting the selector to the localized font-family text then
    // fires updateVisibility, so font family is the property shown at start.
    this.styleSelector.setValue(Messages.getMessage(StylePropertySelection.FONT_FAMILY.getText()));
  }

  private void updateVisibility() {
    // For each control the same test drives both managed and visible, so only the selected
    // property's controls appear, in both rows. Font family shows the family and style combos, and
    // each other property shows one control per row. The selector itself is never hidden.
    StylePropertySelection selection = findSelection((String)styleSelector.getValue());

    // Hidden controls are also unmanaged so they take no layout space
    oldFontFamilyCombo.setManaged(selection == StylePropertySelection.FONT_FAMILY);
    oldFontFamilyCombo.setVisible(selection == StylePropertySelection.FONT_FAMILY);

    newFontFamilyCombo.setManaged(selection == StylePropertySelection.FONT_FAMILY);
    newFontFamilyCombo.setVisible(selection == StylePropertySelection.FONT_FAMILY);

    oldFontStyleCombo.setManaged(selection == StylePropertySelection.FONT_FAMILY);
    oldFontStyleCombo.setVisible(selection == StylePropertySelection.FONT_FAMILY);

    newFontStyleCombo.setManaged(selection == StylePropertySelection.FONT_FAMILY);
    newFontStyleCombo.setVisible(selection == StylePropertySelection.FONT_FAMILY);

    oldSizeCombo.setManaged(selection == StylePropertySelection.FONT_SIZE);
    oldSizeCombo.setVisible(selection == StylePropertySelection.FONT_SIZE);
    newSizeCombo.setManaged(selection == StylePropertySelection.FONT_SIZE);
    newSizeCombo.setVisible(selection == StylePropertySelection.FONT_SIZE);

    oldColorPicker.setManaged(selection == StylePropertySelection.COLOR);
    oldColorPicker.setVisible(selection == StylePropertySelection.COLOR);
    newColorPicker.setManaged(selection == StylePropertySelection.COLOR);
    newColorPicker.setVisible(selection == StylePropertySelection.COLOR);

    oldBackgroundPicker.setManaged(selection == StylePropertySelection.BACKGROUND_COLOR);
    oldBackgroundPicker.setVisible(selection == StylePropertySelection.BACKGROUND_COLOR);
    newBackgroundPicker.setManaged(selection == StylePropertySelection.BACKGROUND_COLOR);
    newBackgroundPicker.setVisible(selection == StylePropertySelection.BACKGROUND_COLOR);

    oldFontColorPicker.setManaged(selection == StylePropertySelection.FONT_COLOR);
    oldFontColorPicker.setVisible(selection == StylePropertySelection.FONT_COLOR);
    newFontColorPicker.setManaged(selection == StylePropertySelection.FONT_COLOR);
    newFontColorPicker.setVisible(selection == StylePropertySelection.FONT_COLOR);
  }
}
