/*
 * Edits a layout style in the properties palette: a layout type combo, two rows of alignment
 * toggles and the spacing and padding sub-editors, all stacked in one vertical container built by
 * refresh. getStyles merges the combo, the toggles and the first style of each sub-editor into one
 * LayoutStyle, and onStyleChanged pushes a style back into the same controls and then into both
 * sub-editors. Changes made in the sub-editors are fired again from this pane. The initialized
 * flag decides whether a layout type change hides the sub-controls or only disables them, so
 * markInitialized changes how the combo listener reacts.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Layout CSS style aggregator component.
 *
 * Integrates the {@link LayoutPaddingCompo} and {@link LayoutSpacingCompo}
 * components.
 */
@SuppressWarnings("TypeMayBeWeakened")
public class LayoutCompo extends PropertiesPane implements CssStyleEditor<LayoutStyle> {

  public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.LayoutCompo";
  protected PComboBox<LayoutStyle.LayoutType> layoutTypeCombo;
  private ToggleIconButton verticalTopButton;
  private ToggleIconButton verticalCenterButton;
  private ToggleIconButton verticalBottomButton;
  private ToggleIconButton horizontalLeftButton;
  private ToggleIconButton horizontalCenterButton;
  private ToggleIconButton horizontalRightButton;

  private LayoutSpacingCompo spacingCompo;
  private LayoutPaddingCompo paddingCompo;
  private HBox alignBox;

  /**
   * Until markInitialized is called, the combo listener hides or shows the alignment row and both
   * sub-editors. After that it leaves them visible and only enables or disables them.
   */
  private boolean initialized = false;

  /**
   * The combo value is set last because the combo listener added in buildLayoutRow reaches
   * alignBox, spacingCompo and paddingCompo, which exist only after the later build steps. Setting
   * FREE before markInitialized hides those three controls, so a new pane shows only the layout
   * row.
   */
  @Override
  public void refresh() {
    final VBox container = ComponentFactory.create(VBox.class);
    container.setSpacing(10);
    container.setAlignment(Pos.TOP_LEFT);
    this.getChildren().add(container);
    buildLayoutRow(container);
    buildAlignRow(container);
    buildFirstCompo(container);
    buildSecondCompo(container);

    // Set initial values
    layoutTypeCombo.setValue(LayoutStyle.LayoutType.FREE);
  }

  /**
   * @param root - Root of the component.
   */
  private void buildLayoutRow(final Pane root) {
    final HBox box = ComponentFactory.create(HBox.class);
    box.setSpacing(10);
    box.setAlignment(Pos.CENTER_LEFT);
    root.getChildren().add(box);

    final PLabel layoutLabel = ComponentFactory.create(PLabel.class);
    layoutLabel.setText(Messages.getMessage("LayoutCompo.layout"));
    layoutLabel.setPrefWidth(55);

    // The combo is bound to the layout type style property, so a user selection is reported under
    // that property name.
    layoutTypeCombo = ComponentFactory.createBound(PComboBox.class, this,
      StyleProperty.P_LAYOUT_TYPE.getPropertyName());
    layoutTypeCombo.setPrefWidth(140);
    layoutTypeCombo.setEditable(false);
    layoutTypeCombo.getProperties().put("name",
      ID +  ".layoutTypeValue");

    // Offers every LayoutType constant. The converter below shows each one as a localized label.
    layoutTypeCombo.getItems().addAll(LayoutStyle.LayoutType.values());

    layoutTypeCombo.setConverter(new StringConverter<LayoutStyle.LayoutType>() {
      @Override
      public LayoutStyle.LayoutType fromString(final String text) {
        return parseLayoutType(text);
      }

      @Override
      public String toString(final LayoutStyle.LayoutType value) {
        return layoutTypeLabel(value);
      }
    });

    // Layout type ComboBox listener
    layoutTypeCombo.valueProperty().addListener((observable, oldValue, newValue) ->
    {
      // true for any type other than FREE. For example, VERTICAL gives true, which shows or
      // enables the sub-controls, and FREE gives false, which hides or disables them.
      boolean setControlsVisible = !newValue.equals(LayoutStyle.LayoutType.FREE);

      if (!initialized) {
        setSubControlsVisible(setControlsVisible);
      } else {
        setSubControlsDisabled(setControlsVisible);
      }
    });

    box.getChildren().addAll(layoutLabel, layoutTypeCombo);

    final StyledTooltip comboCompoTooltip = ComponentFactory.create(StyledTooltip.class);
    comboCompoTooltip.setText(Messages.getMessage("SpecificPropertiesCompo.18"));
    layoutTypeCombo.setTooltip(comboCompoTooltip);
  }

  /**
   * Uses NodeThemes.setVisibleManaged, so hidden controls are not meant to take up layout space.
   */
  private void setSubControlsVisible(boolean value) {
    NodeThemes.setVisibleManaged(alignBox, value);
    NodeThemes.setVisibleManaged(paddingCompo, value);
    NodeThemes.setVisibleManaged(spacingCompo, value);
  }

  /**
   * The argument means "enabled": true enables the alignment row and both sub-editors, and false
   * disables them.
   */
  private void setSubControlsDisabled(boolean value) {
    alignBox.setDisable(!value);
    spacingCompo.setDisable(!value);
    paddingCompo.setDisable(!value);
  }

  /**
   * Compares the text with the localized vertical and horizontal labels. Any other text, including
   * the free layout label, maps to FREE.
   */
  private LayoutStyle.LayoutType parseLayoutType(final String label) {
    if (label.equals(Messages.getMessage("LayoutCompo.verticalLayout"))) {
      return LayoutStyle.LayoutType.VERTICAL;
    } else if (label.equals(Messages.getMessage("LayoutCompo.horizontalLayout"))) {
      return LayoutStyle.LayoutType.HORIZONTAL;
    }

    return LayoutStyle.LayoutType.FREE;
  }

  /**
   * Inverse of parseLayoutType. FREE and any constant other than HORIZONTAL or VERTICAL fall to
   * the free layout label.
   */
  private String layoutTypeLabel(final LayoutStyle.LayoutType value) {
    switch (value) {
      case HORIZONTAL:
        return Messages.getMessage("LayoutCompo.horizontalLayout");
      case VERTICAL:
        return Messages.getMessage("LayoutCompo.verticalLayout");
      default:
        return Messages.getMessage("LayoutCompo.freeLayout");
    }
  }

  /**
   * @param root Root for this component.
   */
  private void buildAlignRow(final Pane root) {
    alignBox = ComponentFactory.create(HBox.class);
    alignBox.setSpacing(5);
    alignBox.setAlignment(Pos.CENTER_LEFT);
    root.getChildren().add(alignBox);

    final PLabel alignLabel = ComponentFactory.create(PLabel.class);
    alignLabel.setText(Messages.getMessage("LayoutCompo.align"));
    alignLabel.setPrefWidth(65);

    final HBox topBox = ComponentFactory.create(HBox.class);
    topBox.setSpacing(0);
    alignBox.getChildren().addAll(alignLabel, topBox);

    // One ToggleGroup per axis, bound to the vertical alignment property. Within a group, the
    // toggles are top, center and bottom, in that order.
    final ToggleGroup value = ComponentFactory.createBound(ToggleGroup.class,
      this, StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT.getPropertyName());

    verticalTopButton = ComponentFactory.create(ToggleIconButton.class);
    verticalTopButton.getProperties().
      put("name", ID + ".verticalAlignLayoutTop");
    verticalTopButton.setDefaultStyle(ImageResources.ALIGN_LAYOUT_TOP_ICON.name());
    verticalTopButton.setToggleGroup(value);
    verticalTopButton.setIconSize(IconButtonSize.MEDIUM);

    verticalCenterButton = ComponentFactory.create(ToggleIconButton.class);
    verticalCenterButton.getProperties().
      put("name", ID + ".verticalAlignLayoutCenter");
    verticalCenterButton.setDefaultStyle(ImageResources.ALIGN_LAYOUT_CENTER_ICON.name());
    verticalCenterButton.setToggleGroup(value);
    verticalCenterButton.setIconSize(IconButtonSize.MEDIUM);

    verticalBottomButton = ComponentFactory.create(ToggleIconButton.class);
    verticalBottomButton.getProperties().
      put("name", ID + ".verticalAlignLayoutBottom");
    verticalBottomButton.setDefaultStyle(ImageResources.ALIGN_LAYOUT_BOTTOM_ICON.name());
    verticalBottomButton.setToggleGroup(value);
    verticalBottomButton.setIconSize(IconButtonSize.MEDIUM);

    topBox.getChildren().addAll(verticalTopButton, verticalCenterButton, verticalBottomButton);

    final HBox bottomBox = ComponentFactory.create(HBox.class);
    bottomBox.setSpacing(0);
    alignBox.getChildren().add(bottomBox);

    // The second group is bound to the horizontal alignment property and holds left, center and
    // right. The centre button uses the middle icon.
    final ToggleGroup horizontalValue = ComponentFactory.createBound(ToggleGroup.class,
      this, StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT.getPropertyName());

    horizontalLeftButton = ComponentFactory.create(ToggleIconButton.class);
    horizontalLeftButton.getProperties().
      put("name", ID + ".horizontalAlignLayoutLeft");
    horizontalLeftButton.setDefaultStyle(ImageResources.ALIGN_LAYOUT_LEFT_ICON.name());
    horizontalLeftButton.setToggleGroup(horizontalValue);
    horizontalLeftButton.setIconSize(IconButtonSize.MEDIUM);

    horizontalCenterButton = ComponentFactory.create(ToggleIconButton.class);
    horizontalCenterButton.getProperties().
      put("name", ID + ".horizontalAlignLayoutCenter");
    horizontalCenterButton.setDefaultStyle(ImageResources.ALIGN_LAYOUT_MIDDLE_ICON.name());
    horizontalCenterButton.setToggleGroup(horizontalValue);
    horizontalCenterButton.setIconSize(IconButtonSize.MEDIUM);

    horizontalRightButton = ComponentFactory.create(ToggleIconButton.class);
    horizontalRightButton.getProperties().
      put("name", ID + ".horizontalAlignLayoutRight");
    horizontalRightButton.setDefaultStyle(ImageResources.ALIGN_LAYOUT_RIGHT_ICON.name());
    horizontalRightButton.setToggleGroup(horizontalValue);
    horizontalRightButton.setIconSize(IconButtonSize.MEDIUM);

    bottomBox.getChildren().addAll(horizontalLeftButton, horizontalCenterButton, horizontalRightButton);
  }

  /**
   * Fires each change of the spacing and padding components again as a change of this component,
   * with the same name and values.
   */
  private final PropertyChangeListener changeForwarder = new PropertyChangeListener() {
    @Override
    public void handleChange(PropertyChangeEvent event) {
      firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
    }
  };

  /**
   * @param root Root for this component.
   */
  private void buildFirstCompo(final Pane root) {
    // The spacing editor is added under the alignment row. Its changes are re-fired through
    // changeForwarder, so listeners of this pane see them.
    spacingCompo = ComponentFactory.create(LayoutSpacingCompo.class);
    root.getChildren().add(spacingCompo);
    spacingCompo.addListener(changeForwarder);
  }

  /**
   * @param root Root for this component.
   */
  private void buildSecondCompo(final Pane root) {
    // The padding editor is placed below the spacing editor and forwards its changes the same way.
    paddingCompo = ComponentFactory.create(LayoutPaddingCompo.class);
    root.getChildren().add(paddingCompo);
    paddingCompo.addListener(changeForwarder);
  }

  /**
   * Encodes each alignment axis as 1, 2 or 3. For example, a centre horizontal toggle and a bottom
   * vertical toggle give halign 2 and valign 3. If no toggle is selected on an axis, the value
   * stays 1, the same as left or top.
   */
  @Override
  public List getStyles() {
    final LayoutStyle ans = new LayoutStyle();
    ans.setLayoutType(layoutTypeCombo.getValue());

    int halign = 1;
    if (horizontalCenterButton.isSelected()) {
      halign = 2;
    } else if (horizontalRightButton.isSelected()) {
      halign = 3;
    }

    int valign = 1;
    if (verticalCenterButton.isSelected()) {
      valign = 2;
    } else if (verticalBottomButton.isSelected()) {
      valign = 3;
    }
    ans.setHAlignment(halign);
    ans.setVAlignment(valign);

    // Only the first style from each sub-editor is read. Spacing supplies the minor and major
    // spacing, and padding supplies the four padding sides.
    final LayoutStyle spacingStyle = (LayoutStyle) spacingCompo.getStyles().get(0);
    ans.setMinorSpacing(spacingStyle.getMinorSpacing());
    ans.setMajorSpacing(spacingStyle.getMajorSpacing());

    final LayoutStyle paddingStyle = (LayoutStyle) paddingCompo.getStyles().get(0);
    ans.setRightPadding(paddingStyle.getRightPadding());
    ans.setLeftPadding(paddingStyle.getLeftPadding());
    ans.setTopPadding(paddingStyle.getTopPadding());
    ans.setBottomPadding(paddingStyle.getBottomPadding());

    // The result always holds exactly one LayoutStyle.
    final List<LayoutStyle> partialAns = new ArrayList<>(1);
    partialAns.add(ans);

    return partialAns;
  }

  /**
   * Setting the combo value runs its listener, so the type alone decides visibility or enablement
   * before any later step.
   */
  @Override
  public void onStyleChanged(LayoutStyle layout, List<ModelElement> items) {
    layoutTypeCombo.valueProperty().set(layout.getLayoutType());

    // Each button is selected only when the code matches its position. An alignment outside 1..3
    // leaves every button on that axis unselected.
    horizontalLeftButton.setSelected(layout.getHAlignment() == 1);
    horizontalCenterButton.setSelected(layout.getHAlignment() == 2);
    horizontalRightButton.setSelected(layout.getHAlignment() == 3);

    verticalTopButton.setSelected(layout.getVAlignment() == 1);
    verticalCenterButton.setSelected(layout.getVAlignment() == 2);
    verticalBottomButton.setSelected(layout.getVAlignment() == 3);

    // With an empty items list the sub-controls are shown even for FREE, and are then enabled only
    // when the type is not FREE.
    if (items.isEmpty()) {
      setSubControlsVisible(true);
      setSubControlsDisabled(!layoutTypeCombo.getValue().equals(LayoutStyle.LayoutType.FREE));
    }

    // The style and items are passed on, so the spacing and padding editors load their own fields
    // from the same style.
    spacingCompo.onStyleChanged(layout, items);
    paddingCompo.onStyleChanged(layout, items);
  }

  public void setLayoutTypeDisabled(boolean value) {
    layoutTypeCombo.setDisable(value);
  }

  @Override
  public Class<LayoutStyle> getStyleType() {
    return LayoutStyle.class;
  }

  /**
   * Call this once the initial style has been loaded. After it, switching to FREE disables the
   * sub-controls instead of hiding them.
   */
  public void markInitialized() {
    initialized = true;
  }

  /**
   * Clears the entries of both sub-editors. The type combo and the alignment toggles are left
   * unchanged.
   */
  public void resetCompos() {
    spacingCompo.resetEntries();
    paddingCompo.resetEntries();
  }

}
