/*
 * Builds a palette tab that holds a hidden search field above an inner tab folder with two pages,
 * a widgets palette and a search palette, each backed by its own palette viewer from
 * PaletteEditorPart. A check item in the outer folder's top-right corner is wired to
 * SearchToggleListener, typing in the field goes to FilterTextListener, and switching inner pages
 * goes to PaletteSwitchListener. The refresh and getVisibleViewers methods act on whichever
 * viewer's control is currently visible. createPaletteControl must run first, because the other
 * methods read the folder and the viewers it creates.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteEditorPart;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;

public class WidgetsAndSearchPalette extends PaletteTab {

	/**
	 * Identifier that getID returns for this palette tab.
	 */
	public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.y";

	/**
	 * Loaded once for the class from the plugin's icons folder and shared by every instance as the
	 * search toggle's icon.
	 */
	private static final Image searchImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "mainsearch2.gif"));

	/**
	 * Root composite returned by createPaletteControl, which stacks the search field above the
	 * inner tab folder in a single grid column.
	 */
	Composite container;

	CTabFolder tabFolder;

	private Composite widgetsTab;
	private Composite searchTab;

	private Text searchText;

	/**
	 * Both stay null until createPaletteControl runs, so calling refresh or getVisibleViewers
	 * earlier throws NullPointerException.
	 */
	PaletteViewer widgetsViewer;
	PaletteViewer searchViewer;

	/**
	 * 
	 * @param doublePalette
	 */
	public WidgetsAndSearchPalette(DoublePalette doublePalette) {
		super(doublePalette);
	}

	@Override
	protected Control createPaletteControl(Composite parent) {

		// This bundle supplies the tooltips of the two inner pages for the current locale.
		ResourceBundle messages = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());

		container = new Composite(parent, SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 1;
		containerLayout.verticalSpacing = 3;
		container.setLayout(containerLayout);
		container.setBackground(GefResources.GRAY_92);

		searchText = new Text(container, SWT.SEARCH | SWT.ICON_SEARCH | SWT.BORDER);
		GridData searchText_gridData = new org.eclipse.swt.layout.GridData(
				SWT.FILL, SWT.BEGINNING, true, false);
		searchText.setLayoutData(searchText_gridData);
		// FilterTextListener gets this palette, and it reaches the private field through
		// getSearchText.
		searchText.addModifyListener(new FilterTextListener(this));

		// The toolbar holder is created in the outer folder rather than in container, so that it
		// can become that folder's top-right control further down.
		final Composite lateralbar = new Composite(getFolder().getTabFolder(),
				SWT.NONE);
		GridLayout lateralbarLayout = new GridLayout();
		lateralbarLayout.marginHeight = 0;
		lateralbarLayout.marginWidth = 0;
		lateralbar.setLayout(lateralbarLayout);
		org.eclipse.swt.layout.GridData lateralbar_gridData = new org.eclipse.swt.layout.GridData(
				SWT.FILL, SWT.FILL, true, true);
		lateralbar.setLayoutData(lateralbar_gridData);

		final ToolBar toolBar = new ToolBar(lateralbar, SWT.FLAT | SWT.RIGHT);
		toolBar.setBackground(GefResources.GRAY_92);

		/* search toggle */
		final ToolItem toolItem = new ToolItem(toolBar, SWT.CHECK);
		toolItem.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.WidgetsPalette.showFind");
		toolItem.setImage(WidgetsAndSearchPalette.searchImage);
		toolItem.addSelectionListener(new SearchToggleListener(this, toolItem));
		toolItem.setSelection(false);

		// the search field starts hidden
		((GridData) searchText.getLayoutData()).exclude = true;
		// GridLayout still reserves a row for an invisible control, so the field is both excluded
		// from the layout and hidden to take up no space.
		searchText.setVisible(false);

		getFolder().getTabFolder().setTopRight(lateralbar);
		// end search function
		tabFolder = new CTabFolder(container, SWT.NONE);
		GridData tabFolder_gridData = new GridData();
		tabFolder_gridData.grabExcessHorizontalSpace = true;
		tabFolder_gridData.grabExcessVerticalSpace = true;
		tabFolder_gridData.horizontalAlignment = GridData.FILL;
		tabFolder_gridData.verticalAlignment = GridData.FILL;
		tabFolder.setLayoutData(tabFolder_gridData);
		tabFolder.setBorderVisible(false);
		tabFolder.setBackground(GefResources.GRAY_219);
		tabFolder.setSelectionBackground(GefResources.BUTTON_FACE);
		tabFolder.setSelectionForeground(GefResources.BLACK);
		tabFolder.setForeground(GefResources.WHITE);
		tabFolder.setSimple(true);

		final CTabItem tabItem1 = new CTabItem(tabFolder, SWT.NULL);
		tabItem1.setText(Messages2.getMessage("MyNewFlyoutPaletteComposite.1"));
		tabItem1.setToolTipText(messages.getString("widgetsToolTip"));

		widgetsTab = createWidgetsTab(tabFolder);
		tabItem1.setControl(widgetsTab);

		// The widgets page is selected at start, so the search page's control starts out hidden.
		tabFolder.setSelection(tabItem1);

		CTabItem tabItem2 = new CTabItem(tabFolder, SWT.NULL);
		tabItem2.setText(Messages2.getMessage("MyNewFlyoutPaletteComposite.2"));
		// Both inner pages use the same tooltip key.
		tabItem2.setToolTipText(messages.getString("widgetsToolTip"));

		searchTab = createSearchTab(tabFolder);
		tabItem2.setControl(searchTab);

		tabFolder.addSelectionListener(new PaletteSwitchListener(this));

		// The third constructor argument is false here and true for the search viewer, and each
		// viewer is created inside its own page composite with its drawer refreshed at once.
		widgetsViewer = new PaletteEditorPart(
				getEditor().getEditDomain(), getEditor(), false).createPaletteViewer(
				widgetsTab, getEditor().getEditDomain(),
				getEditor().getEVCProjectModel());

		((WidgetPaletteViewer) widgetsViewer).refreshDrawer();

		// Unlike the widgets page, the search page composite is also handed its viewer.
		searchViewer = new PaletteEditorPart(
				getEditor().getEditDomain(), getEditor(), true).createPaletteViewer(
				searchTab, getEditor().getEditDomain(),
				getEditor().getEVCProjectModel());
		((WidgetsPaletteEditor) searchTab).setPaletteViewer(searchViewer);
		((WidgetPaletteViewer) searchViewer).refreshDrawer();

		return container;
	}

	private Composite createSearchTab(Composite parent) {
		return new WidgetsPaletteEditor(parent, SWT.NONE,
				getEditor().getEVCProjectModel());
	}

	private Composite createWidgetsTab(final Composite parent) {

		return new WidgetsPaletteTab(parent, SWT.NONE);

	}

	@Override
	public void refresh() {
		// Refreshes only one viewer: the search viewer when its control is visible, otherwise the
		// widgets viewer, even if neither page is showing.
		if (searchViewer.getControl().isVisible()) {
			((WidgetPaletteViewer)searchViewer).refreshDrawer();
		} else {
			((WidgetPaletteViewer)widgetsViewer).refreshDrawer();
		}
	}

	@Override
	public List<EditPartViewer> getVisibleViewers() {
		// Adds exactly one of the two viewers to the superclass list, the widgets viewer when its
		// control is visible and the search viewer otherwise.
		List<EditPartViewer> visibles = super.getVisibleViewers();

		if (widgetsViewer.getControl().isVisible()) {
			visibles.add(widgetsViewer);
		} else {
			visibles.add(searchViewer);
		}
		return visibles;
	}

	@Override
	public String getID() {
		return PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return MessageBundle.getMessage("widgets");
	}

	@Override
	public String getTabTooltip() {
		return MessageBundle.getMessage("widgetsToolTip");
	}

	/**
	 * Selects the first tab of the folder.
	 */
	public void showWidgetsTab() {
		// Index 0 is the widgets page, because it was the first item added to the inner folder.
		tabFolder.setSelection(0);
	}

	// gives the listeners access to the private search field
	static Text getSearchText(WidgetsAndSearchPalette palette) {
		return palette.searchText;
	}
}
