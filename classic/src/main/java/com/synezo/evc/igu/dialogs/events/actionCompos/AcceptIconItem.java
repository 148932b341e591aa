/*
 * Drop button for a KeyPressedSmallComposite that shows the accept icon from the events folder of
 * the theme palettes directory.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

class AcceptIconItem extends PriorityDropButton {
    final KeyPressedSmallComposite owner;

    AcceptIconItem(KeyPressedSmallComposite owner, PComposite composite, int i) {
        super(composite, i);
        this.owner = owner;
    }

    @Override
    protected Image[] createImages() {
        Image[] enableImages = new Image[3];
        // only the normal-state image is set
        enableImages[0] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"+File.separator+"accept_icon_normal.png"));
        return enableImages;
    }
}
