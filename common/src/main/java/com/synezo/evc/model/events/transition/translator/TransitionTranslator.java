/*
 * Converts transitions between their models and the "transition" XML element, in a ProjectState
 * form (toElement, fromElement and toXml) and an older TranslatorsUtilities form (getElementObject
 * and loadObject). Each reader first asks EffectTranslator to read an "effect" child of the same
 * parent and turns a usable effect into a transition. Only when no effect comes back does it read
 * the "transition" child. One shared instance comes from getInstance.
 */
package com.synezo.evc.model.events.transition.translator;

import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;
import java.util.Locale;

import org.jdom2.Element;

public final class TransitionTranslator implements ComponentRefTranslator<TransitionModel> {
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TransitionTranslator instance = null;
    
    /**
     * retrieves singleton instance of this translator.
     * 
     * @return instance of the translator
     */
    public static TransitionTranslator getInstance() {
        if (instance == null) {
            instance = new TransitionTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(TransitionModel transition, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        Element elem = null;
        // if we actually have a transition
        if (transition != null) {
            elem = new Element("transition");
            // Each value is passed to DocumentWriter as a supplier, together with a fallback
            // string and the error list. The type's fallback is the lowercased NONE, and the
            // duration's fallback is "0".
            DocumentWriter.setAttribute("type", elem, () -> transition.getType().toString().toLowerCase(Locale.ENGLISH),
                    TransitionType.NONE.toString().toLowerCase(), errors);
            DocumentWriter.setAttribute("duration", elem, () -> Integer.toString(transition.getDuration()), "0", errors);
        }
        return elem;
    }

    @Override
    public TransitionModel fromElement(Element wrapper, Object parent, ProjectState state) throws SiteXmlSchemaException {

    	TransitionModel eff = null;
    	// In older versions, the transition was an effect, so we just convert it into a transition
    	
    	EffectModel old = EffectTranslator.getInstance().fromElement(wrapper, parent, state);
    	
    	// EffectTranslator.fromElement returns null when there is no "effect" child or its type is
    	// unknown. A usable effect therefore takes precedence over any "transition" element.
    	if (old != null) {
            // Only the type survives the conversion. Each result is built without a duration, so
            // it gets the 700 ms default, and the effect's length and easing are dropped.
            if (old.getType().equals(EffectType.FADE)) {
            	return new TransitionModel(TransitionType.FADE);
            }
            // Each slide effect maps to the slide transition of the same direction, for example
            // SLIDEUP to SLIDEUP. Any other effect type falls through to SLIDELEFT.
            switch (old.getType()) {
                case SLIDEUP:
                	return new TransitionModel(TransitionType.SLIDEUP);
                case SLIDEDOWN:
                	return new TransitionModel(TransitionType.SLIDEDOWN);
                case SLIDELEFT:
                	return new TransitionModel(TransitionType.SLIDELEFT);
                case SLIDERIGHT:
                	return new TransitionModel(TransitionType.SLIDERIGHT);
            }
             // if compatibility with old effects in transition is needed, return one of the possible slides.
            return new TransitionModel(TransitionType.SLIDELEFT);
        }
        
        class TransitionData {
        	public String type;
        }
        
        TransitionData td = new TransitionData();
        
        // Reached only when no effect was read. A missing "transition" child leaves the type null,
        // and the method then returns null.
        Element effectElement = wrapper.getChild("transition");
        
        if (effectElement != null) {
            td.type = effectElement.getAttributeValue("type");
        }
        // The duration is 700 ms unless the attribute is present; for example, duration="300"
        // gives 300.
        int duration = 700;
        if (effectElement != null && effectElement.getAttributeValue("duration") != null) {
            duration = Integer.valueOf(effectElement.getAttributeValue("duration"));
        }       
        
        
        if (td.type != null) {
        	TransitionType transitionType = null;
        	try { 
        		// Upper-cased with an English locale before the lookup, so type="fade" finds FADE.
        		transitionType = TransitionType.valueOf(td.type.toUpperCase(Locale.ENGLISH)); 
        	} catch (Exception e) {
        		transitionType = null;
        	} 
        	eff = new TransitionModel(transitionType,duration);
        }
                
        return eff;
    }

	@Override
	public List<TransitionModel> fromElementList(Element parent, Object context, ProjectState state) throws SiteXmlSchemaException {
		// not implemented
		return null;
	}

    /**
     * The name the event translators write transitions under: the same as toElement.
     */
    public Element toXml(TransitionModel transition, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        // Delegates unchanged, so both names write the same element.
        return toElement(transition, errors, state);
    }


    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       the older event translators write and read their transitions through these. */

    /** A null transition gives no element. */
    public org.jdom2.Element getElementObject(com.synezo.evc.model.events.transition.Transition transition,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        org.jdom2.Element transitionElement = null;
        // Only the type attribute is written; the older form stores no duration.
        if (transition != null) {
            transitionElement = new org.jdom2.Element("transition");
            transitionElement.setAttribute(new org.jdom2.Attribute("type",
                    transition.getType().toString().toLowerCase(Locale.ENGLISH)));
        }
        return transitionElement;
    }


    /**
     * An older "effect" element wins: a slide becomes the slide transition of its direction (LEFT
     * when it has none), a fade the fade transition. Else the "transition" element's type is read.
     */
    public com.synezo.evc.model.events.transition.Transition loadObject(org.jdom2.Element parent, Object parentObject,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        com.synezo.evc.model.events.transition.Transition transition = null;
        // The effect is read with the made-with version rules, and when found it decides the
        // result.
        com.synezo.evc.model.events.effects.Effect effect = EffectTranslator.getInstance().loadObject(parent, parentObject, utils);
        // A read effect that is neither a Slide nor FADE leaves the result null, and the
        // "transition" child is then not looked at.
        if (effect != null) {
            // The test is on the Slide class, not on the type, so a plain Effect of type SLIDEUP
            // is not converted here.
            if (effect instanceof com.synezo.evc.model.events.effects.Slide) {
                com.synezo.prototyper.api.ui.event.effect.EffectDirection direction =
                        ((com.synezo.evc.model.events.effects.Slide) effect).getDirection();
                TransitionType slide = TransitionType.SLIDELEFT;
                if (direction != null) {
                    switch (direction) {
                        case UP: slide = TransitionType.SLIDEUP; break;
                        case DOWN: slide = TransitionType.SLIDEDOWN; break;
                        case RIGHT: slide = TransitionType.SLIDERIGHT; break;
                        default: slide = TransitionType.SLIDELEFT; break;
                    }
                }
                transition = new com.synezo.evc.model.events.transition.Transition(slide);
            } else if (effect.getType().equals(EffectType.FADE)) {
                transition = new com.synezo.evc.model.events.transition.Transition(TransitionType.FADE);
            }
        } else {
            // Reached only when no effect was read.
            org.jdom2.Element transitionTag = parent.getChild("transition");
            String type = transitionTag != null ? transitionTag.getAttributeValue("type") : null;
            if (type != null) {
                TransitionType transitionType;
                try {
                    transitionType = TransitionType.valueOf(type.toUpperCase(Locale.ENGLISH));
                } catch (Exception e) {
                    transitionType = null;
                }
                // An unknown type name leaves the result null.
                if (transitionType != null)
                    transition = new com.synezo.evc.model.events.transition.Transition(transitionType);
            }
        }
        return transition;
    }
}
