/*
 * Listado defaults entry: a new look starts as a bare LnFListado, and its title is the "listado"
 * bundle text.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFListado;

public class ListadoDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new LnFListado();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("listado");
    }
}
