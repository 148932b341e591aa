package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.media.AudioResource;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translates a PlayAudioAction to and from XML: the audio resources it plays or stops as an
 * "items" list of uuids (serializeItems), and whether it plays in the "play" attribute.
 */
public class PlayAudioTranslator implements ComponentRefTranslator<PlayAudioAction>, ItemsTranslator {

    protected static PlayAudioTranslator instance = null;

    public static PlayAudioTranslator getInstance() {
        if (instance == null) {
            instance = new PlayAudioTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(PlayAudioAction action, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
        Element result = new Element(action.getActionType().toString());
        DocumentWriter.setAttribute("play", result, () -> String.valueOf(action.getPlay()), "true", exceptions);
        result.addContent(serializeItems(action, exceptions, state));
        return result;
    }

    /**
     * Uuids that no longer resolve to an audio resource are skipped; a missing "play" attribute
     * reads as play.
     */
    @Override
    public PlayAudioAction fromElement(Element xml, Object context, ProjectState state) throws SiteXmlSchemaException {
        List<AudioResource> targets = new ArrayList<>();
        Element items = xml.getChild("items");
        if (items != null) {
            for (Element item : items.getChildren("item")) {
                ModelElement target = state.getElementById(item.getText());
                if (target instanceof AudioResource) {
                    targets.add((AudioResource) target);
                }
            }
        }
        String play = xml.getAttributeValue("play");
        return new PlayAudioAction(targets, play == null || Boolean.parseBoolean(play));
    }

    @Override
    public List<PlayAudioAction> fromElementList(Element xml, Object context, ProjectState state) {
        return null;
    }
}
