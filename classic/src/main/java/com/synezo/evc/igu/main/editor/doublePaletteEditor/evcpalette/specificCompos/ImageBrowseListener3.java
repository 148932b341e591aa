/*
 * Lets the user choose an icon image for a menu item. The open dialog lists one combined filter
 * followed by each permitted type. The chosen path is checked against the combined filter's
 * extensions and loaded as image data. Only then is the path stored, the change announced and the
 * icon shown.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.model.actions.EVCImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

class ImageBrowseListener3 implements SelectionListener {
	final MenuItemCompo owner;

	ImageBrowseListener3(MenuItemCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		FileDialog dialog = new FileDialog(this.owner.getShell(), SWT.OPEN);
		// filters[0] holds the combined type string, so the array is one longer than the permitted
		// types; for example, three types give four filters.
		String filters[] = new String[EVCImage.getPermittedTypes().length + 1];

		filters[0] = EVCImage.getPermittedTypesAsString();
		for (int i = 1; i < filters.length; i++) {
			filters[i] = EVCImage.getPermittedTypes()[i - 1];
		}
		dialog.setFilterExtensions(filters);
		// Only a single path can be chosen.
		String path = dialog.open();
		if (path == null) {
			return;
		}

		// Choosing the icon already set changes nothing and fires no event.
		if (path.equals(MenuItemCompo.getIconPath(this.owner))) {
			return;
		}

		boolean validType = false;
		// The combined filter is split on ';' and the first character of each entry is dropped. An
		// entry of the form "*.png" is therefore matched as ".png" against the lower-cased path.
		String[] extensions = filters[0].split(";");
		for (int i = 0; i < extensions.length && !validType; i++) {
			String extension = extensions[i].substring(1);
			validType = path.toLowerCase().endsWith(extension);
		}

		ImageData iData = LookAndFeelUtil.loadImageData(path);
		// The path must have a permitted extension and must load as image data; otherwise nothing
		// is stored.
		if (!validType || iData == null) {
			return;
		}

		Image tmpImage = null;
		if (iData != null) {
			// The Image is built before the path is stored, so an exception here leaves the path
			// unchanged. The image is disposed right after and used for nothing else.
			tmpImage = new Image(Display.getDefault(), iData);
		}
		MenuItemCompo.setIconPath(this.owner, path);

		tmpImage.dispose();
		this.owner.firePropertyChange("Operation", null, null);

		this.owner.updateIconVisibility(true);
	}
}
