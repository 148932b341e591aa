package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Button item showing the delete icon
 */
class DeleteIconItem extends PriorityDropButton {
    final RequirementFieldsDialog2 owner;
	/**
	 * Constructor
	 * @param p_parent The parent composite
	 * @param pTableStyle The style attribute from SWT
	 */
	DeleteIconItem(RequirementFieldsDialog2 owner, PComposite p_parent, int pTableStyle) {
		    super(p_parent, pTableStyle);
        this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see com.synezo.pcontrols.pdropitem.PriorityDropButton#getImages()
	 */
	@Override
	protected Image[] getImages() {
		// Only slot 0 is set here, holding the normal-state icon from the theme's events palette
		// folder.
		Image[] images = new Image[3];
              
        images [0] = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "delete_icon_normal.png"));

        return images;
    }	
		
}
