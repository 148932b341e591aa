/*
 * Reads rich text components from XML and registers each under its id. Projects up to version
 * 6.6.0 store plain text, which becomes one newline-normalized text with auto-fit and alignment
 * reset. Newer projects read styled ranges from "rich-text-range-list". Those older than
 * MIGRATION_VERSION also have multi-line text switched from auto-fit to auto-sizing. The writing
 * side returns null.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

public class TextTranslator implements ComponentRefTranslator<RichTextModel>,
        ObjectFieldAttributeWriter {

    protected static TextTranslator instance = null;

    /**
     * Returns the singleton instance of <code>TextTranslator</code> if it
     * exists, and instantiates it before returning it if it doesn't.
     *
     * @return the instance of <code>TextTranslator</code>
     * @see <code>#instance</code>
     */
    public static TextTranslator getInstance() {
        if (instance == null) {
            instance = new TextTranslator();
        }
        return instance;
    }

    @Override
    public org.jdom2.Element toElement(RichTextModel o,
            java.util.List<java.lang.Exception> errorList,
            ProjectState pState) throws SiteXmlSchemaException {
        return null;
    }

    @Override
    public RichTextModel fromElement(org.jdom2.Element element,
            Object parentObject, ProjectState pState) {
        RichTextModel text = new RichTextModel((ComponentContainer) parentObject);

        text.setUuid(element.getAttributeValue("id"));
        // The text is registered before its style is read, so the style translator already finds
        // it in the project state.
        pState.putElement(element.getAttributeValue("id"), text);

        // @ -> style
        text.setStyle(LookAndFeelStyleTranslator.getInstance()
                .fromElement(element.getChild("style"),
                text,
                pState));

        // Settings at or below 6.6.0 take the plain-text branch, and every later version reads
        // ranges instead.
        if (pState.getSettings().compareTo(new ProjectVersion(6, 6, 0)) <= 0) {
            String originalText = XMLUtils.unescapeXml(element.getChildText("text"));
            originalText = TextRangeTranslator.normalizeNewlines(originalText);

            text.setText(originalText);

            if (null != element.getAttributeValue("auto-fit")) {
                text.getStyle().getDimensionStyle().setAutoFit(Boolean.parseBoolean(element.getAttributeValue("auto-fit")));
            }
            // Auto-fit, whether read here or already in the style, locks both sizes. The text then
            // gets alignment 0 and has its ranges rebuilt from the plain text.
            if (text.getStyle().getDimensionStyle().isAutoFit()) {
                text.setLockType(LockType.BOTHSIZES);
            }
            text.getStyle().getTextStyle().setAlignment(0);
            text.resetRanges();
        } else {
            // A missing "singleLine" attribute counts as false, because Boolean.parseBoolean(null)
            // is false, so such text is migrated as multi-line.
            if (pState.getSettings().compareTo(EVCProjectModel.MIGRATION_VERSION) < 0
                    && !Boolean.parseBoolean(element.getAttributeValue("singleLine"))) {
                // When the API auto-fit is set, the current height is cached and the height set to
                // 1 before auto-sizing takes over.
                if (text.getApiAutoFit() == true) {
                    text.setCachedSize(text.getStyle().getDimensionStyle().getHeight());
                    text.getStyle().getDimensionStyle().setHeight(1);
                }
                text.setAutoSized(true);
                text.getStyle().getDimensionStyle().setAutoFit(false);
            }

            List elems = TextRangeTranslator.getInstance()
                    .fromElementWithText(element.getChild("rich-text-range-list"),
                            text,
                            pState,
                            XMLUtils.unescapeXml(element.getChildText("text")));

            // An empty range list leaves the ranges as the style translation left them.
            if (!elems.isEmpty()) {
                text.setRanges(elems);
            }
        }

        return text;
    }

    @Override
    public java.util.List<RichTextModel>
            fromElementList(org.jdom2.Element element, Object parentObject,
            ProjectState pState) {
        return null;
    }
}
