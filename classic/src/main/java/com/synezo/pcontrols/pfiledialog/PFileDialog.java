/*
 * Opens a file dialog that, when GefUtilities.macPlatform is set, appears as a sheet on a
 * one-pixel borderless anchor shell instead of on the caller's shell. createAnchorShell builds
 * that shell before the superclass constructor runs, the constructor keeps it in parentShell, and
 * open() shows it around the native dialog and closes it afterwards. On other platforms the
 * caller's shell is used unchanged.
 */
package com.synezo.pcontrols.pfiledialog;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.OSUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class PFileDialog extends FileDialog {
	
	private Shell parentShell = null;
	
	/**
	 * Static, so a location given to one dialog also places the anchor of every later one; while
	 * it is null the anchor goes to the mouse pointer.
	 */
	private static Point location = null;
	
	
	public PFileDialog(Shell parent) {
		
		this(parent, (GefUtilities.macPlatform ? (SWT.SHEET | SWT.APPLICATION_MODAL) : SWT.APPLICATION_MODAL));
	}

	public PFileDialog(Shell parent, int style) {
		super(PFileDialog.createAnchorShell(parent), (GefUtilities.macPlatform ? (SWT.SHEET | SWT.APPLICATION_MODAL) : SWT.APPLICATION_MODAL) | style);
		
		if (GefUtilities.macPlatform) {
			parentShell = getParent();
		}
	}
	
	
	public PFileDialog(Shell parent, int style, Point location) {
		this(parent, style);
		// Stored only after this(parent, style) has placed the anchor, so it positions the next
		// dialog created, not this one.
		PFileDialog.location = location;
	}


	/*
	 * Override the checkSubclass method to prevent the FileDialog from testing
	 * whether it can be subclassed.
	 */
	protected void checkSubclass () {}
	
	
	public String open() {
		
		if (GefUtilities.macPlatform) {
			parentShell.open();
			String ret = super.open();

			if (parentShell != null) {
				parentShell.close();
			}
			return ret;
		} else {
			return super.open();
		}
	}
	
	
	public static Shell createAnchorShell(Shell parent) {
		if (GefUtilities.macPlatform) {

			Shell shell = new Shell(Display.getDefault(), SWT.APPLICATION_MODAL | SWT.NO_TRIM);
			
			OSUtils.configureShell(shell, false, false, true);

			if (location == null) {
				Point pos = Display.getCurrent().getCursorLocation();
				shell.setLocation(pos.x, pos.y);
			} else {
				shell.setLocation(location);
			}


			// A single pixel, so the anchor serves only as a position for the sheet.
			shell.setSize(1, 1);
			return shell;
		}
		return parent;
	}

	
}
