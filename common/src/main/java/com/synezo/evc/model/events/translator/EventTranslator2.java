/*
 * Converts hide-element events between the model and JDOM elements, and also reads single
 * show-or-hide items written in an attribute form. When reading, element ids are resolved against
 * the active project, and any id that matches no element is dropped. An event is built only when
 * at least one element resolved; otherwise the caller gets null. Effects are handled by a new
 * EffectTranslator on each call and are read from the same element as the items.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class EventTranslator2 implements ComponentRefTranslator<HideElementEvent>, ItemsTranslator {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    protected static EventTranslator2 instance = null;

    public static EventTranslator2 getInstance() {
        if (instance == null)
            instance = new EventTranslator2();
        return instance;
    }

    @Override
    public Element toElement(HideElementEvent model, List<Exception> warnings, ProjectState activeProject) throws SiteXmlSchemaException {
        // The element is named after the event type's string form, and the items are added before
        // the optional effect child.
        Element element = new Element(model.getType().toString());
        element.addContent(serializeItems(model, warnings, activeProject));

        if (model.getEffect() != null)
            element.addContent(new EffectTranslator().toElement(model.getEffect(), warnings, activeProject));
        return element;
    }


    @Override
    public HideElementEvent fromElement(Element inputElement, Object holder, ProjectState activeProject) throws SiteXmlSchemaException {

        HideElementEvent event = null;

        List<ModelElement> items = new ArrayList<ModelElement>();
        // since 7.8.0 several items are stored in an "items" child; before, a single "item" attribute
        if (activeProject.getSettings().compareTo(new ProjectVersion(7, 8, 0)) >= 0) {
            Element childElements = inputElement.getChild("items");
            List<Element> itemList = childElements.getChildren("item");
            for (Element item : itemList) {
                ModelElement i = activeProject.getElementById(item.getText());
                if (i != null)
                    items.add(i);
            }
        } else {
            ModelElement i = activeProject.getElementById(inputElement.getAttributeValue("item"));
            if (i != null)
                items.add(i);
        }

        EffectModel effectModel = new EffectTranslator().fromElement(inputElement, holder, activeProject);
        // With no resolved item no event is made, so null is returned even when an effect was
        // present.
        if (items.size() > 0) {
            event = new HideElementEvent(items);
            if (effectModel != null)
                event.setEffect(effectModel);
        }

        return event;
    }

    @Override
    public List<HideElementEvent> fromElementList(Element rootElement, Object holder, ProjectState activeProject) {
        // List reading is not supported here and always yields null.
        return null;
    }

    public EventAction parseEventItem(Element inputElement, Object holder, ProjectState activeProject) throws SiteXmlSchemaException {
        EventAction event = null;

        // Unlike fromElement, this form always reads one id from the item attribute, whatever the
        // project version.
        String id = inputElement.getAttributeValue("item");

        String hidden = inputElement.getAttributeValue("hide");

        EffectModel e = new EffectTranslator().fromElement(inputElement, holder, activeProject);

        ModelElement modelElement = activeProject.getElementById(id);

        if (modelElement != null) {
            List<ModelElement> list = new ArrayList<ModelElement>();
            list.add(modelElement);

            // Boolean.parseBoolean accepts only a case-insensitive "true", so a missing or any
            // other hide value counts as false and takes the first branch.
            if (!Boolean.parseBoolean(hidden)) {
                event = new HideElementEvent(list);
                if (e != null)
                    ((HideElementEvent) event).setEffect(e);
            } else {
                event = new ShowAction(list);
                if (e != null)
                    ((ShowAction) event).setEffect(e);
            }
        }

        return event;
    }
}
