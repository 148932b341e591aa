package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.ScrollableComposite2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;

/**
 * The examples page of the new prototype dialog. A device's sample folder holds each example as a
 * prototype file (name.vp) with its picture beside it (name.png); the pane shows one thumbnail a
 * picture, titled with the example's name, and one click selects it. Hovering a thumbnail shows
 * its name and the device in a tooltip above it.
 */
public class SamplesDialogPane extends PComposite {

	private static final String EXAMPLE_EXTENSION = ".vp"; //$NON-NLS-1$
	private static final String PICTURE_EXTENSION = ".png"; //$NON-NLS-1$

	private final ScrollableComposite2 scroll;
	private final PComposite content;
	private final List<ThumbnailItem> items = new ArrayList<ThumbnailItem>();
	private ThumbnailItem selectedItem;
	private TooltipShell optionsPanel;

	public SamplesDialogPane(PComposite parent) {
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

		addDisposeListener(new DisposeCallbackListener(this));
	}

	/**
	 * Shows the examples of a device's sample folder, sorted by name; the first one is selected.
	 *
	 * @param folder the device's sample folder
	 * @param title the device's name, shown in each example's tooltip
	 */
	public void loadExamples(File folder, String title) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File example : files) {
			String name = example.getName();
			if (!name.toLowerCase().endsWith(EXAMPLE_EXTENSION)) {
				continue;
			}
			String baseName = name.substring(0, name.length() - EXAMPLE_EXTENSION.length());
			File picture = new File(folder, baseName + PICTURE_EXTENSION);
			if (!picture.isFile()) {
				continue;
			}
			ThumbnailItem item = new ThumbnailItem(this, content, picture);
			item.setLayoutData(new RowData(95, 95));
			item.loadThumbnail(picture);
			item.setTitle(baseName);
			item.setDescription(baseName);
			item.setTag(title);
			item.addMouseListener(new MouseUpHandler(this, item));
			items.add(item);
		}
		if (!items.isEmpty()) {
			selectItem(items.get(0));
		}
		content.layout(true);
		scroll.updateLayout();
	}

	public void clearItems() {
		for (ThumbnailItem item : items) {
			if (!item.isDisposed()) {
				item.dispose();
			}
		}
		items.clear();
		selectedItem = null;
	}

	/**
	 * The prototype file of the selected example, or null when none is selected.
	 */
	public File getSelectedFile() {
		if (selectedItem == null) {
			return null;
		}
		String path = selectedItem.getPath();
		return new File(path.substring(0, path.length() - PICTURE_EXTENSION.length()) + EXAMPLE_EXTENSION);
	}

	private void selectItem(ThumbnailItem item) {
		if (selectedItem != null && !selectedItem.isDisposed()) {
			selectedItem.setSelected(false);
		}
		selectedItem = item;
		item.setSelected(true);
	}

	private TooltipShell getOptionsPanel() {
		if (optionsPanel == null || optionsPanel.isDisposed()) {
			optionsPanel = new TooltipShell(this, getShell());
		}
		return optionsPanel;
	}

	static void selectItem(SamplesDialogPane pane, ThumbnailItem item) {
		pane.selectItem(item);
	}

	static TooltipShell getOptionsPanel(SamplesDialogPane pane) {
		return pane.getOptionsPanel();
	}
}
