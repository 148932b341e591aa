/*
 * Edits the four padding sides of a LayoutStyle, building a new LayoutStyle from the spinners in
 * getStyles and filling the spinners from a style in onStyleChanged.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class LayoutPaddingCompo extends AbstractPaddingCompo<LayoutStyle> {

  /**
   * Returned by getCompoId, so the spinner names become this id plus suffixes such as .topEntry.
   */
  public static final String ID =
      "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LayoutPaddingCompo";

  @Override
  public List<CssStyle> getStyles() {
    List<CssStyle> styleList = new ArrayList<>();
    LayoutStyle layoutStyle = new LayoutStyle(null);
    // When the box is checked, the all-sides value is copied to each side; otherwise each side
    // comes from its own spinner. Each spinner used must hold a value, since intValue() on a null
    // result throws NullPointerException.
    if (allSidesCheck.isSelected()) {
      layoutStyle.setTopPadding(allPadding.getIntValue().intValue());
      layoutStyle.setLeftPadding(allPadding.getIntValue().intValue());
      layoutStyle.setBottomPadding(allPadding.getIntValue().intValue());
      layoutStyle.setRightPadding(allPadding.getIntValue().intValue());
    } else {
      layoutStyle.setTopPadding(topPadding.getIntValue().intValue());
      layoutStyle.setLeftPadding(leftPadding.getIntValue().intValue());
      layoutStyle.setBottomPadding(bottomPadding.getIntValue().intValue());
      layoutStyle.setRightPadding(rightPadding.getIntValue().intValue());
    }
    styleList.add(layoutStyle);
    return styleList;
  }

  @Override
  public void onStyleChanged(LayoutStyle layoutStyle, List<ModelElement> siteElementList) {
    // Example: top, left, right and bottom all 4 checks the box and sets every spinner to 4; top 4
    // with left 2 unchecks it and sets each side on its own.
    if ((layoutStyle.getTopPadding() == layoutStyle.getLeftPadding())
        && (layoutStyle.getTopPadding() == layoutStyle.getRightPadding())
        && (layoutStyle.getTopPadding() == layoutStyle.getBottomPadding())) {
      allSidesCheck.selectedProperty().set(true);
      setAllPadding(layoutStyle.getTopPadding());
    } else {
      allSidesCheck.selectedProperty().set(false);
      setTopPadding(layoutStyle.getTopPadding());
      setBottomPadding(layoutStyle.getBottomPadding());
      setLeftPadding(layoutStyle.getLeftPadding());
      setRightPadding(layoutStyle.getRightPadding());
    }
  }

  @Override
  public Class<LayoutStyle> getStyleType() {
    return LayoutStyle.class;
  }

  @Override
  protected String getCompoId() {
    return ID;
  }
}
