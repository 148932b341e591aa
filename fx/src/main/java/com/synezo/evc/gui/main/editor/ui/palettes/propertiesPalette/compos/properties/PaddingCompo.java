/*
 * Edits the padding of a PaddingStyle through the shared padding layout, and also checks each
 * spinner against a list of overrides. onStyleChanged picks all-sides or per-side mode from the
 * style, fills the spinners and then calls updateFromItems with the given elements. getStyles
 * builds a new PaddingStyle from whichever group the checkbox selects.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaddingCompo extends AbstractPaddingCompo<PaddingStyle> {

  /**
   * Private here, unlike the public ID in the other compos, and read only through getCompoId.
   */
  private static final String ID =
      "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo";

  @Override
  public List<CssStyle> getStyles() {
    List<CssStyle> styleList = new ArrayList<>();

    PaddingStyle paddingStyle = new PaddingStyle(null);
    // Passes the boxed getIntValue result straight to the setters, with no intValue() call.
    if (allSidesCheck.isSelected()) {
      paddingStyle.setPaddingTop(allPadding.getIntValue());
      paddingStyle.setPaddingLeft(allPadding.getIntValue());
      paddingStyle.setPaddingBottom(allPadding.getIntValue());
      paddingStyle.setPaddingRight(allPadding.getIntValue());
    } else {
      paddingStyle.setPaddingTop(topPadding.getIntValue());
      paddingStyle.setPaddingLeft(leftPadding.getIntValue());
      paddingStyle.setPaddingBottom(bottomPadding.getIntValue());
      paddingStyle.setPaddingRight(rightPadding.getIntValue());
    }

    styleList.add(paddingStyle);

    return styleList;
  }

  @Override
  public void onStyleChanged(PaddingStyle paddingStyle, List<ModelElement> siteElementList) {
    // The mode comes from isUniform(), all four sides equal. setPaddingDisabled runs before the
    // checkbox changes. In all-sides mode every spinner gets the top value.
    if (paddingStyle.isUniform()) {
      setPaddingDisabled(false);
      allSidesCheck.selectedProperty().set(true);
      setAllPadding(paddingStyle.getTopPadding());
    } else {
      // Passing true enables the four side spinners and disables allPadding, which matches the
      // unchecked box set next.
      setPaddingDisabled(true);
      allSidesCheck.selectedProperty().set(false);
      setTopPadding(paddingStyle.getTopPadding());
      setBottomPadding(paddingStyle.getBottomPadding());
      setLeftPadding(paddingStyle.getLeftPadding());
      setRightPadding(paddingStyle.getRightPadding());
    }
    // Runs in both branches, after the spinners hold the new values.
    updateFromItems(siteElementList);
  }

  @Override
  public Class<PaddingStyle> getStyleType() {
    return PaddingStyle.class;
  }

  /**
   * These overrides do the same as the inherited setters.
   */
  @Override
  public void setTopPadding(int value) {
    topPadding.setIntValue(value);
  }

  @Override
  public void setBottomPadding(int value) {
    bottomPadding.setIntValue(value);
  }

  @Override
  public void setLeftPadding(int value) {
    leftPadding.setIntValue(value);
  }

  @Override
  public void setRightPadding(int value) {
    rightPadding.setIntValue(value);
  }

  @Override
  public void setAllPadding(int value) {
    allPadding.setIntValue(value);
    setTopPadding(value);
    setBottomPadding(value);
    setLeftPadding(value);
    setRightPadding(value);
  }

  @Override
  protected String getCompoId() {
    return ID;
  }

  @Override
  public void onOverrides(List<LocalizedProperty> overrides) {
    // The all-sides spinner is checked against P_PADDING_ALL alone, while each side spinner is
    // checked against its own property and P_PADDING_ALL, so P_PADDING_ALL takes part in all five
    // calls.
    applyOverrideIfShared(allPadding, overrides, Arrays.asList(StyleProperty.P_PADDING_ALL));
    applyOverrideIfShared(
        topPadding, overrides, Arrays.asList(StyleProperty.P_PADDING_TOP_PADDING, StyleProperty.P_PADDING_ALL));
    applyOverrideIfShared(
        rightPadding, overrides, Arrays.asList(StyleProperty.P_PADDING_RIGHT_PADDING, StyleProperty.P_PADDING_ALL));
    applyOverrideIfShared(bottomPadding, overrides,
        Arrays.asList(StyleProperty.P_PADDING_BOTTOM_PADDING, StyleProperty.P_PADDING_ALL));
    applyOverrideIfShared(leftPadding, overrides, Arrays.asList(StyleProperty.P_PADDING_LEFT_PADDING, StyleProperty.P_PADDING_ALL));
  }
}
