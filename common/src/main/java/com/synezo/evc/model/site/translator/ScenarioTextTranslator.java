/*
 * Converts scenario notes to and from a scenarioText element holding an id, escaped text, style
 * and a rich text range list. Reading builds the note inside its parent container, resets its text
 * style to defaults after reading it, and registers the note in the project state by id. It then
 * reads the ranges against the unescaped text. Writing emits the same children in the order id,
 * text, style, ranges.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.lookAndFeel.scenario.TextScenario;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

public class ScenarioTextTranslator implements ComponentRefTranslator<ScenarioNote> {
    protected static ScenarioTextTranslator instance = null;

    public static ScenarioTextTranslator getInstance() {
        if (instance == null) {
            instance = new ScenarioTextTranslator();
        }

        return instance;
    }

    @Override
    public ScenarioNote fromElement(Element element, Object parent, ProjectState state) throws SiteXmlSchemaException {
        ScenarioNote returned = new ScenarioNote((ComponentContainer) parent);
        returned.setUuid(element.getAttributeValue("id"));
        returned.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), returned, state));
        ((TextScenario) returned.getStyle()).resetDefaults();
        state.putElement(element.getAttributeValue("id"), returned);
        // Ranges are read against the unescaped note text, which the range translator receives
        // directly.
        List ranges = TextRangeTranslator.getInstance().fromElementWithText(element.getChild("rich-text-range-list"), returned, state, XMLUtils.unescapeXml(element.getChildText("text")));

        try {
            if (false) {
                throw (SiteXmlSchemaException) null;
            }
            // An empty range list leaves the note's ranges as they were.
            if (!ranges.isEmpty()) {
                returned.setRanges(ranges);
            }

            return returned;
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }
    }

    @Override
    public List<ScenarioNote> fromElementList(Element element, Object parent, ProjectState state) throws SiteXmlSchemaException {
        // Always null; notes are read one element at a time.
        return null;
    }

    @Override
    public Element toElement(ScenarioNote scenarioText, List<Exception> returned, ProjectState state) throws SiteXmlSchemaException {
        Element root = new Element("scenarioText");
        DocumentWriter.writeId(scenarioText, root, returned, state);
        DocumentWriter.addTextElement("text", root, () -> XMLUtils.escapeXml(scenarioText.getText()), "", returned);
        root.addContent(LookAndFeelStyleTranslator.getInstance().toElement(scenarioText.getStyle(), returned, state));
        root.addContent(TextRangeTranslator.getInstance().toRichTextElement(scenarioText, returned, state));
        return root;
    }

    private static SiteXmlSchemaException wrapException(SiteXmlSchemaException e) {
        return e;
    }
}
