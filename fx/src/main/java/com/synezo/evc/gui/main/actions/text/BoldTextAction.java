/*
 * Toggles bold by swapping the font face of each selected rich-text item for another face of the
 * same family. TextStyleAction.run copies the styles and calls applyStyleWithDefaults, which
 * builds a chooser closure and passes it to JIMFontHelper.findFont. The chosen descriptor is then
 * resolved into a face stored with the current project. Because the font style is CSS managed,
 * text being edited in a session is restyled through that session.
 */
package com.synezo.evc.gui.main.actions.text;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.fonts.FontDescriptor;

import java.util.List;
import java.util.function.Function;

/**
 * Action to change the bold format of several RunStyle.
 */
public class BoldTextAction extends TextStyleAction {

  /**
   * Constructor.
   */
  public BoldTextAction() {
    super();
  }

  /**
   * Constructor.
   *
   * @param items items to process.
   */
  public BoldTextAction(List<ModelElement> items) {
    super(items);
  }


  @Override
  protected void applyStyleWithDefaults(FontStyle fontStyle, TextStyle textStyle, FontStyle defaultFontStyle, TextStyle defaultTextStyle) {
    // The direction comes from the reference face, which for child ranges is the element's own
    // font, so every range moves the same way. A weight above 400 means bold is turned off;
    // anything else turns it on. Integer.valueOf throws NumberFormatException if the weight is not
    // numeric.
    boolean isLighter = Integer.valueOf(defaultFontStyle.getFontFace().getWeight()) > 400;
    String currentFontStyle = defaultFontStyle.getFontFace().getStyle();
    String currentFontStretch = defaultFontStyle.getFontFace().getStretch();
    FontDescriptor newFont = JIMFontHelper.getInstance().findFont(fontStyle.getFontFace().getFamily(),
            false, createBoldFontChooser(isLighter, currentFontStyle, currentFontStretch));
    // When no descriptor was chosen, the face is kept, so this item's font does not change.
    if (newFont != null) {
      fontStyle.setFontFace(JIMFontHelper.getInstance().resolveFace(newFont, Application.instance.getEditorManager().getProject().getStorage()));
    }
  }

  /**
   * Only candidates whose style and stretch match the reference are considered, with weight, style
   * and stretch guessed from each descriptor's style name. Turning bold off returns the first 400
   * face, or else the heaviest face below 400. Turning it on returns the first 700 face, or else
   * the face nearest 700 above 400, and the earlier face wins a tie. Example: weights 500 and 900
   * are both 200 from 700, so 500 is kept.
   */
  private Function<List<FontDescriptor>,FontDescriptor> createBoldFontChooser(final boolean isLighter, final String currentFontStyle, final String currentFontStretch) {
    return l -> {
      FontDescriptor newFont = null;
      int closestWeight = 0;
      for (FontDescriptor fontCandidate : l) {
        int itWeight = FontFace.FontWeight.guessFontWeight(fontCandidate.getStyle()).getWeight();
        String itStyle = FontFace.FontStyle.guessFontStyle(fontCandidate.getStyle()).getStyle();
        String itStretch = FontFace.FontStretch.guessFontStretch(fontCandidate.getStyle()).getStretch();
        if (currentFontStyle.equalsIgnoreCase(itStyle) && currentFontStretch.equalsIgnoreCase(itStretch)) {
          if (isLighter) {

            // Look for specific font weight
            if (itWeight == 400) { //normal
              return fontCandidate;
            } else if (itWeight < 400) {
              if (newFont == null || itWeight > closestWeight) {
                closestWeight = itWeight;
                newFont = fontCandidate;
              }
            }
          } else {
            if (itWeight == 700) { //bold, that's easy...
              return fontCandidate;
            } else if (itWeight > 400) {
              if (newFont == null || Math.abs(itWeight - 700) < Math.abs(closestWeight - 700)) {
                closestWeight = itWeight;
                newFont = fontCandidate;
              }
            }
          }
        }
      }
      return newFont;
    };
  }

  @Override
  protected StyleProperty getAppliedProperty() {
    return StyleProperty.P_FONT_STYLE;
  }

  @Override
  protected StyleProperty getStyleProperty() {
    return StyleProperty.P_FONT_STYLE;
  }

  @Override
  protected boolean isCssManaged() {
    return true;
  }

  @Override
  protected CssStyle toCssStyle(FontStyle fontStyle, TextStyle textStyle) {
    return fontStyle;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("EditMenu.BoldText");
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.BOLD_ACTION.getShortcut();
  }
}
