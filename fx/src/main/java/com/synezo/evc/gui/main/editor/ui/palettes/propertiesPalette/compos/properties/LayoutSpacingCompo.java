/*
 * Edits the spacing of a LayoutStyle with the shared two-spinner layout, mapping the vertical
 * spinner to major spacing and the horizontal spinner to minor spacing.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class LayoutSpacingCompo extends AbstractSpacingCompo<LayoutStyle> {

  public static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor" +
      ".evcpalette.genericCompos.LayoutSpacingCompo";

  @Override
  public List<CssStyle> getStyles() {
    LayoutStyle layoutStyle = new LayoutStyle();
    // Example: horizontal 8 and vertical 12 give minor spacing 8 and major spacing 12;
    // onStyleChanged maps them back the same way.
    layoutStyle.setMajorSpacing(verticalSpinner.getIntValue().intValue());
    layoutStyle.setMinorSpacing(horizontalSpinner.getIntValue().intValue());
    List<CssStyle> styleList = new ArrayList<>(1);
    styleList.add(layoutStyle);
    return styleList;
  }

  @Override
  public void onStyleChanged(LayoutStyle styleClass, List<ModelElement> siteElementList) {
    // The setters also update the cached values that getHorizontalValue and getVerticalValue
    // return.
    setHorizontalValue(styleClass.getMinorSpacing());
    setVerticalValue(styleClass.getMajorSpacing());
  }

  @Override
  public Class<LayoutStyle> getStyleType() {
    return LayoutStyle.class;
  }

  @Override
  protected String getCompoId() {
    return ID;
  }

  /**
   * Layout-specific names passed to applyTo, distinct from the P_SPACING names that createBound
   * uses in the parent.
   */
  @Override
  protected String getHorizontalPropertyName() {
    return StyleProperty.P_LAYOUT_HORIZONTAL_SPACING.getPropertyName();
  }

  @Override
  protected String getVerticalPropertyName() {
    return StyleProperty.P_LAYOUT_VERTICAL_SPACING.getPropertyName();
  }
}
