package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Properties of a link: a link has no settings of its own beside the common ones the palette
 * shows for every element, so its section holds no control and sends no parameter.
 */
public class LinkActionCompo extends BasePropertiesCompo {

    @Override
    public void setItems2(List<ModelElement> items) {
    }

    @Override
    protected void initCallbacks() {
    }
}
