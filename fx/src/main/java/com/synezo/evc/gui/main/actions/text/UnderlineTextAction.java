/*
 * Toggles underline on the selected rich-text items through TextStyleAction.run, sending the whole
 * TextStyle under the text-decoration property.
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
 * Action to change the underline format of several RunStyle.
 */
public class UnderlineTextAction extends TextStyleAction {

  /**
   * Constructor.
   */
  public UnderlineTextAction() {
    super();
  }

  /**
   * Constructor.
   *
   * @param items items to process.
   */
  public UnderlineTextAction(List<ModelElement> items) {
    super(items);
  }

  /**
   * The toggle reads each style's own decoration and ignores the reference styles, so ranges with
   * mixed decorations flip independently. A range at 11 goes to 10, and a range at any other value
   * goes to 11.
   */
  @Override
  protected void applyStyleWithDefaults(FontStyle fontStyle, TextStyle textStyle, FontStyle defaultFontStyle, TextStyle defaultTextStyle) {
    // 11 is underline, 10 is no decoration
    if (textStyle.getTextDecoration() != 11) {
      textStyle.setTextDecoration(11);
    } else {
      textStyle.setTextDecoration(10);
    }
  }

  /**
   * Returning true lets content being edited in a session take its styles from that session, so
   * the change is applied there.
   */
  @Override
  protected boolean isCssManaged() {
    return true;
  }

  @Override
  protected StyleProperty getStyleProperty() {
    return StyleProperty.P_TEXT_DECORATION;
  }

  @Override
  protected CssStyle toCssStyle(FontStyle fontStyle, TextStyle textStyle) {
    return textStyle;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("EditMenu.UnderlineText");
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.UNDERLINE_ACTION.getShortcut();
  }
}
