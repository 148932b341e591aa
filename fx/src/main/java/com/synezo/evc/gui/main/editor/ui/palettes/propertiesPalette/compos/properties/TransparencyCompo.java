/*
 * Edits an element's opacity as a percentage from 0 to 100, while the stored style holds
 * transparency. getStyles and onStyleChanged convert between the two as 100 minus the value, so a
 * field showing 80 gives transparency 20, and a transparency of 20 shows 80 again.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.SpinnerPropertyEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class TransparencyCompo extends PropertiesPane implements CssStyleEditor<TransparencyStyle> {

  private static final String ID =
    "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo";
  /**
   * Serves both as the spinner's upper limit and as the base of the opacity-to-transparency
   * conversion.
   */
  private static final int MAX_OPACITY = 100;
  private static final int MIN_OPACITY = 0;
  protected SpinnerPropertyEditor opacityField;
  protected PLabel opacityLabel;

  @Override
  public void refresh() {
    final HBox container = ComponentFactory.create(HBox.class);
    container.setSpacing(10);
    container.setAlignment(Pos.CENTER_LEFT);
    this.getChildren().add(container);

    opacityLabel = ComponentFactory.create(PLabel.class);
    opacityLabel.setText(Messages.getMessage("OpacityCompo.label"));
    opacityLabel.setPrefWidth(55);

    opacityField = ComponentFactory.createBound(SpinnerPropertyEditor.class, this, StyleProperty.P_TRANSPARENCY.getPropertyName());
    opacityField.setMax(MAX_OPACITY);
    opacityField.setMin(MIN_OPACITY);
    opacityField.getSpinner().setUnit("%");
    opacityField.getProperties().put("name", ID + ".opacityValue");

    container.getChildren().addAll(opacityLabel, opacityField);
  }

  @Override
  public List<CssStyle> getStyles() {
    final List<CssStyle> ans = new ArrayList<>();
    final TransparencyStyle style = new TransparencyStyle();
    style.setTransparency(MAX_OPACITY - opacityField.getValue().intValue());
    ans.add(style);

    return ans;
  }

  @Override
  public void onStyleChanged(TransparencyStyle opacityStyle, List<ModelElement> items) {
    opacityField.setCurrentValue(MAX_OPACITY - opacityStyle.getTransparency());

    updateFromItems(items);
  }

  /**
   * The override check is applied to the inner spinner, not to the editor that wraps it.
   */
  @Override
  public void onOverrides(List<LocalizedProperty> gl) {
    applyOverrideIfShared(opacityField.getSpinner(), gl, Arrays.asList(StyleProperty.P_TRANSPARENCY));
  }

  @Override
  public Class<TransparencyStyle> getStyleType() {
    return TransparencyStyle.class;
  }

  /**
   * Disables both the label and the field when value is false, and enables both when it is true.
   */
  public void setEnabledState(boolean value) {
    opacityLabel.setDisable(!value);
    opacityField.setDisable(!value);
  }

  /**
   * Commits the spinner's pending edit. It does not set the value to a fixed default.
   */
  public void resetField() {
    opacityField.commitEdit();
  }

}
