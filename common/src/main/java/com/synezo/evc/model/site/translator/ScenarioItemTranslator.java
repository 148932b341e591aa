/*
 * Rebuilds scenario diagram items from XML, choosing the node class from the scenarioItemType
 * attribute: Image, Decision, Action or Page. In each branch the full style is parsed by
 * LookAndFeelStyleTranslator, but only chosen parts are copied into the node's own look-and-feel,
 * and then scenario defaults or flags are reapplied. A Page whose screen cannot be found becomes
 * an action node that keeps its text. Each built item gets the element's id and is registered with
 * the reader.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.DoubleSize;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.scenario.DefaultScenario;
import com.synezo.evc.model.lookAndFeel.scenario.DeviceScenario;
import com.synezo.evc.model.lookAndFeel.scenario.BorderedScenario;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class ScenarioItemTranslator
		implements ComponentRefTranslator<AbstractItem> {
	
    protected static ScenarioItemTranslator instance = null;
    
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static ScenarioItemTranslator getInstance() {
        if (instance == null) {
            instance = new ScenarioItemTranslator();
        }
        return instance;
    }
    
    @Override
    public Element toElement(AbstractItem c, List<Exception> exceptions, ProjectState writer) throws SiteXmlSchemaException {
        return null;
    }

    @Override
    public List<AbstractItem> fromElementList(Element e, Object parent, ProjectState reader) throws SiteXmlSchemaException {
        return Collections.emptyList();
    }

    @Override
    public AbstractItem fromElement(Element element, Object parent, ProjectState reader) throws SiteXmlSchemaException {

        AbstractItem shape = null;
        // The attribute must be present, since equals is called on it directly. Any value other
        // than the four handled leaves shape null, so nothing is registered and null is returned.
        String scenarioNodeType = element.getAttributeValue("scenarioItemType");

        if (scenarioNodeType.equals("Image")) {
            ScenarioImageNode scenarioImage = new ScenarioImageNode((ComponentContainer) parent);
            Element imageElement = element.getChild("image");
            ImageTranslator imageTranslator = ImageTranslator.getInstance();
            // The nested image element is read with a null parent, and only its image file is
            // kept.
            scenarioImage.setImageFile(imageTranslator.fromElement(imageElement, null, reader).getImageFile());
            DoubleSize innerSize = parseSize(element.getChild("innerSize"));
            scenarioImage.setInnerSize(innerSize);
            // Only positioning is copied from the parsed style, then the DefaultScenario defaults
            // are reapplied, so the look-and-feel must be a DefaultScenario.
            ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), scenarioImage, reader);
            scenarioImage.getLookAndFeel().updateStyle(style.getPositioningStyle(), null);
            ((DefaultScenario) scenarioImage.getLookAndFeel()).resetDefaults();
            shape = scenarioImage;
        } else if (scenarioNodeType.equals("Decision") || scenarioNodeType.equals("Action")) {
            // Decision and Action share this branch and differ only in the node class created.
            ScenarioNode node = scenarioNodeType.equals("Decision") ? new ScenarioDecisionNode((ComponentContainer) parent) : new ScenarioActionNode((ComponentContainer) parent);
            ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), node, reader);
            // Font, text and positioning are copied, then flags are reset, which requires a
            // DeviceScenario look-and-feel.
            node.getLookAndFeel().updateStyle(style.getFontStyle(), null);
            node.getLookAndFeel().updateStyle(style.getTextStyle(), null);
            node.getLookAndFeel().updateStyle(style.getPositioningStyle(), null);
            ((DeviceScenario) node.getLookAndFeel()).resetFlags();
            List richTextRanges =
                    TextRangeTranslator.getInstance().fromElementWithText(
                            element.getChild("rich-text-range-list"), node, reader, XMLUtils.unescapeXml(element.getChildText("text")));
            // An empty range list keeps the ranges the node was constructed with.
            if (!richTextRanges.isEmpty()) {
                node.setRanges(richTextRanges);
            }
            shape = node;
        } else if (scenarioNodeType.equals("Page")) {
            Element scenarioItemScreenIDElement = element.getChild("scenarioItemScreenID");
            // An absent screen-id child is looked up as an empty id.
            String scenarioItemScreenID = scenarioItemScreenIDElement == null ? "" : scenarioItemScreenIDElement.getText();
            Screen screen = reader.getModel().getScreenFromID(scenarioItemScreenID);

            // With no matching screen, the page is kept as an action node that shows the saved
            // text, with its ranges reset.
            if (screen == null) {
				shape = new ScenarioActionNode((ComponentContainer) parent);
                ((ScenarioNode) shape).setText(XMLUtils.unescapeXml(element.getChildText("text")));
                ((ScenarioNode) shape).resetRanges();
            } else {
        		shape = new ScenarioDevice((ComponentContainer) parent, screen);
            }
            ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), shape, reader);
            shape.getLookAndFeel().updateStyle(style.getPositioningStyle(), null);
            // The text-bearing fallback also takes font and text styles and resets DeviceScenario
            // flags; a device takes positioning only and gets BorderedScenario defaults.
            if (screen == null) {
                shape.getLookAndFeel().updateStyle(style.getFontStyle(), null);
                shape.getLookAndFeel().updateStyle(style.getTextStyle(), null);
                ((DeviceScenario) shape.getLookAndFeel()).resetFlags();
            } else {
				((BorderedScenario) shape.getLookAndFeel()).resetDefaults();
            }
        }
        // A null shape, from an unhandled type, gets no id and is not registered.
        if (shape != null) {
            shape.setUuid(element.getAttributeValue("id"));
            reader.putElement(element.getAttributeValue("id"), shape);
        }
        return shape;
    }

    /**
     * Parses "x,y" text: for example "120.5,80" gives DoubleSize(120.5, 80.0). A missing element
     * gives null, text without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    private DoubleSize parseSize(Element sizeElement) {
        if (sizeElement == null) {
            return null;
        }
        String[] coordinates = sizeElement.getText().split(",");
        double x = Double.parseDouble(coordinates[0]);
        double y = Double.parseDouble(coordinates[1]);
        return new DoubleSize(x, y);
    }
}
