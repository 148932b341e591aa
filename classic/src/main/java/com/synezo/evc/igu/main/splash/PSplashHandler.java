package com.synezo.evc.igu.main.splash;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.branding.IProductConstants;
import org.eclipse.ui.splash.AbstractSplashHandler;

/**
 * Provides a splash with a startup progress bar.
 *
 */
public class PSplashHandler extends AbstractSplashHandler {

	private Color backgroundColor = null;
	private SplashProgressMonitor progressMonitor;
	/** the bounding rectangle of the image, interpreted to have the origin 
	 * at the top left corner of the splash
	 */
	private Rectangle splashRect;
	/** The bounding rectangle which is to contain the progress bar. The origin is 
	 * the upper left corner of the splash.
	 */
	private Rectangle progressBounds;

	/**
	 * Lets the package's task and monitor classes reach the private runInDisplayThread through the
	 * handler.
	 */
	static void runOnDisplay(PSplashHandler psplashHandler,
			Runnable runnable) {
		psplashHandler.runInDisplayThread(runnable);
		
	}

	ProgressBar progressBar;
	@Override
	public void init(final Shell splash) {
		// The application's own splash shell is given to the base class instead of the shell
		// passed in, so getSplash() returns that shell from here on.
		super.init(Application.splashShell.getShell());

		String progRectStr = null;
		// On Mac the product property is never read, so the default rectangle always applies
		// there.
		if (!GefUtilities.macPlatform)
		{
			final IProduct product = Platform.getProduct();
			if (product != null) {
				progRectStr = product.getProperty(IProductConstants.STARTUP_PROGRESS_RECT);
			} 
			
		}
		// The default is used when the property is missing or cannot be parsed: x 27, y 386, width
		// 307, height 8, relative to the splash.
		setProgressBounds(StringConverter.asRectangle(progRectStr, new Rectangle(27, 386, 307, 8)));
		// Called only for its side effect, which creates the progress bar and monitor during init.
		getProgressComposite();	
	}

	/**
	 * Creates the bar and monitor once, on first call. progressBounds must already be set, as init
	 * does before calling this.
	 */
	public IProgressMonitor getBundleProgressMonitor() {
		if (progressMonitor == null) {
			progressBar = new ProgressBar(getSplash(), SWT.NONE);
			progressBar.setBounds(progressBounds);
			// Raises the bar above its siblings so the splash content does not cover it.
			progressBar.moveAbove(null);
			progressMonitor = new SplashProgressMonitor(this, getSplash());
			// The monitor composite stays hidden; progress is shown only by the separate
			// ProgressBar.
			progressMonitor.setVisible(false);
		}
		return progressMonitor;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (backgroundColor != null) {
			backgroundColor.dispose();
		}
	}

	protected void setBackgroundRgb(final RGB backgroundRgb) {
		// Don't allow the background color to change once the 
		// progress monitor widgets are created. 
		if (progressMonitor != null) 
			return;
		if (backgroundColor != null) {
			backgroundColor.dispose();
		}
		backgroundColor = new Color(getSplash().getShell().getDisplay(),
				backgroundRgb);

	}

	protected Color getBackgroundColor() {
		return backgroundColor;
	}

	protected void setSplashRect(final Rectangle rect) {
		splashRect = rect;
	}

	protected void setProgressBounds(final Rectangle progRect) {
		progressBounds = progRect;
	}
	
	/**
	 * Returns the progress composite.
	 * 
	 * @return the progress composite
	 */
	protected Composite getProgressComposite() {
		// The monitor is a ProgressMonitorPart and therefore a Composite, so this cast holds.
		return (Composite) getBundleProgressMonitor();
	}

	/**
	 * Once the splash is gone, the runnable is dropped. Off the display thread it is queued with
	 * asyncExec, so the caller does not wait for it.
	 */
	private void runInDisplayThread(final Runnable runnable) {
		final Shell splash = getSplash();
		if (splash == null || splash.isDisposed())
			return;
		final Display display = splash.getDisplay();
		if (Thread.currentThread() == display.getThread()) {
			// already on the display thread: run directly
			runnable.run();
		}
		else 
			display.asyncExec(new SplashRunnable(this, runnable));
	}

}
