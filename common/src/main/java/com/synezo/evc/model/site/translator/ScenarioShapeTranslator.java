/*
 * Serializes a ScenarioShape to a "scenarioShape" element that carries its id, a scenarioItemType
 * attribute selecting the concrete class, its escaped text, its look-and-feel style and a
 * rich-text range list. Reading creates the shape from the type, reads the style and resets its
 * flags, and registers the shape in the ProjectState. It then rebuilds rich-text ranges from the
 * range list together with the unescaped text.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.lookAndFeel.scenario.DeviceScenario;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.ConnectorShape;
import com.synezo.evc.model.scenarios.DecisionShape;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ScenarioSquare;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class ScenarioShapeTranslator implements ComponentRefTranslator<ScenarioShape> {

    protected static ScenarioShapeTranslator instance;

    static {
        instance = null;
    }

    public static ScenarioShapeTranslator getInstance() {
        if (instance == null) {
            instance = new ScenarioShapeTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(ScenarioShape scenarioShape, List<Exception> exceptions,
            ProjectState content) throws SiteXmlSchemaException {
        Element node = new Element("scenarioShape");
        DocumentWriter.writeId(scenarioShape, node, exceptions, content);

        // scenarioItemType
        DocumentWriter.setAttribute(
                "scenarioItemType",
                node,
                () -> {
                    return scenarioShape.getShapeType();
                },
                "SQUARE",
                exceptions);

        DocumentWriter.addTextElement(
                "text",
                node,
                () -> {
                    // The text is escaped here and unescaped in fromElement before ranges are
                    // rebuilt on it.
                    return XMLUtils.escapeXml(scenarioShape.getText());
                },
                "",
                exceptions);

        // <style>
        node.addContent(LookAndFeelStyleTranslator.getInstance()
                .toElement(scenarioShape.getStyle(), exceptions, content));

        // The range list is written by TextRangeTranslator, and fromElement reads it from the
        // "rich-text-range-list" child.
        node.addContent(TextRangeTranslator.getInstance().toRichTextElement(scenarioShape, exceptions, content));

        return node;
    }

    @Override
    public ScenarioShape fromElement(Element documentNode, Object helper, ProjectState content)
            throws SiteXmlSchemaException {

        // The helper must be the owning ComponentContainer.
        ScenarioShape scenarioShape = createModel(documentNode.getAttributeValue("scenarioItemType"), (ComponentContainer) helper);
        scenarioShape.setUuid(documentNode.getAttributeValue("id"));
        scenarioShape.setStyle(LookAndFeelStyleTranslator.getInstance()
                .fromElement(documentNode.getChild("style"), scenarioShape, content));

        ((DeviceScenario) scenarioShape.getStyle()).resetFlags();

        // Registered before the ranges are read, so the shape can already be found by id in the
        // ProjectState while TextRangeTranslator runs.
        content.putElement(documentNode.getAttributeValue("id"), scenarioShape);

        List ranges = TextRangeTranslator.getInstance()
                .fromElementWithText(
                        documentNode.getChild("rich-text-range-list"), scenarioShape, content,
                        XMLUtils.unescapeXml(documentNode.getChildText("text")));

        // An empty result leaves whatever ranges the shape was created with.
        if (!ranges.isEmpty()) {
            scenarioShape.setRanges(ranges);
        }

        return scenarioShape;

    }

    @Override
    public List<ScenarioShape> fromElementList(Element documentNode, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        return Collections.<ScenarioShape>emptyList();
    }

    /**
     * Maps the stored type to a class: "ELLIPSE" gives a ConnectorShape, "DIAMOND" a DecisionShape
     * and "SQUARE" a ScenarioSquare, while any type not listed also gives a DecisionShape.
     */
    protected ScenarioShape createModel(final String shapeType, final ComponentContainer helper) {
        ScenarioShape scenarioShape = null;
        switch (shapeType) {
        case "ELLIPSE":
            scenarioShape = new ConnectorShape(helper);
            break;
        case "DIAMOND":
            scenarioShape = new DecisionShape(helper);
            break;
        case "SQUARE":
            scenarioShape = new ScenarioSquare(helper);
            break;
        default:
            scenarioShape = new DecisionShape(helper);
            break;
        }
        return scenarioShape;
    }

}
