/*
 * Content part with a text container visual that can be switched on or off and optionally reset.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.TextContainer;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

public interface ToggleablePart<V extends TextContainer> extends IContentPart<V> {
    void setActivated(boolean activated);

    default void onReset() {
    }
}
