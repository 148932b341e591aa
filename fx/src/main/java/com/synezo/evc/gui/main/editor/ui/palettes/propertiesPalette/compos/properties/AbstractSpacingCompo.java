/*
 * Builds a spacing editor with two spinners, horizontal and vertical, each stacked over a small
 * caption beside a shared label. Each spinner is created bound to a spacing style property and
 * then applied to the property name the subclass returns, so one layout serves different style
 * types. setHorizontalValue and setVerticalValue keep an int copy of the value in a field
 * alongside the spinner. refresh must run before the other methods, which use the controls it
 * creates.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public abstract class AbstractSpacingCompo<T extends CssStyle>
    extends PropertiesPane
    implements CssStyleEditor<T> {

  protected PropertiesSpinner horizontalSpinner;
  protected PropertiesSpinner verticalSpinner;
  /**
   * In the code here these are written only by setHorizontalValue and setVerticalValue, so the
   * getters return the last value set through those methods.
   */
  protected int horizontalValue;
  protected int verticalValue;
  private VBox hboxy;
  private VBox vboxy;
  protected PLabel hlabel, vlabel;

  @Override
  public void refresh() {
    HBox globalbox = ComponentFactory.create(HBox.class);
    globalbox.setSpacing(10);
    globalbox.setAlignment(Pos.CENTER_LEFT);
    this.getChildren().add(globalbox);

    PLabel element = ComponentFactory.create(PLabel.class);
    element.setText(Messages.getMessage("SpacingCompo.label"));
    HBox.setMargin(element, new Insets(0, 0, 20, 0));
    element.setPrefWidth(55);
    globalbox.getChildren().add(element);

    hboxy = ComponentFactory.create(VBox.class);
    hboxy.setSpacing(3);
    hboxy.setAlignment(Pos.TOP_CENTER);
    globalbox.getChildren().add(hboxy);

    horizontalSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this,
        StyleProperty.P_SPACING_HORIZONTAL.getPropertyName());
    // createBound ties the spinner to P_SPACING_HORIZONTAL, then applyTo attaches it to the
    // subclass's property name; in SpacingCompo both names are the same.
    horizontalSpinner.applyTo(this, this.getHorizontalPropertyName());
    // Caps the value at 10,000,000; the vertical spinner uses the same limit.
    horizontalSpinner.setMaximum(10000000d);
    horizontalSpinner
        .setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
    horizontalSpinner.getProperties().put("name", getCompoId() + ".horizontalSpinner");
    horizontalSpinner.setPrefWidth(68);
    hboxy.getChildren().add(horizontalSpinner);

    hlabel = ComponentFactory.create(PLabel.class);
    hlabel.setText(Messages.getMessage("SpacingCompo.1"));
    hlabel.getStyleClass().add("font-small");
    hboxy.getChildren().add(hlabel);

    vboxy = ComponentFactory.create(VBox.class);
    vboxy.setSpacing(3);
    vboxy.setAlignment(Pos.TOP_CENTER);
    globalbox.getChildren().add(vboxy);

    verticalSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this,
        StyleProperty.P_SPACING_VERTICAL.getPropertyName());
    verticalSpinner.applyTo(this, getVerticalPropertyName());
    verticalSpinner.setMaximum(10000000d);
    verticalSpinner
        .setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
    verticalSpinner.getProperties().put("name", getCompoId() + ".verticalSpinner");
    verticalSpinner.setPrefWidth(68);
    vboxy.getChildren().add(verticalSpinner);
    vlabel = ComponentFactory.create(PLabel.class);
    vlabel.setText(Messages.getMessage("SpacingCompo.0"));
    vlabel.getStyleClass().add("font-small");
    vboxy.getChildren().add(vlabel);
  }

  protected abstract String getHorizontalPropertyName();

  protected abstract String getVerticalPropertyName();

  public int getHorizontalValue() {
    return horizontalValue;
  }

  public int getVerticalValue() {
    return verticalValue;
  }

  public void setHorizontalValue(int horiz) {
    horizontalValue = horiz;
    horizontalSpinner.setIntValue(horiz);
  }

  public void setVerticalValue(int vert) {
    verticalValue = vert;
    verticalSpinner.setIntValue(vert);
  }

  public PropertiesSpinner getHorizontalSpinner() {
    return horizontalSpinner;
  }

  public PropertiesSpinner getVerticalSpinner() {
    return verticalSpinner;
  }

  /**
   * Disables each spinner together with its caption, while the left label stays enabled.
   */
  public void setColumnsDisabled(boolean disabled) {
    hboxy.setDisable(disabled);
    vboxy.setDisable(disabled);
  }

  /**
   * Resets the spinners but not horizontalValue or verticalValue, so the getters keep returning
   * the last values that were set.
   */
  public void resetEntries() {
    horizontalSpinner.resetValue();
    verticalSpinner.resetValue();
  }

  /**
   * Prefix for the spinners' name entries, read during refresh.
   */
  protected abstract String getCompoId();
}
