/*
 * Builds the borderless splash window that PSplashHandler.init passes to its base class. The shell
 * is clipped to the splash image's visible pixels and shows the image. It is centered horizontally
 * and raised above the vertical middle of the primary monitor. The constructor does all of the
 * setup, so open, close and getShell only act on the finished shell.
 */
package com.synezo.evc.igu.main.splash;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SplashShell {
	public static final String SPLASH_TITLE = "Prototyper Splash";
	private Shell shell;
	/**
	 * Loaded in the constructor before buildShell, which reads its pixel data and size.
	 */
	final Image splashImage;

	public SplashShell(){
		splashImage = ResourceManager.getImage(EVCPlugin.getNormalImageDescriptor("splash.png"));
		buildShell();
	}
	private void buildShell() {
		shell = new Shell(SWT.NO_TRIM);
		shell.setData(SPLASH_TITLE);
		final Region region = new Region();

		ImageData data = splashImage.getImageData();

		// With an alpha channel, only fully opaque pixels (alpha 255) join the region, so every
		// partly transparent pixel is cut away from the window.
		if (data.alphaData != null) {

			Rectangle pixel = new Rectangle(0,0,1,1);

			for (int y=0; y<data.height; y++) {

				for (int x=0; x<data.width; x++) {

					int v = data.getAlpha(x,y);

					if (v==255) {

						pixel.x = data.x + x;

						pixel.y = data.y + y;

						region.add(pixel);

					}

				}

			}

		} else {

			// Without alpha, the transparency mask marks each visible pixel with a nonzero value.
			ImageData mask = data.getTransparencyMask();

			Rectangle pixel = new Rectangle(0,0,1,1);

			for (int y=0; y<mask.height; y++) {

				for (int x=0; x<mask.width; x++) {

					if (mask.getPixel(x,y)!=0) {

						pixel.x = data.x + x;

						pixel.y = data.y + y;

						region.add(pixel);

					}

				}

			}

		}

		// The region stays in use for as long as the shell lives, so the listener disposes it
		// together with the shell.
		shell.setRegion(region);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				region.dispose();
			}
		});


		if(GefUtilities.windows){
			shell.setBackgroundImage(splashImage);
		}else{
			shell.setBackground(ThemeResources.colorHex21C0C0);
			Label splashLabel = new Label(shell, 29);
			splashLabel.setImage(
					ResourceManager.getImage(EVCPlugin
							.getImageDescriptor("splash.png")));
			splashLabel.setBounds(0, 0, splashImage.getImageData().width, splashImage.getImageData().height);
		}


		shell.setSize(data.width, data.height);


		Rectangle splashRect = Display.getDefault().getPrimaryMonitor().getBounds();




		// Example: a 1920x1080 monitor and a 600x400 shell give x = 660 and y = 340, which becomes
		// 240 after the 100-pixel lift.
		int x = (splashRect.width - shell.getSize().x) / 2;

		int y = (splashRect.height - shell.getSize().y) / 2;

		y = y-100;

		shell.setLocation(x, y);
	}
	public void open(){
		shell.open();
	}
	public void close(){
		shell.close();;
	}
	public Shell getShell() {
		return shell;
	}

}
