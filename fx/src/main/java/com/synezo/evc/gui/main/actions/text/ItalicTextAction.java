/*
 * Toggles italic by swapping the font face of each selected rich-text item for another face of the
 * same family. TextStyleAction.run copies the styles and calls applyStyleWithDefaults, which
 * builds a chooser closure for JIMFontHelper.findFont. The result is resolved into a face stored
 * with the current project. Since the font style is CSS managed, content being edited in a session
 * is restyled through that session.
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
 * Action to change the italic format of several RunStyle in EVC.
 */
public class ItalicTextAction extends TextStyleAction {

  /**
   * Constructor.
   */
  public ItalicTextAction() {
    super();
  }

  /**
   * Constructor.
   *
   * @param items items to process.
   */
  public ItalicTextAction(List<ModelElement> items) {
    super(items);
  }

  @Override
  protected void applyStyleWithDefaults(FontStyle fontStyle, TextStyle textStyle, FontStyle defaultFontStyle, TextStyle defaultTextStyle) {
    // Any style other than normal, including oblique, counts as already slanted, so the action
    // turns the slant off. Child ranges use the element's font as reference, so they all move the
    // same way. Integer.valueOf throws if the weight is not numeric.
    boolean isAlternativeStyle = !defaultFontStyle.getFontFace().getStyle().equalsIgnoreCase("normal");
    int currentFontWeight = Integer.valueOf(defaultFontStyle.getFontFace().getWeight());
    String currentFontStretch = defaultFontStyle.getFontFace().getStretch();
    FontDescriptor newFont = JIMFontHelper.getInstance().findFont(fontStyle.getFontFace().getFamily(),
            false, createItalicFontChooser(isAlternativeStyle, currentFontWeight, currentFontStretch));
    // A null choice leaves the face as it was.
    if (newFont != null) {
      fontStyle.setFontFace(JIMFontHelper.getInstance().resolveFace(newFont, Application.instance.getEditorManager().getProject().getStorage()));
    }
  }

  /**
   * Candidates must match the reference weight exactly and its stretch. When turning the slant
   * off, the first normal face is returned. Otherwise the first italic face is returned at once,
   * and failing that the last other non-normal face seen, such as oblique, is kept. Example:
   * upright text with candidates oblique then italic gets italic; with only oblique it gets
   * oblique; with only normal it gets null and stays unchanged.
   */
  private Function<List<FontDescriptor>,FontDescriptor> createItalicFontChooser(final boolean isAlternativeStyle, final int currentFontWeight, final String currentFontStretch) {
    return l -> {
      FontDescriptor newFont = null;
      for (FontDescriptor fontCandidate : l) {
        int itWeight = FontFace.FontWeight.guessFontWeight(fontCandidate.getStyle()).getWeight();
        String itStyle = FontFace.FontStyle.guessFontStyle(fontCandidate.getStyle()).getStyle();
        String itStretch = FontFace.FontStretch.guessFontStretch(fontCandidate.getStyle()).getStretch();
        if (currentFontWeight == itWeight && currentFontStretch.equalsIgnoreCase(itStretch)) {

          if (isAlternativeStyle) {
            // even if it was oblique, I can accept normal alternative.
            if (itStyle.equalsIgnoreCase("normal")) {
              return fontCandidate;
            }
          } else {
            if (itStyle.equalsIgnoreCase("italic")) { //italic, that's easy...
              return fontCandidate;
            } else {
              //now, I need to make a choice, italic or normal, with italic as default
              if (!itStyle.equalsIgnoreCase("normal")) {
                // OK, I prefer oblique than normal, but oblique is not italic, so it's a suitable style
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
    return Messages.getMessage("EditMenu.ItalicText");
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.ITALIC_ACTION.getShortcut();
  }
}
