/*
 * Extends the choice translator for spaced actions with spacing and two colour settings. toElement
 * lets the superclass build the element, then adds a spacing attribute and bgcolor and fgcolor
 * style entries. fromElement reads the same three back, in the same order, onto the object the
 * superclass creates.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.SpacedAction;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.general.LibraryAttributeWriter;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public abstract class StyledTranslator<T extends SpacedAction> extends AbstractChoiceTranslator implements LibraryAttributeWriter {

    public Element toElement (T sa, List<Exception> problems, ProjectState state) throws SiteXmlSchemaException{
        Element retEl = super.toElement(sa, problems, state);

        // Each write passes a supplier for the current value and a default string to
        // DocumentWriter or writeStyleElement; for spacing that default is "0".
        DocumentWriter.setAttribute("spacing",
                retEl,
                () -> String.valueOf(sa.getSpacing()), "0", problems);
        
        writeStyleElement(sa.backgroundProperty(), "bgcolor", retEl, () -> sa.getBackgroundColor().toString(), new EVCColor().toString(), problems);
        writeStyleElement(sa.foregroundProperty(), "fgcolor", retEl, () -> sa.getForegroundColor().toString(), new EVCColor(255, 255, 255).toString(), problems);

        return retEl;
    }

    @Override
    public T fromElement(Element el, Object owner, ProjectState state) throws SiteXmlSchemaException {
        // The superclass result is cast unchecked to T, so the XML must describe an object
        // matching this translator's T.
        T sa =  (T)super.fromElement(el, owner, state);
        
        String spacing = el.getAttributeValue("spacing");
        
        // Without a spacing attribute the object keeps the spacing it was built with; a
        // non-numeric value throws NumberFormatException.
        if(spacing!=null){
        	sa.setSpacing(Integer.parseInt(spacing));
        }
        
        readStyleElement(sa.backgroundProperty(), "bgcolor", el, sa, state);
        readStyleElement(sa.foregroundProperty(), "fgcolor", el, sa, state);

        
        return sa;
        
    }
}
