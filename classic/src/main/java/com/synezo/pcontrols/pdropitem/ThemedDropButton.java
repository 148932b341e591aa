/*
 * Builds a drop button whose normal, second and disabled images come from the theme. Index 2 is
 * left empty, so there is no hover image, and the normal image is applied at construction.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.MenuItem;

public class ThemedDropButton extends DropButton {

	public ThemedDropButton(PComposite parent, int style) {
		super(parent, style);
		
		Image[] images = createImages();
		this.setImages(images);
		this.setImage( images[0] );
	}

	private Image[] createImages() {
		Image[] images = new Image[4];
		images[0] = getTheme().getDropButtonImage();
        images[1] = getTheme().getDropButtonSelectedImage();
        images[3] = getTheme().getDropButtonDisabledImage();
		return images;
	}
	
	public MenuItem createMenuItem() {
		return new MenuItem( this.menu, SWT.CASCADE );
	}
	
}
