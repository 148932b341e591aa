/*
 * Converts effects between their in-memory models and the "effect" XML element of a project file,
 * in two forms. toElement and fromElement (with toXml delegating) serve EffectModel under
 * ProjectState, whose settings version picks which attribute layout is read. getElementObject and
 * loadObject serve Effect and Slide under TranslatorsUtilities, whose made-with version plays the
 * same role. Readers take the parent element and look up its "effect" child, while writers return
 * a new element for the caller to attach. One shared instance is handed out by getInstance.
 */
package com.synezo.evc.model.events.effects.translators;

import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom2.Attribute;
import org.jdom2.Element;

public final class EffectTranslator implements ComponentRefTranslator<EffectModel> {
    
    /**
     * Created on the first getInstance call and reused afterwards; the translator keeps no other
     * state.
     */
    private static EffectTranslator instance = null;
    
    /**
     * retrieves singleton instance of this translator.
     * 
     * @return instance of the translator
     */
    public static EffectTranslator getInstance() {
        if (instance == null) {
            instance = new EffectTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(EffectModel effect, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        Element elem = new Element("effect");
        
        List<Attribute> attributes = new ArrayList<Attribute>();       
        // The enum name is lowercased, so a SLIDEUP effect is written as type="slideup", and no
        // direction attribute is written; fromElement reads this back through its 6.0.0-and-later
        // branch, which upper-cases it again.
        attributes.add(new Attribute("type", effect.getType().toString().toLowerCase()));
        
        EffectEasing ease = effect.getEasing();
        if (ease != null) {
            // Written with toString as is, unlike the type; the readers upper-case it with an
            // English locale before the enum lookup.
            attributes.add(new Attribute("easing", ease.toString()));
        }
        
        attributes.add(new Attribute("length", effect.getDuration().toString()));
        
        // setAttributes replaces the element's attribute list, giving the order type, easing (only
        // when set), length.
        elem.setAttributes(attributes);
        
        return elem;
    }

    @Override
    public EffectModel fromElement(Element wrapper, Object parent, ProjectState state) throws SiteXmlSchemaException {
        EffectModel eff = null;
        
        // Holds the raw attribute strings so the three version branches can fill them differently
        // and share one parsing path below.
        class EffectData {
        	public String type;
        	public String length;
        	public String easing;
        	public String direction;
        }
        
        EffectData ed = new EffectData();
        
        Element effectElement = wrapper.getChild("effect");
        
        if (effectElement != null) {
            // Legacy Mode -> before version 4.6.0
            if (state.getSettings().compareTo(new ProjectVersion(4, 6, 0)) < 0) {
                // Before 4.6.0 the effect kind is in "name" and its direction in "type", and
                // easing is set to "none", which then goes through the same easing lookup as any
                // other value.
                ed.type = effectElement.getAttributeValue("name");
                ed.easing = "none";
                ed.length = effectElement.getAttributeValue("length");
                ed.direction = effectElement.getAttributeValue("type");
    
                // A legacy slide is stored in two parts: name="slide" with type="up" is joined
                // into "slideup", which the lookup below maps to SLIDEUP. The comparison is
                // case-sensitive.
                if ("slide".equals(ed.type) && ed.direction != null) {
                    ed.type += ed.direction;
                }               
            } else if (state.getSettings().compareTo(new ProjectVersion(6, 0, 0)) < 0) {
                // From 4.6.0 up to, but not including, 6.0.0, the kind is in "type" and a slide
                // still carries a separate "direction", which is joined in the same way.
                ed.type = effectElement.getAttributeValue("type");
                ed.length = effectElement.getAttributeValue("length");
                ed.easing = effectElement.getAttributeValue("easing");
                ed.direction = effectElement.getAttributeValue("direction");

                // Slide correction
                if (ed.type != null && ed.type.contentEquals("slide") && ed.direction != null) {
                    ed.type += ed.direction;
                }
            } else {
                // From 6.0.0 the type already names the full effect, such as "slideleft", so no
                // direction is read.
                ed.type = effectElement.getAttributeValue("type");
                ed.length = effectElement.getAttributeValue("length");
                ed.easing = effectElement.getAttributeValue("easing");
            }
    
            // A missing kind, in any layout, gives no effect rather than an error.
            if (ed.type == null) {
                return null;
            }
        } else {
            return null;
        }
        
        EffectType eft = null;
        
        try {
        	// The English locale makes the upper-casing independent of the default locale. A name
        	// that matches no EffectType constant throws, and the method returns null.
        	eft = EffectType.valueOf(ed.type.toUpperCase(Locale.ENGLISH)); 
        } catch (Exception e) {
        	eft = null;
        }
        
        if (eft == null) {
            return null;
        }
        
        // Default length
        Long length = new Long(500);

        try {
            // Long.valueOf throws for a missing or non-numeric length, which leaves the 500 ms
            // default. For example, length="abc" and a missing attribute both give 500, while
            // "250" gives 250.
            length = Long.valueOf(ed.length);
        } catch (Exception e) {
            // Leave the default one
        }

        EffectEasing easing = null;

        if (ed.easing != null) {
            try {
                easing = EffectEasing.valueOf(ed.easing.toUpperCase(Locale.ENGLISH));
            } catch (Exception e) {
                // Since easing is not mandatory, we leave it to null if it's wrong
                easing = null;
            }
        }
        
        // Only the type is required, so an effect that gets this far always has a length, and its
        // easing may be null.
        eff = new EffectModel(eft, length, easing);
        
        return eff;
    }

	@Override
	public List<EffectModel> fromElementList(Element parent, Object context, ProjectState state) throws SiteXmlSchemaException {
		// not implemented
		return null;
	}

    /**
     * The name the event translators write effects under: the same as toElement.
     */
    public Element toXml(EffectModel effect, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        // Delegates with the same arguments, so both names produce identical elements.
        return toElement(effect, errors, state);
    }


    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       the older event translators write and read their effects through these. */

    /** Easing is written only when it is set; the direction only for a slide. */
    public org.jdom2.Element getElementObject(com.synezo.evc.model.events.effects.Effect effect,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        org.jdom2.Element effectElement = new org.jdom2.Element("effect");
        List<org.jdom2.Attribute> attributes = new ArrayList<org.jdom2.Attribute>();
        // A slide is written as the older "slide" type with its direction beside it.
        boolean slide = effect instanceof com.synezo.evc.model.events.effects.Slide;
        // A Slide writes type="slide" and, as its last attribute, its lowercased direction, such
        // as direction="up". Other effects write their lowercased type, as toElement does.
        attributes.add(new org.jdom2.Attribute("type", slide ? "slide" : effect.getType().toString().toLowerCase()));
        EffectEasing easing = effect.getEasing();
        if (easing != null)
            attributes.add(new org.jdom2.Attribute("easing", easing.toString()));
        attributes.add(new org.jdom2.Attribute("length", effect.getDuration().toString()));
        if (slide)
            attributes.add(new org.jdom2.Attribute("direction",
                    ((com.synezo.evc.model.events.effects.Slide) effect).getDirection().toString().toLowerCase()));
        effectElement.setAttributes(attributes);
        return effectElement;
    }


    /**
     * Files made before 4.6.0 name the effect in "name" and its direction in "type". An unknown
     * type gives no effect, an unreadable length 500 ms, an unknown direction LEFT.
     */
    public com.synezo.evc.model.events.effects.Effect loadObject(org.jdom2.Element parent, Object parentObject,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        com.synezo.evc.model.events.effects.Effect effect = null;
        String type = null, duration = null, easingName = null, direction = null;
        org.jdom2.Element effectTag = parent.getChild("effect");
        if (effectTag != null) {
            // Before 4.6.0 no easing is read, so easing stays null. From then on, each value is
            // read from the attribute of its own name.
            if (utils.getMadeWithVersion().compareTo(new org.osgi.framework.Version(4, 6, 0)) < 0) {
                type = effectTag.getAttributeValue("name");
                duration = effectTag.getAttributeValue("length");
                direction = effectTag.getAttributeValue("type");
            } else {
                type = effectTag.getAttributeValue("type");
                duration = effectTag.getAttributeValue("length");
                easingName = effectTag.getAttributeValue("easing");
                direction = effectTag.getAttributeValue("direction");
            }
        }
        // With no "effect" child or no kind, the type stays null and the method returns null.
        if (type != null) {
            Long length;
            try {
                length = Long.valueOf(duration);
            } catch (Exception ex) {
                length = (long) 500;
            }
            EffectEasing easing = null;
            if (easingName != null)
                try {
                    easing = EffectEasing.valueOf(easingName.toUpperCase(Locale.ENGLISH));
                } catch (Exception e) {
                    easing = null;
                }
            // "slide" is matched ignoring case and becomes a Slide. A missing direction stays
            // null, while an unreadable one becomes LEFT.
            if ("slide".equalsIgnoreCase(type)) {
                com.synezo.prototyper.api.ui.event.effect.EffectDirection effectDirection = null;
                if (direction != null) {
                    try {
                        effectDirection = com.synezo.prototyper.api.ui.event.effect.EffectDirection
                                .valueOf(direction.toUpperCase(Locale.ENGLISH));
                    } catch (Exception e) {
                        effectDirection = com.synezo.prototyper.api.ui.event.effect.EffectDirection.LEFT;
                    }
                }
                effect = new com.synezo.evc.model.events.effects.Slide(length, easing, effectDirection);
            } else {
                EffectType effectType;
                try {
                    // Any other kind must name an EffectType constant. A joined name such as
                    // "slideup" therefore becomes a plain Effect of type SLIDEUP, not a Slide.
                    effectType = EffectType.valueOf(type.toUpperCase(Locale.ENGLISH));
                } catch (Exception e) {
                    effectType = null;
                }
                if (effectType != null)
                    effect = new com.synezo.evc.model.events.effects.Effect(effectType, length, easing);
            }
        }
        return effect;
    }
}
