/*
 * Drop button for a requirement fields dialog that supplies its own icon set. It builds a
 * three-slot image array in which only the first slot is filled, with an icon loaded from the
 * theme's palette directory.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.graphics.Image;

class MoreButtonDropItem extends PriorityDropButton {
	
	final RequirementFieldsDialog2 dialog;

	// only the normal-state icon is set
	@Override
	protected Image[] createImages() {
		// The second and third slots stay null.
		Image[] images = new Image[3];
		images[0] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_normal.png"));
		return images;
	}
	
	MoreButtonDropItem(RequirementFieldsDialog2 requirementfieldsdialog2, PComposite pcomposite, int i) {
		super(pcomposite, i);
		dialog = requirementfieldsdialog2;
	}
}
