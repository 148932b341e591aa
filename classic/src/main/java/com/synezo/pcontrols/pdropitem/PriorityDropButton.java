/*
 * Builds a drop button whose wheel icon reflects a priority level, derived from style bits or set
 * later with setPriority. Under the WHITE contrast mode the grey pair is used for every priority;
 * otherwise high, medium and low each have their own pair. swapImages exchanges the first two
 * images and applies the new first one.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.MenuItem;

public class PriorityDropButton extends DropButton {
	
	/**
	 * No initializer, so a value stored during the parent constructor is kept. It must be non-null
	 * before createImages runs outside the WHITE mode.
	 */
	private PriorityLevel priority;

	public PriorityDropButton(PComposite parent, int style) {
		super(parent, style);
		
		Image[] images = createImages();
		this.setImages(images);
		this.setImage( images[0] );
		this.setCursor( Cursors.HAND );
	}
	
	protected void checkSWTStyle() {
		super.checkSWTStyle();
		this.updatePriority(this.style);
	}
	
	private void updatePriority( int style ) {
		// Bit 2 takes precedence over 0x10000, and with neither set the level is LOW.
		if ( (style & 2) > 0 ) {
			priority = PriorityLevel.HIGH;
		} else if ( (style & 0x10000) > 0 ) {
			priority = PriorityLevel.MEDIUM;
		} else {
			priority = PriorityLevel.LOW;
		}
	}

	protected Image[] createImages() {
		// Index 2 stays null, so hovering does not change the icon.
		Image[] images = new Image[3];
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
            images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_grey.png") );
            images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_dark.png") );
        } else {
        	if (this.priority.equals(PriorityLevel.HIGH)) {
        		images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_green.png") );
                images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_green_dark.png") );
        	} else if (this.priority.equals(PriorityLevel.MEDIUM)) {
        		images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_grey.png") );
                images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_dark.png") );
        	} else {
        		images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_white.png") );
                images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"wheel_micro_grey.png") );
        	}
        }
		return images;
	}
	
	public MenuItem createMenuItem() {
		return new MenuItem( this.menu, SWT.CASCADE );
	}

	protected void setIconVisible(boolean visible) {
		super.setIconVisible( visible );
	
		// Sin margen horizontal en el composite intermedio
		((GridLayout)this.middleComposite.getLayout()).marginWidth = 0;
		
	}
	
	public void setPriority( PriorityLevel value ) {
		// The image pair is rebuilt and applied at once.
		this.priority = value;
		Image[] images = createImages();
		this.setImages(images);
		this.setImage( images[0] );
	}

	public void swapImages() {
		// Only the swapped pair is kept and any index 2 entry is dropped; calling this twice
		// restores the original order.
		Image[] aux = new Image[3];
        aux[1] = this.getImages()[0];
        aux[0] = this.getImages()[1];
        this.setImages(aux);
		this.setImage(aux[0]);
	}
	
}
