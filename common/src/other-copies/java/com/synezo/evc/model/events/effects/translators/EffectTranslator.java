/*
 * Converts an Effect, or its Slide subtype with a direction, to and from an effect XML element
 * through one shared instance. Writing always uses the current layout: a lowercase type, an
 * optional easing, the length and, for slides, the direction. Loading picks the attribute names
 * according to the version the file was made with and parses each value with its own fallback. It
 * returns null when there is no effect child or the type cannot be resolved. TransitionTranslator
 * uses the loaded effect to derive a transition.
 */
package com.synezo.evc.model.events.effects.translators;

import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.Slide;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.prototyper.api.ui.event.effect.EffectDirection;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Element;

public final class EffectTranslator implements IElementTranslator<Effect>{

    // ATTRIBUTES -------------------------------------------------------------

    private static EffectTranslator et = null;
    
    
    // CONSTRUCTOR ------------------------------------------------------------
    
    public static EffectTranslator getInstance () {
        
        // The instance is created on the first call and reused afterwards; no per-call state is
        // kept.
        if (et == null)
            et = new EffectTranslator();
        
        return et;
    } 

    
    // IELEMENTTRANSLATOR METHODS ---------------------------------------------
    
    @Override
    public Element getElementObject(Effect effect, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        
        // Create the effect element
        Element effectElement = new Element("effect");
        // effect must be non-null, and its type and duration are dereferenced without checks.
        List<Attribute> attributes = new ArrayList<Attribute>();

        // Add attributes
        attributes.add(new Attribute(
                "type", 
                effect.getType().toString().toLowerCase()));        
        
        // Easing is optional: a null easing writes no attribute and loads back as null. It is
        // written with toString and not lowercased, while the loader uppercases the text before
        // valueOf.
        EffectEasing easing = effect.getEasing();
        if (easing != null)
            attributes.add(new Attribute(
                    "easing", 
                    easing.toString()));

        attributes.add(new Attribute(
                "length", 
                effect.getDuration().toString()));
        
        // Only a SLIDE effect gets a direction, and the effect is cast to Slide here, so an Effect
        // whose type is SLIDE must be a Slide instance.
        if (effect.getType().equals(EffectType.SLIDE))
            attributes.add(new Attribute(
                    "direction",
                    ((Slide)effect).getDirection().toString().toLowerCase()));

        effectElement.setAttributes(attributes);

        return (effectElement);
    }

    @Override
    public Effect loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) 
            throws MalformedSiteXml {

        Effect effect = null;
        
        // Get the parameters from the site.xml
        EffectParameter parameters = new EffectParameter();
        // Without an effect child, all parameters stay null, the type check below fails, and null
        // is returned.
        Element effectTag = parent.getChild("effect");
        if (effectTag != null) {
            // Files made before 4.6.0 use the old attribute layout
            if (utils.getMadeWithVersion().compareTo(new Version(4, 6, 0)) < 0) {
                // In the old layout, "name" holds the effect type and "type" holds the slide
                // direction, and no easing is read. For example, name="slide" type="up"
                // length="300" gives a Slide lasting 300 with direction UP and no easing.
                parameters.type =      effectTag.getAttributeValue("name");
                parameters.duration =  effectTag.getAttributeValue("length");
                parameters.direction = effectTag.getAttributeValue("type");
            } else {
                // These names match what getElementObject writes, so files saved by this class
                // load through this branch.
                parameters.type =      effectTag.getAttributeValue("type");
                parameters.duration =  effectTag.getAttributeValue("length");
                parameters.easing =    effectTag.getAttributeValue("easing");
                parameters.direction = effectTag.getAttributeValue("direction");
            }
        }

        // Create the Effect object
        if (parameters.type != null) {

            // effect type
            EffectType type;
            try {
                // Uppercasing with Locale.ENGLISH turns "fade" into FADE whatever the default
                // locale is. An unknown name leaves type null, no effect is then created, and the
                // method returns null.
                type = EffectType.valueOf(parameters.type.toUpperCase(Locale.ENGLISH));
            } catch (Exception e) {
                type = null;
            }

            // effect length
            Long duration;
            try {
                duration = Long.valueOf(parameters.duration);
            } catch (Exception ex) {
                // Long.valueOf throws NumberFormatException for a missing length as well as for
                // non-numeric text, so either case gives 500.
                duration = (long) 500;
            }

            // effect easing
            EffectEasing easing = null;
            if (parameters.easing != null)
                try {
                    // An unknown easing name becomes null instead of rejecting the whole effect.
                    easing = EffectEasing.valueOf(parameters.easing.toUpperCase(Locale.ENGLISH));
                } catch (Exception e) {
                    easing = null;
                }

            // new effect
            if (type != null)
                if (type.equals(EffectType.SLIDE)) {

                    // If slide -> effect direction
                    EffectDirection direction = null;
                    // A missing direction leaves the Slide's direction null, while a present but
                    // unknown value falls back to LEFT.
                    if (parameters.direction != null) {
                        try {
                            direction = EffectDirection.valueOf(parameters.direction.toUpperCase(Locale.ENGLISH));
                        } catch (Exception e) {
                            direction = EffectDirection.LEFT;
                        }
                    }

                    effect = new Slide(duration, easing, direction);
                } else {
                    effect = new Effect(type, duration, easing);
                }
        }

        return effect;
    }

    @Override
    public List<Effect> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        // Returns null for any input; one effect per parent is read through loadObject.
        return null;
    }

    
    
    // PRIVATE CLASSES --------------------------------------------------------
    
    private final class EffectParameter {
        
        /**
         * Raw attribute strings as read from the XML, each null when its attribute or the whole
         * effect child is absent.
         */
        public String type;
        public String duration;
        public String easing;
        public String direction;
    }
}
