/*
 * Maps a Transition to a transition XML element and back through one shared instance. Loading
 * first asks EffectTranslator for an effect child of the same parent. A slide effect becomes the
 * slide transition for its direction, and a fade effect becomes a fade transition. Only when no
 * effect loads is the transition child's type attribute read. Writing emits just the transition
 * element, so saved data is read back through that second path.
 */
package com.synezo.evc.model.events.transition.translator;

import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.Slide;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.prototyper.api.ui.event.effect.EffectDirection;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Class which transforms Transitions into xml tags and viceversa
 * 
 */
public final class TransitionTranslator
implements IElementTranslator<Transition>{

    // ATTRIBUTES -------------------------------------------------------------
    
    private static TransitionTranslator et = null;
    
    
    // CONSTRUCTOR ------------------------------------------------------------
    
    public static TransitionTranslator getInstance() {
        
        // The instance is created on the first call and reused on every later one.
        if (et == null)
            et = new TransitionTranslator();
        
        return et;
    } 

    
    // IELEMENTTRANSLATOR METHODS ---------------------------------------------
    
    /**
     * Converts a Transition object to a transition xml tag
     * @return A transition tag with its type attribute, or null if there is no transition.
     */
    @Override
    public Element getElementObject(Transition transition, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        
        Element transitionElement = null;
                
        if(transition != null){

            transitionElement = new Element("transition");
            // The type's text is lowercased with Locale.ENGLISH; loadObject uppercases it with the
            // same locale and passes it to valueOf.
            transitionElement.setAttribute(
                new Attribute("type"
                , transition.getType().toString().toLowerCase(Locale.ENGLISH)));
        }

        return transitionElement;
    }

    @Override
    public Transition loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        
        // Stays null when neither an effect nor a valid transition tag supplies a type.
        Transition transition = null;
        
        // Check if the viewTag has a effect
        Effect effect = EffectTranslator.getInstance().loadObject(parent, parentObject, utils);
        
        // If the viewTag has a effect
        if ( effect != null ) {

            // If the effect is a SLIDE ...
            if( effect instanceof Slide ) {
                
                // For example, an effect with type="slide" and direction="right" loads as a Slide
                // with RIGHT, which gives SLIDERIGHT.
                EffectDirection direction = ((Slide)effect).getDirection();
                
                // Create the transition
                switch (direction) {
                    case UP:
                        transition = new Transition(TransitionType.SLIDEUP);
                        break;
                    case DOWN:
                        transition = new Transition(TransitionType.SLIDEDOWN);
                        break;
                    case LEFT:
                        transition = new Transition(TransitionType.SLIDELEFT);
                        break;
                    case RIGHT:
                        transition = new Transition(TransitionType.SLIDERIGHT);
                        break;
                    // Any direction constant other than the four handled above maps to SLIDELEFT.
                    default:
                        transition = new Transition(TransitionType.SLIDELEFT);
                        break;
                }
            } else if (effect.getType().equals(EffectType.FADE)) {
                
                // If the effect is a FADE -> transition type FADE
                transition = new Transition(TransitionType.FADE);
            }
            
        } else {

            // Reached only when no effect loads. An effect child whose type is neither slide nor
            // fade therefore yields null, and any transition child beside it is ignored.
            TransitionParameter parameters = new TransitionParameter();
            // Only the first transition child is read. Without it the type stays null, and so does
            // the result.
            Element transitionTag = parent.getChild("transition");
            
            if ( transitionTag != null ) {
                // Get parameter value from the site.xml
                parameters.type = transitionTag.getAttributeValue("type");
            }
            
            // Create the transition
            if ( parameters.type != null ) {

                // Transition Type
                TransitionType type;
                try {
                    // For example, type="slideup" gives SLIDEUP, while an unknown name is caught
                    // and leaves the transition null instead of failing the load.
                    type = TransitionType.valueOf(parameters.type.toUpperCase(Locale.ENGLISH));
                } catch (Exception e) {
                    type = null;
                }
                
                if (type != null)
                    transition = new Transition( type );

            }
        }

        return ( transition );
    }
    
    
    @Override
    public List<Transition> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        // Returns null for any input; one transition per parent is read through loadObject.
        return null;
    }
    
    
    
    // PRIVATE CLASSES --------------------------------------------------------
    
    private final class TransitionParameter {
        /**
         * Raw text of the type attribute, null when there is no transition child or it has no type
         * attribute.
         */
        public String type;
    }
}
