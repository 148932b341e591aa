/*
 * A resizable text item with a top-border text container. It handles a text refresh event and ends
 * any running text edit when a bulleted text is added.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.interfaces.ContentAware;
import com.synezo.evc.gef.viewers.layout.visuals.TopBorderTextContainer;
import com.synezo.util.beans.PropertyChangeEvent;

public class TextPart2 extends ResizableItemPart<TopBorderTextContainer> implements ContentAware {

    @Override
    protected TopBorderTextContainer newVisual() {
        return new TopBorderTextContainer();
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        if (event.getName().equals("refresh_text")) {
            updateText(getVisual());
        } else if (event.getName().equals("added_bulled_text")) {
            TextEditSession.getInstance().finishEdit();
        }
        // Every event, including the two handled above, is still passed to the superclass.
        super.onPropertyChange(event);
    }
}
