/*
 * Converts previous-screen navigation actions to and from an element named after the action type.
 * That element holds an empty <previousScreen> marker, a <type> text element with the navigation
 * type, and an optional transition. Reading recovers the type and the transition, and WINDOW is
 * the default type when writing and when reading. A single lazily created instance is shared
 * through getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.PreviousScreenNavigation;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.events.transition.translator.TransitionTranslator;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class NavigationEventTranslator implements ComponentRefTranslator<PreviousScreenNavigation>
{
    protected static NavigationEventTranslator instance = null;

    public static NavigationEventTranslator getInstance() {
        if (instance == null)
            instance = new NavigationEventTranslator();
        return instance;
    }

    @Override
    public Element toElement(PreviousScreenNavigation action, List<Exception> exceptionList, ProjectState pProject) throws SiteXmlSchemaException
    {
        Element result = new Element(action.getActionType().toString());
        // <previousScreen>
        Element input = new Element("previousScreen");

        result.addContent(input); //the <previousScreen> must always be included

        //adds the type tag
        DocumentWriter.addTextElement("type", result, () -> action.getNavigationType().getName(),
                NavigationEventType.WINDOW.getName(), exceptionList);

        //adds the desired transitions

        TransitionModel transition = action.getTransition();

        // The transition is written only when set; reading hands the same element to
        // TransitionTranslator to get it back.
        if (transition != null
        ) {
            result.addContent(TransitionTranslator.getInstance().toElement(transition, exceptionList, pProject));
        }

        return result;
    }

    @Override
    public PreviousScreenNavigation fromElement(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException
    {
        // The whole action element is passed to TransitionTranslator, and toElement appended the
        // transition to it as a child; <previousScreen> itself is never read back.
        TransitionModel transition = TransitionTranslator.getInstance().fromElement(xml, context, project);
        NavigationEventType type = NavigationEventType.WINDOW; //default when no type element is present

        Element xmlType = xml.getChild("type");
        if(xmlType != null) {
            // The <type> text is mapped back by name through
            // NavigationEventType.getNavigationType.
            type = NavigationEventType.getNavigationType(xmlType.getText());
        }
        return new PreviousScreenNavigation(type, transition);
    }

    @Override
    public List<PreviousScreenNavigation> fromElementList(Element xml, Object context, ProjectState project) {
            // Returns null for every input.
            return null;
    }
}
