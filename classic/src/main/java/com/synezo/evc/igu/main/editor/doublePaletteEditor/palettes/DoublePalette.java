package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.IEVCEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Class that defines the structure of the Double Palette, and is responsible of
 * updating it and handling events on it.
 */
public class DoublePalette
{	
	/**
	 * The PalettePanel that hosts this palette.
	 */
	private PalettePanel host;

	/**
	 * The items in this palette, each one only once.
	 */
	private List<PaletteTab> items = new ArrayList<PaletteTab>();

	/**
	 * Recipient to which this palette is associated.
	 */
	private IEVCEditor editor;

	/**
	 * Whether the palette is visible (placed in the host).
	 */
	private boolean shown = false;

	/**
	 * Shell where the container is temporally placed when hidden.
	 * 
	 */
	protected PaletteShell shell;

	/**
	 * Container that wraps the tabFolder and the items in it.
	 */
	protected Composite container;

	/**
	 * CTabFolder that contains all the items.
	 */
	protected CTabFolder tabFolder;

	/**
	 * Whether the header has been shown.
	 */
	private boolean expanded = false;

	private Composite headerPanel;
	private Label titleLabel;
	private ToolBar toolBar;

	/**
	 * Builds the palette. Initializes the UI elements, but the palette is not
	 * shown (it does not have a host).
	 * 
	 * @param editorParam
	 *            the editor to be associated with this palette.
	 */
	public DoublePalette(IEVCEditor editorParam)
	{
		this.editor = editorParam;
		createControls();
	}

	/**
	 * Create the controls of the palette, which are placed in a container that
	 * is initialy placed in a Shell, until it's asigned a host.
	 */
	protected void createControls()
	{
		this.shell = new PaletteShell(Display.getDefault().getActiveShell());
		container = new Composite(shell, SWT.NONE);
		container.setBackground(GefResources.GRAY_92);
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 2;
		fillLayout.marginHeight = 2;
		container.setLayout(fillLayout);
		container.dispose();

		// create the content's container
		container = new Composite(shell, SWT.NONE);
		container.setBackground(GefResources.GRAY_92);

		GridLayout mainContainerLayout = new GridLayout();
		mainContainerLayout.marginWidth = 2;
		mainContainerLayout.marginHeight = 2;
		mainContainerLayout.verticalSpacing = 0;
		container.setLayout(mainContainerLayout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createHeader();

		// create the tabFolder
		tabFolder = new CTabFolder(container, SWT.NONE);
		tabFolder.setBorderVisible(false);
		tabFolder.setBackground(GefResources.GRAY_92);
		tabFolder.setSelectionBackground(GefResources.BUTTON_FACE);
		tabFolder.setSelectionForeground(GefResources.BLACK);
		tabFolder.setForeground(GefResources.WHITE);
		tabFolder.setSimple(true);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		tabFolder.addMouseListener(new IgnoreDoubleClickListener(this));
		tabFolder.addSelectionListener(new ShowOptionsListener(this));
	}

	/**
	 * Sets the palette host, which enables to show it.
	 */
	public void setHost(PalettePanel newHost)
	{
		// With no host yet, or while hidden, the container stays in the shell. Only a palette that
		// is already shown is moved into the new host.
		this.host = newHost;
		if (newHost != null)
		{
			if (shown)
			{
				container.setParent(host.getSashForm());
			}
		}
	}

	/**
	 * Adds an item to the palette, if it is not already in it.
	 * 
	 * @param item
	 *            the tab to add
	 */
	public void addItem(PaletteTab item)
	{
		// Duplicates are detected with equals and ignored, so each tab is listed once.
		if (!items.contains(item))
		{
			items.add(item);
		}
	}

	/**
	 * An item has been hidden or shown. Moves the container to the host or
	 * back to the shell when needed, and updates the tabFolder style.
	 * 
	 * @param isShown
	 *            whether the tab is visible.
	 * @param item
	 *            the item that changed.
	 */
	protected void onItemVisibilityChanged(boolean isShown, PaletteTab item)
	{
		// A tab count of one means the first tab has just appeared, so the container moves from
		// the shell into the host, below the anchor control.
		if (isShown)
		{
			if (tabFolder.getItems().length == 1)
			{
				if (host != null)
				{
					container.setParent(host.getSashForm());
					Control textTool = host.getControlBefore(this);
					container.moveBelow(textTool);
					// Becomes true only when a host exists. Without one, the tab is selected but
					// the palette stays in the shell.
					shown = true;
					host.getSashForm().layout();
				}
			}
			tabFolder.setSelection(item.getTabItem());
		}
		else
		{
			// With no tabs left, the container goes back to the hidden shell, keeping its controls
			// alive for a later show.
			if (tabFolder.getItems().length < 1)
			{
				if (host != null)
				{
					container.setParent(shell);
					shown = false;
					host.getSashForm().layout();
				}
			}
		}
		updateTabStyle();
		if (host != null)
		{
			PalettePanel.refreshAll(host);
		}

	}

	private void updateTabStyle()
	{
		GridLayout layout = (GridLayout)container.getLayout();
		// A single tab with no header is drawn as a flat single-tab strip with no margins. Several
		// tabs, or a shown header, switch to the framed style.
		if (tabFolder.getItems().length <= 1 && !expanded)
		{

			tabFolder.setBackground(GefResources.GRAY_219);
			tabFolder.setSelectionBackground(GefResources.GRAY_92);
			tabFolder.setSelectionForeground(GefResources.WHITE);
			tabFolder.setSingle(true);
			layout.marginWidth = 0;
			layout.marginHeight = 0;

		}
		else
		{
			if (expanded)
			{
				tabFolder.setBackground(GefResources.GRAY_150);
			}
			else
			{
				tabFolder.setBackground(GefResources.GRAY_92);
			}
			tabFolder.setSelectionBackground(GefResources.BUTTON_FACE);
			tabFolder.setSelectionForeground(GefResources.BLACK);
			tabFolder.setSingle(false);
			layout.marginWidth = 2;
			layout.marginHeight = 2;
		}
		if (tabFolder.getTopRight() != null)
		{
			// A top-right control gets a fixed tab height of 20; -1 lets CTabFolder compute its
			// default height.
			tabFolder.setTabHeight(20);
		}
		else
		{
			tabFolder.setTabHeight(-1);
		}
		container.layout();
	}

	/**
	 * Activates the palette stack items, in order to create their SWT items.
	 */
	protected void activateItems()
	{
		// All tabs are disposed before any is created, so the tab order matches the order of
		// items. getSelectedItem depends on this.
		List<PaletteTab> temporalList = getVisibleItems();
		for (PaletteTab item : temporalList)
		{
			item.disposeTabItem();
		}
		for (PaletteTab item : temporalList)
		{
			item.createTabItem();
		}
	}

	/**
	 * getter.
	 * 
	 * @return the items.
	 */
	public List<PaletteTab> getItems()
	{
		return items;
	}

	/**
	 * Gets a list with the items that are selected.
	 * 
	 * @return a list with all visible items in the stack.
	 */
	protected List<PaletteTab> getVisibleItems()
	{
		List<PaletteTab> visibleItems = new ArrayList<PaletteTab>();
		for (final PaletteTab item : items)
		{
			if (item.isSelected())
			{
				visibleItems.add(item);
			}
		}
		return visibleItems;
	}

	/**
	 * 
	 * Getter.
	 * 
	 * @return the editor
	 */
	protected IEVCEditor getEditor()
	{
		return editor;
	}

	/**
	 * getter.
	 * 
	 * @return the container
	 */
	public Composite getContainer()
	{
		return container;
	}

	/**
	 * getter.
	 * 
	 * @return the shell
	 */
	public Composite getShell()
	{
		return shell;
	}

	/**
	 * getter.
	 * 
	 * @return the tabFolder
	 */
	public CTabFolder getTabFolder()
	{
		return tabFolder;
	}

	/**
	 * 
	 * getter.
	 * 
	 * @return the host
	 */
	protected PalettePanel getHost()
	{
		return host;
	}

	/**
	 * getter.
	 * 
	 * @return the shown
	 */
	public boolean isShown()
	{
		return shown;
	}

	/**
	 * Method called to refresh the information displayed in the items in the
	 * stack.
	 */
	protected void refreshItems()
	{
		for (PaletteTab item : items)
		{
			item.refresh();
		}
	}

	/**
	 * Gets the viewers of all items, only the visible ones.
	 * 
	 * @return a list with the visible viewers, in order of insertion.
	 */
	public List<EditPartViewer> getVisibleViewers()
	{
		List<EditPartViewer> visibleViewers = new ArrayList<EditPartViewer>();
		for (final PaletteTab item : items)
		{
			visibleViewers.addAll(item.getVisibleViewers());
		}
		return visibleViewers;
	}

	/**
	 * Disposes all subitems.
	 */
	public void disposeAll()
	{
		// Items are disposed before the tab folder, which holds their tab items.
		for (PaletteTab item : items)
		{
			item.dispose();
		}
		if (tabFolder != null)
		{
			if (!tabFolder.isDisposed())
			{
				tabFolder.dispose();
			}
		}

	}

	/**
	 * Dterminates which palette tab is currently selected in the tab folder.
	 * 
	 * @return the selected palette tab.
	 */
	public PaletteTab getSelectedItem()
	{
		if (isShown())
		{
			// Maps the tab index to getVisibleItems, which assumes the tabs appear in the same
			// order as the selected items.
			int selectedIndex = getTabFolder().indexOf(getTabFolder().getSelection());
			return getVisibleItems().get(selectedIndex);
		}
		return null;
	}

	private void createHeader()
	{
		headerPanel = new Composite(container, SWT.NONE);
		headerPanel.setBackground(GefResources.GRAY_92);
		headerPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// The header is hidden and excluded from the grid layout, so it takes no space until
		// showHeader is called.
		headerPanel.setVisible(false);

		((GridData)headerPanel.getLayoutData()).exclude = true;

		headerPanel.setLayout(new GridLayout(2, false));
		((GridLayout)headerPanel.getLayout()).marginWidth = 0;
		((GridLayout)headerPanel.getLayout()).marginHeight = 0;
		titleLabel = new Label(headerPanel, SWT.NONE);
		titleLabel.setBackground(GefResources.GRAY_92);
		titleLabel.setForeground(ColorConstants.white);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		toolBar = new ToolBar(headerPanel, SWT.HORIZONTAL);
		toolBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		toolBar.setBackground(GefResources.GRAY_92);

	}

	public void showHeader()
	{
		headerPanel.setVisible(true);
		((GridData)headerPanel.getLayoutData()).exclude = false;
		// From now on updateTabStyle always uses the framed multi-tab style, even for a single
		// tab.
		expanded = true;
	}

	public void setTitle(String inTitle)
	{
		titleLabel.setText(inTitle);
	}

	public ActionContributionItem addAction(Action inAction)
	{
		ActionContributionItem item = new ActionContributionItem(inAction);
		// A negative index appends the action's tool item at the end of the tool bar.
		item.fill(toolBar, -1);
		return item;
	}

	public ToolBar getToolBar()
	{
		return toolBar;
	}
}
