/*
 * Holds one fixed pairing of a canvas component with an SvgImageFile and a Size. The three values
 * are set once in the constructor and are then only read through getters, since no setter exists.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

public class ActionBinding {
    private CanvasComponentModel key;
    private SvgImageFile action;
    private Size context;

    public ActionBinding(CanvasComponentModel key, SvgImageFile action, Size context) {
        this.key = key;
        this.action = action;
        this.context = context;
    }

    public CanvasComponentModel getKey() {
        return key;
    }

    public SvgImageFile getAction() {
        return action;
    }

    public Size getContext() {
        return context;
    }

}
