/*
 * Decides whether a component may be put under a clipping mask, and records in the component's
 * property store whether it is clipped now. Implementers supply only getComponent. The defaults
 * cast that component to the site or model element type, and they test the concrete class of this
 * object itself.
 */
package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.scenarios.ConnectionTextLabel;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.scenarios.ScenarioNoteNode;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

public interface ClippableComponent {
    /**
     * Property-name constant kept beside "p_clipped"; nothing in this interface reads or writes
     * it.
     */
    public static final String LOST_CLIPPING_FLAG = "p_lost_clipping";

    ActionComponent getComponent();

    /**
     * Casts the wrapped component, so this throws ClassCastException when that component is not a
     * CanvasComponentModel.
     */
    default CanvasComponentModel getSiteComponent(){
        return (CanvasComponentModel) getComponent();
    }

    default boolean isClippable() {
        boolean result;
        // A group is clippable only if all of its leaf components are clippable; an empty group
        // passes, since allMatch is true on no elements.
        if (this instanceof GroupContainer) {
            result = ((GroupContainer) this).getLeafComponents().stream()
                    .allMatch(child -> child instanceof ClippableComponent && ((ClippableComponent) child).isClippable());
            return result;
        } else {          
            // Lists the kinds that can never be clipped; the result is negated below, so a
            // TextCell, for example, gives false.
            result = this instanceof NavigationComponent ||
                    this instanceof ConnectionTextLabel ||
                    this instanceof ScenarioNode ||
                    this instanceof TextCell ||
                    this instanceof CheckBox ||
                    this instanceof ScenarioNoteNode ||
                    this instanceof InputFile;
        }
        
        return !result;
    }

    /**
     * Whether the component is clipped by a mask now: the clip operations set it when they put the
     * component into a mask or take it out; it is kept among the component's properties.
     */
    default boolean isClipped() {
        return Boolean.TRUE.equals(((com.synezo.siteXmlDef.model.ModelElement) getComponent()).getProperty("p_clipped"));
    }

    default void setClipped(boolean clipped) {
        ((com.synezo.siteXmlDef.model.ModelElement) getComponent()).setProperty("p_clipped", clipped);
    }
}
