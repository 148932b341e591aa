package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults for listados; a new look is an LnFListado with nothing preset.
 */
public class ListadoDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFListado();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("listado");
    }
}
