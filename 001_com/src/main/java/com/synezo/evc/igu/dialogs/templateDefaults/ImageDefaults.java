package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFImage;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults for images; a new look is a plain LnFImage with nothing preset.
 */
public class ImageDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFImage();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("image");
    }


}
