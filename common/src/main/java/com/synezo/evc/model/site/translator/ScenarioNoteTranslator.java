/*
 * Converts scenario notes to and from a "scenarioNote" element that holds the id, escaped text,
 * style and rich-text ranges. Reading restores the style, reapplies the TextScenario defaults,
 * registers the id with the reader and parses the ranges against the unescaped text.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.lookAndFeel.scenario.TextScenario;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

public class ScenarioNoteTranslator
		implements ComponentRefTranslator<ScenarioNote> {
	
    protected static ScenarioNoteTranslator instance = null;
    
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static ScenarioNoteTranslator getInstance() {
        if (instance == null) {
            instance = new ScenarioNoteTranslator();
        }
        return instance;
    }
    
    @Override
    public Element toElement(ScenarioNote note, List<Exception> exceptions, ProjectState writer) throws SiteXmlSchemaException {
    	
        // Unlike the rectangle and rich-text writers, no field-link attributes, auto-fit or
        // position info are written.
        Element result = new Element("scenarioNote");

        DocumentWriter.writeId(note, result, exceptions, writer);
        
        DocumentWriter.addTextElement("text", result,
                () -> (XMLUtils.escapeXml(note.getText())), "", exceptions);
        
        result.addContent(LookAndFeelStyleTranslator.getInstance().toElement(note.getLookAndFeel(), exceptions, writer));
        result.addContent(TextRangeTranslator.getInstance().toRichTextElement(note, exceptions, writer));
        
        return result;
    }
    
    @Override
    public List<ScenarioNote> fromElementList(Element e, Object parent, ProjectState reader) throws SiteXmlSchemaException {
        return null;
    }

    @Override
    public ScenarioNote fromElement(Element element, Object parent, ProjectState reader) throws SiteXmlSchemaException {
    	// The parent must be a ComponentContainer, or the cast throws ClassCastException.
    	ScenarioNote note = new ScenarioNote((ComponentContainer) parent);
        note.setUuid(element.getAttributeValue("id"));
        note.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), note, reader));
        ((TextScenario) note.getLookAndFeel()).resetDefaults();
        reader.putElement(element.getAttributeValue("id"), note);
        List richTextRanges =
                TextRangeTranslator.getInstance().fromElementWithText(
                        element.getChild("rich-text-range-list"), note, reader, XMLUtils.unescapeXml(element.getChildText("text")));
        // An empty range list leaves the note with the ranges it was constructed with.
        if (!richTextRanges.isEmpty()) {
            note.setRanges(richTextRanges);
        }
        
        return note;
    }
    
}
