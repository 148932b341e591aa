package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullStyleLookAndFeel;

/**
 * Defaults for images; a new look is a plain FullStyleLookAndFeel with nothing preset.
 */
public class ImageDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new FullStyleLookAndFeel();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("image");
    }


}
