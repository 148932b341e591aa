/*
 * Serializes a ScenarioDevice to a "scenarioDevice" element holding its id, the linked screen's
 * uuid and its look-and-feel style, and rebuilds it from such an element. Reading resolves the
 * screen through the project model, so screens must already be in the ProjectState's model before
 * devices are read. A device is registered in the ProjectState under its id only after it passes
 * the display-name check.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.lookAndFeel.scenario.BorderedScenario;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class ScenarioDeviceTranslator implements ComponentRefTranslator<ScenarioDevice> {
    protected static ScenarioDeviceTranslator instance;

    static {
        instance = null;
    }

    public static ScenarioDeviceTranslator getInstance() {
        if (instance == null) {
            instance = new ScenarioDeviceTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(ScenarioDevice scenarioDevice, List<Exception> exceptions,
            ProjectState content) throws SiteXmlSchemaException {
        Element node = new Element("scenarioDevice");
        // fromElement reads this id attribute back for both setUuid and putElement.
        DocumentWriter.writeId(scenarioDevice, node, exceptions, content);

        // <scenarioItemScreenID>
        DocumentWriter.addTextElement(
                "scenarioItemScreenID",
                node,
                () -> {
                    // The linked screen is written as its uuid. If no value is available, "" is
                    // the default.
                    return scenarioDevice.getCanvas().getUuid();
                },
                "",
                exceptions);

        // <style>
        node.addContent(LookAndFeelStyleTranslator.getInstance()
                .toElement(scenarioDevice.getStyle(), exceptions, content));

        return node;
    }

    @Override
    public ScenarioDevice fromElement(Element documentNode, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        // The helper must be the owning ComponentContainer; createModel is the hook a subclass can
        // override to build a different device type.
        ScenarioDevice scenarioDevice = createModel((ComponentContainer) helper);

        try {
            scenarioDevice.setUuid(documentNode.getAttributeValue("id"));
            // The style is read with the device as its helper, before the canvas is set.
            scenarioDevice.setStyle(
                    LookAndFeelStyleTranslator.getInstance().fromElement(documentNode.getChild("style"), scenarioDevice, content));

            // The screen is looked up in the project model's screens by the stored uuid.
            scenarioDevice.setCanvas(content.getModel().getScreenByUuid(documentNode.getChildText("scenarioItemScreenID")));

            // No device is created when the referenced screen cannot be found.
            if (scenarioDevice.buildDisplayName() == null) {
                // Returning here skips resetDefaults and putElement, so callers get null and the
                // id stays unregistered.
                return null;
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        ((BorderedScenario) scenarioDevice.getStyle()).resetDefaults();

        // Just before this, the style is reset to its defaults, which needs it to be a
        // BorderedScenario or the cast throws ClassCastException.
        content.putElement(documentNode.getAttributeValue("id"), scenarioDevice);

        return scenarioDevice;

    }

    @Override
    public List<ScenarioDevice> fromElementList(Element documentNode, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        // There is no list form; an empty list is returned.
        return Collections.<ScenarioDevice>emptyList();
    }

    protected ScenarioDevice createModel(final ComponentContainer helper) {
        // The device is built with no canvas, and fromElement sets the canvas after reading the
        // style.
        return new ScenarioDevice(helper, null);
    }

    // Returns the given exception unchanged so it can be rethrown.
    private static SiteXmlSchemaException wrapException(SiteXmlSchemaException e) {
        return e;
    }
}
