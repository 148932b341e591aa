package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;

/**
 * The image files page of the new prototype dialog: a scrollable grid of 95x95 thumbnails of the
 * chosen image files, led by a tile that adds files. A thumbnail is removed through its delete
 * icon; handleAction removes them all. The listeners hear onPrimary when files are added and
 * onSecondary when files are removed.
 */
public class ImageFilesPanel extends PComposite {

	private static Image deleteIcon;

	private final ScrollableComposite2 scroll;
	private final PComposite content;
	private final List<FileThumbnailComposite> items = new ArrayList<FileThumbnailComposite>();
	private final List<ActionCallbacks> listeners = new ArrayList<ActionCallbacks>();

	public ImageFilesPanel(PComposite parent) {
		super(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		scroll = new ScrollableComposite2(this);
		scroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		content = new PComposite(scroll.getContents());
		RowLayout rows = new RowLayout(SWT.HORIZONTAL);
		rows.wrap = true;
		rows.spacing = 10;
		rows.marginLeft = 15;
		content.setLayout(rows);
		scroll.setContent(content);
		scroll.getVerticalScrollBar().addListener(new ScrollRedrawListener(this));

		AddButtonComposite addButton = new AddButtonComposite(this, content);
		addButton.setLayoutData(new RowData(95, 95));

		addDisposeListener(new DisposeCleanupListener(this));
	}

	public void addListener(ActionCallbacks listener) {
		listeners.add(listener);
	}

	public PComposite getContentComposite() {
		return content;
	}

	public List<FileThumbnailComposite> getItems() {
		return items;
	}

	/**
	 * The chosen files, in the order they were added.
	 */
	public List<File> getFiles() {
		List<File> files = new ArrayList<File>();
		for (FileThumbnailComposite item : items) {
			files.add(item.file);
		}
		return files;
	}

	/**
	 * Removes the thumbnail whose delete icon was clicked.
	 */
	public void selectThumbnail(FileThumbnailComposite item) {
		items.remove(item);
		item.dispose();
		refresh();
		for (ActionCallbacks listener : new ArrayList<ActionCallbacks>(listeners)) {
			listener.onSecondary();
		}
	}

	/**
	 * Removes every thumbnail; the delete all button runs it.
	 */
	public void handleAction() {
		clearItems();
		refresh();
		for (ActionCallbacks listener : new ArrayList<ActionCallbacks>(listeners)) {
			listener.onSecondary();
		}
	}

	public void clearItems() {
		for (FileThumbnailComposite item : items) {
			if (!item.isDisposed()) {
				item.dispose();
			}
		}
		items.clear();
	}

	public void refresh() {
		if (isDisposed()) {
			return;
		}
		content.layout(true);
		scroll.updateLayout();
		redraw();
	}

	/**
	 * Adds a thumbnail of the file unless the panel already holds it.
	 *
	 * @return true when the file was already in the panel
	 */
	private boolean addFile(File file) {
		for (FileThumbnailComposite item : items) {
			if (item.file.equals(file)) {
				return true;
			}
		}
		FileThumbnailComposite item = new FileThumbnailComposite(this, content, file);
		item.setLayoutData(new RowData(95, 95));
		items.add(item);
		for (ActionCallbacks listener : new ArrayList<ActionCallbacks>(listeners)) {
			listener.onPrimary();
		}
		return false;
	}

	/**
	 * Asks for image files, several at once, filtered by the permitted image types.
	 */
	private List<File> pickFiles() {
		PFileDialog dialog = new PFileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		String[] types = new String[EVCImage.getPermittedTypes().length + 1];
		types[0] = EVCImage.getPermittedTypesAsString();
		for (int i = 1; i < types.length; i++) {
			types[i] = "*" + EVCImage.getPermittedTypes()[i - 1];
		}
		dialog.setFilterExtensions(types);
		List<File> files = new ArrayList<File>();
		if (dialog.open() != null) {
			for (String name : dialog.getFileNames()) {
				files.add(new File(dialog.getFilterPath(), name));
			}
		}
		return files;
	}

	static Image getDeleteIcon() {
		if (deleteIcon == null) {
			deleteIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(NewPrototypeDialog.imageDirectory + "delete.png")); //$NON-NLS-1$
		}
		return deleteIcon;
	}

	static List<ActionCallbacks> getListeners(ImageFilesPanel panel) {
		return panel.listeners;
	}

	static List<File> pickFiles(ImageFilesPanel panel) {
		return panel.pickFiles();
	}

	static boolean addFileOf(ImageFilesPanel panel, File file) {
		return panel.addFile(file);
	}
}
