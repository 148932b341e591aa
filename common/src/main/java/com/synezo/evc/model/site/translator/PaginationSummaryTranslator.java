/*
 * Saves and loads a pagination summary (its id, text, associated data view and style) as a
 * <pagination-summary> element, in two formats. toElement and fromElement use ProjectState and
 * LookAndFeelStyleTranslator; getElementObject and loadObject use TranslatorsUtilities and
 * LookNFeelTranslator. Both readers link the summary to its data view when that view was
 * registered earlier, and otherwise keep the raw id in label2. Both readers also accept the text
 * from a text-box-info child when no text child exists.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class PaginationSummaryTranslator implements ComponentRefTranslator<PaginationSummary> {

    protected static PaginationSummaryTranslator instance = null;

    /**
     * Creates the shared instance on the first call and returns it on every later call.
     */
    public static PaginationSummaryTranslator getInstance() {
        if (instance == null) {
            instance = new PaginationSummaryTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(PaginationSummary textBox, List<Exception> errors, ProjectState parsingContext) throws SiteXmlSchemaException {
        Element root = new Element("pagination-summary");
        DocumentWriter.writeId(textBox, root, errors, parsingContext);

        // An empty string stands in when there is no data view, so this writer always emits
        // listAssociated.
        DocumentWriter.setAttribute("listAssociated", root, () -> {
            if (textBox.getDataView() != null) {
                return textBox.getDataView().getUuid();
            } else {
                return "";
            }
        }, "", errors);

        DocumentWriter.addTextElement("text", root, () -> {
            // The text is written as given, without the escapeXml step the navigation names get.
            return textBox.getText();
        }, "", errors);
        root.addContent(LookAndFeelStyleTranslator.getInstance().toElement(textBox.getStyle(), errors, parsingContext));

        return root;
    }

    @Override
    public PaginationSummary fromElement(Element xml, Object context, ProjectState parsingContext) throws SiteXmlSchemaException {
        PaginationSummary textBox = new PaginationSummary((ComponentContainer) context);

        // text wins over text-box-info; when neither child exists the summary's text is set to
        // null.
        textBox.setText(xml.getChildText("text") != null ? xml.getChildText("text") : xml.getChildText("text-box-info"));
        textBox.setUuid(xml.getAttributeValue("id"));

        String dvPadre = xml.getAttributeValue("listAssociated");
        if (dvPadre != null) {
            // The view resolves only if it was put in the parsing context before this element;
            // when it does, the summary and view are linked in both directions.
            AbstractDataView dataViewPadre = (AbstractDataView) parsingContext.getElementById(dvPadre);
            if (dataViewPadre != null) {
                textBox.setDataView(dataViewPadre);
                textBox.getDataView().addComponent(textBox);
            } else {
                textBox.setLabel2(dvPadre);
            }
        }

        textBox.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(xml.getChild("style"), textBox, parsingContext));

        // Registration uses the id attribute and happens after the style is read.
        parsingContext.putElement(xml.getAttributeValue("id"), textBox);
        return textBox;
    }

    @Override
    public List<PaginationSummary> fromElementList(Element xml, Object context, ProjectState parsingContext) {
        // Returns null instead of a list.
        return null;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out: the
       classic summary's grid is the kept summary's data view (label2 keeps an id not read yet, as
       fromElement does). */

    public Element getElementObject(PaginationSummary element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Unlike toElement, this writer leaves out listAssociated when there is no data view, and
        // both readers then skip the lookup.
        Element summaryElem = new Element("pagination-summary");
        summaryElem.setAttribute("id", element.getUuid());
        if (element.getDataView() != null) {
            summaryElem.setAttribute("listAssociated", element.getDataView().getUuid());
        }
        Element contentTextBox = new Element("text");
        contentTextBox.setText(element.getText());
        summaryElem.addContent(contentTextBox);
        summaryElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return summaryElem;
    }

    public PaginationSummary loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        PaginationSummary summary = new PaginationSummary((ComponentContainer) parentObject);
        // The text-box-info fallback matches fromElement, so both readers accept either child
        // name.
        String summaryText = me.getChildText("text");
        if (summaryText == null) {
            summaryText = me.getChildText("text-box-info");
        }
        summary.setText(summaryText);
        summary.setUuid(me.getAttributeValue("id"));
        String uuidGrid = me.getAttributeValue("listAssociated");
        if (uuidGrid != null) {
            // The lookup goes through the utilities' current project, so the grid must have been
            // added there before this summary is read.
            AbstractDataView gView = (AbstractDataView) utils.getElementFromCurrentProject(uuidGrid);
            if (gView != null) {
                summary.setDataView(gView);
                summary.getDataView().addComponent(summary);
            } else {
                summary.setLabel2(uuidGrid);
            }
        }
        summary.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), summary, utils));
        // The summary is registered in the current project under its id attribute, after the style
        // is loaded.
        utils.addElementToCurrentProject(me.getAttributeValue("id"), summary);
        return summary;
    }
}
