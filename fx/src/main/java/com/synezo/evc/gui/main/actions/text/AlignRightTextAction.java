/*
 * Sets right horizontal alignment on the selected rich-text items and on each of their text
 * ranges, using the shared flow in TextStyleAction; the menu label and shortcut come from the
 * message and shortcut tables.
 */
package com.synezo.evc.gui.main.actions.text;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Action to change the align right format of several RunStyle in EVC.
 */
public class AlignRightTextAction extends TextStyleAction {

  /**
   * Constructor.
   */
  public AlignRightTextAction() {
    super();
  }

  /**
   * Constructor.
   *
   * @param items items to process.
   */
  public AlignRightTextAction(List<ModelElement> items) {
    super(items);
  }

  /**
   * Writes the same code every time instead of toggling, so running the action again leaves it
   * unchanged; the font style and both reference styles are ignored.
   */
  @Override
  protected void applyStyleWithDefaults(FontStyle fontStyle, TextStyle textStyle, FontStyle defaultFontStyle, TextStyle defaultTextStyle) {
    // right
    textStyle.setHorizontalAlignment(3);
  }

  @Override
  protected StyleProperty getStyleProperty() {
    return StyleProperty.P_TEXT_HORIZONTAL_ALIGN;
  }

  /**
   * Returning false keeps run() off the text-edit-session branch, so alignment always becomes a
   * StyleOperation on the element and on its ranges.
   */
  @Override
  protected boolean isCssManaged() {
    return false;
  }

  @Override
  protected CssStyle toCssStyle(FontStyle fontStyle, TextStyle textStyle) {
    return textStyle;
  }


  @Override
  public String getMenuLabel() {
    return Messages.getMessage("EditMenu.AlignRightText");
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.ALIGN_RIGHT_TEXT_ACTION.getShortcut();
  }
}
