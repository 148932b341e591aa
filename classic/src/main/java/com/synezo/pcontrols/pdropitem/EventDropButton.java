/*
 * Builds a drop button whose icons show an event execution type. The constructor makes a two-image
 * set for serial, parallel or any other type, in a taller focused or shorter unfocused form, and
 * applies the first image. Actions added to the menu also show their own icon. The menu pops up at
 * the control's right edge instead of below it.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.MenuItem;

public class EventDropButton extends DropButton {

	public EventDropButton(PComposite parent, EventExecutionType eventExecutionType, int style, boolean focused, boolean sequentialDown) {
		super(parent, style);
		
		// Only indices 0 and 1 are filled, so there is no hover image and, with no fourth entry,
		// no disabled image.
		Image[] images = createImages(eventExecutionType, focused, sequentialDown);
		this.setImages(images);
		this.setImage( images[0] );
		// After this, the middle composite's height hint becomes 29 pixels when focused and 19
		// otherwise, replacing the 23 set in buildLayout.
		this.setCursor( Cursors.HAND );
		
		((GridData) this.middleComposite.getLayoutData()).heightHint = focused ? 29 : 19;
		
	}

	protected Image[] createImages(EventExecutionType eventExecutionType, boolean focused, boolean sequentialDown) {
		Image[] images = new Image[3];
		if (focused) {
			// blackTheme is true under the WHITE contrast mode. It adds the suffix to image 1's
			// name and later swaps the pair, so the suffixed image becomes the normal one.
			boolean blackTheme = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;
			String sufix = blackTheme ? "_white" : "";
			// eventExecutionType must not be null. Any value other than SERIAL or PARALLEL gets
			// the time icons, and sequentialDown only changes the serial icons.
			if (eventExecutionType.equals( EventExecutionType.SERIAL )) {
				if (sequentialDown) {
					images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"arrow-down-grey-diamond.png") );
					images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"arrow-down-black-diamond"+sufix+".png") );
				} else {
					images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"arrow-grey-diamond.png") );
					images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"arrow-black-diamond"+sufix+".png") );
				}
			} else if (eventExecutionType.equals( EventExecutionType.PARALLEL )) {
				images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"link-grey-diamond.png") );
				images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"link-black-diamond"+sufix+".png") );
			} else {
				images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"time-grey-diamond.png") );
				images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"time-black-diamond"+sufix+".png") );
			}
			if (blackTheme) {
				Image aux = images[0];
				images[0] = images[1];
				images[1] = aux;
			}
		} else {
			// The unfocused set ignores the theme.
			if (eventExecutionType.equals( EventExecutionType.SERIAL )) {
				images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"arrow.png") );
				images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"arrow-black.png") );
			} else if (eventExecutionType.equals( EventExecutionType.PARALLEL )) {
				images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"link.png") );
				images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"link-black.png") );
			} else {
				images[0] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"time.png") );
				images[1] = ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"events"+File.separator+"time-black.png") );
			}
		}
		return images;
	}
	
	public MenuItem addAction(Action action) {
		MenuItem aux = super.addAction( action );
		aux.setImage(ResourceManager.getImage(action.getImageDescriptor()));
		return aux;
	}
	
	/**
	 * Every icon change resets the content margin to 0. The constructor's setImage call always
	 * passes through here, so the 5 pixels from initLayoutStyle are gone after construction.
	 */
	protected void setIconVisible(boolean visible) {
		super.setIconVisible( visible );
	
		// Sin margen horizontal en el composite intermedio
		((GridLayout)this.middleComposite.getLayout()).marginWidth = 0;
		
	}
	
	protected void updateMenuPosition() {
		if (this.menu != null && !this.menu.isDisposed()) {
			// Starts from the parent's vertical offset, moves to the control's right edge and
			// lifts by 29 pixels, or 20 on the Mac platform. A 30-pixel-wide control with that
			// point at (200, 300) opens the menu at (230, 271).
			Point lE1 = this.toDisplay(0, this.getParent().getLocation().y);
			lE1.x += this.getSize().x;
			if (GefUtilities.macPlatform) {
				lE1.y -= 20;
			} else {
				lE1.y -= 29;
			}
			this.menu.setLocation(lE1);
			this.menu.setVisible(true);
		}
	}
	
}
