/*
 * Converts a CharacterStyle to and from a JDOM element by handing its font and text parts to the
 * shared CssStyleTranslator singleton. Writing builds a "character" element holding the font
 * element and then the text element. Reading parses the "FontStyle" and "TextStyle" children and
 * builds a new style from the two results. Both directions first set the style-property list held
 * on the shared CSS translator, so that state is in place before any of its write or parse calls
 * run.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class CharacterStyleTranslator implements ComponentRefTranslator<CharacterStyle> {

    protected static CharacterStyleTranslator instance;

    static {
        instance = null;
    }

    /**
     * Created on the first call and reused after that; the static block only starts the field at
     * null.
     */
    public static CharacterStyleTranslator getInstance() {
        if (instance == null) {
            instance = new CharacterStyleTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(CharacterStyle characterStyle, List<Exception> exceptions, ProjectState content)
            throws SiteXmlSchemaException {
        Element charStyleElement = new Element("character");

        // Clears the style-property list on the shared CSS translator before writing, so a list
        // left by an earlier parse is not carried into this output.
        CssStyleTranslator.getInstance().setStyleProperties((List) null);

        charStyleElement.addContent(
                CssStyleTranslator.getInstance().fontToElement(characterStyle.getFontStyle(), exceptions, content));

        charStyleElement.addContent(CssStyleTranslator.getInstance().textToElement(characterStyle.getTextStyle()));

        return charStyleElement;
    }

    @Override
    public CharacterStyle fromElement(Element element, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        // A fresh empty list is installed on the shared translator before parsing, and it is reset
        // to null once both parts are read.
        CssStyleTranslator.getInstance().setStyleProperties(new ArrayList<>());

        FontStyle fontStyle = (FontStyle) CssStyleTranslator.getInstance()
                .parseFontStyle(element.getChild("FontStyle"), null, null, content);

        TextStyle textStyle = (TextStyle) CssStyleTranslator.getInstance()
                .parseTextStyle(element.getChild("TextStyle"), null, null, content);

        CssStyleTranslator.getInstance().setStyleProperties((List) null);

        // The constructor takes the text style first and then the font style.
        return new CharacterStyle(textStyle, fontStyle);
    }

    @Override
    public List<CharacterStyle> fromElementList(Element element, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        return null;
    }

}
