/*
 * Reuses ImageTranslator for scenario images. Written output is renamed to the "scenarioImage"
 * tag. When reading, the base translator creates a ScenarioImageNode through the createBean hook,
 * and its scenario style is then reset to defaults.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.lookAndFeel.scenario.DefaultScenario;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class ScenarioImageTranslator extends ImageTranslator {

    /**
     * Kept in its own static field and built on the first getInstance call.
     */
    protected static ScenarioImageTranslator instance6;

    static {
        instance6 = null;
    }

    public static ScenarioImageTranslator getInstance() {
        if (instance6 == null) {
            instance6 = new ScenarioImageTranslator();
        }

        return instance6;
    }

    @Override
    public Element toElement(ImageComponent canvasComponent, List<Exception> exceptions, ProjectState state)
            throws SiteXmlSchemaException {
        Element element = super.toElement(canvasComponent, exceptions, state);
        // Only the tag name changes; the content is what the base translator wrote.
        element.setName("scenarioImage");
        return element;
    }

    @Override
    protected ImageComponent createBean(final ComponentContainer helper) {
        // The base fromElement creates the bean through this hook, and the cast in fromElement
        // relies on it.
        return new ScenarioImageNode(helper);
    }

    @Override
    public ImageComponent fromElement(Element element, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        // The style must be a DefaultScenario for the resetDefaults call that follows.
        ScenarioImageNode imageNode = (ScenarioImageNode) super.fromElement(element, helper, content);

        ((DefaultScenario) imageNode.getStyle()).resetDefaults();
        return imageNode;
    }
}
