/*
 * Edits a SpacingStyle with the shared two-spinner layout, mapping the horizontal spinner to
 * horizontal spacing and the vertical spinner to vertical spacing.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class SpacingCompo extends AbstractSpacingCompo<SpacingStyle> {
  public static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor" +
      ".evcpalette.genericCompos.SpacingCompo";

  @Override
  public List<CssStyle> getStyles() {
    SpacingStyle spacing = new SpacingStyle();
    // The horizontal value goes in boxed, while the vertical one is unboxed with intValue(), which
    // throws if that spinner holds null.
    spacing.setHorizontal(horizontalSpinner.getIntValue());
    spacing.setVertical(verticalSpinner.getIntValue().intValue());
    List<CssStyle> styleList = new ArrayList<>(1);
    styleList.add(spacing);
    return styleList;
  }

  @Override
  public void onStyleChanged(SpacingStyle styleClass, List<ModelElement> siteElementList) {
    // Example: a style with horizontal 6 and vertical 10 sets those spinners and their cached
    // values to 6 and 10.
    setHorizontalValue(styleClass.getHorizontal());
    setVerticalValue(styleClass.getVertical());
  }

  @Override
  public Class<SpacingStyle> getStyleType() {
    return SpacingStyle.class;
  }

  @Override
  protected String getCompoId() {
    return ID;
  }
  /**
   * Returns the same name that createBound uses in the parent, so applyTo gets the property each
   * spinner was bound with.
   */
  @Override
  protected String getHorizontalPropertyName() {
    return StyleProperty.P_SPACING_HORIZONTAL.getPropertyName();
  }

  @Override
  protected String getVerticalPropertyName() {
    return StyleProperty.P_SPACING_VERTICAL.getPropertyName();
  }
}
