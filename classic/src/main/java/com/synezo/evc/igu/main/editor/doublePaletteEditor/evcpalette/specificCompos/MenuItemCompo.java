/*
 * Builds a properties panel for a menu item: id and tooltip fields from the base class, a name
 * text field, an icon row and a row for base-class tool items. The constructor and updateLook copy
 * the item's name and icon file path from the MenuItem look into itemName and iconPath.
 * getParameters later packs those two fields into operation parameters. Listeners in the same
 * package read and write the fields through the static accessors at the end. updateLook switches
 * the icon row between a browse link when there is no icon and an icon label with browse and clear
 * buttons when there is one.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Component to show and edit the properties of a menu item in a navigation
 * component.
 *
 * @see MenuItem
 */
public class MenuItemCompo extends AbstractPropertiesCompo {
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos"
			+ ".fe"; //$NON-NLS-1$

	private Text nameText;
	private String itemName;
	private String iconPath;

	private ToolBar iconToolBar;
	private Link browseLink;
	private Composite buttonComposite;
	private Label iconLabel;

	/**
	 * Loaded once when the class is initialised and shared by every instance; the path is joined
	 * with File.separator.
	 */
	private static final Image closedFolderIcon = ResourceManager
	.getImage(EVCPlugin
	.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "closedFolder.gif")); //$NON-NLS-1$ //$NON-NLS-2$
    private static final Image deleteIcon = ResourceManager
	.getImage(EVCPlugin
	.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "del.gif")); 	 //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Creates a new {@link MenuItemCompo}.
     * 
     * @param parent
     *            parent component
     * @param style
     *            flags for the item creation
     * @param newLook
     *            look to show
     */
    public MenuItemCompo(final Composite parent, final int style, final GraphicalLook newLook) {
	super(parent, style, newLook);
	// The look must be a MenuItem; any other GraphicalLook fails this cast with a
	// ClassCastException.
	MenuItem itemLook = (MenuItem) newLook;
	itemName = itemLook.getName();
	// iconPath stays null when the item has no icon, and getParameters turns that into a null
	// File.
	iconPath = null;
	if (itemLook.getIcon() != null) {
	    iconPath = itemLook.getIcon().getSystemFileName();
	}
	// Runs only after itemName and iconPath are set, because layoutContent fills the name field
	// from itemName and ends by calling updateLook.
	layoutContent();
    }

    @Override
    protected void layoutContent() {
	GridLayout layout = new GridLayout(2, false);
	layout.marginWidth = 0;
	layout.marginHeight = 0;
	layout.horizontalSpacing = 5;
	// On Carbon the rows are packed with no vertical gap.
	if (GefResources.isCarbon) {
	    layout.verticalSpacing = 0;
	}
	setLayout(layout);
	addIdField();

	Label infoLabel = new Label(this, SWT.LEFT);
	infoLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1")); //$NON-NLS-1$
	infoLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

	nameText = new Text(this, SWT.BORDER | SWT.LEFT);
	nameText.setText(itemName);
	nameText.setData("name", //$NON-NLS-1$
		"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuItemCompo.text"); //$NON-NLS-1$

	GridData nameTextData = new GridData(SWT.FILL, GridData.CENTER, true, false);
	nameTextData.widthHint = 100;
	nameText.setLayoutData(nameTextData);
	// Both listeners receive this component and reach its private fields through the static
	// accessors below.
	nameText.addKeyListener(new ValueKeyListener(this));
	nameText.addFocusListener(new FocusOperationListener(this));


	addTooltipField();

	// The icon row spans both columns of the outer grid and has three cells of its own: the browse
	// link, the icon label and the tool bar.
	Composite iconComposite = new Composite(this, SWT.NONE);
	GridLayout gridLayout = new GridLayout(3, false);
	gridLayout.marginHeight = 0;
	gridLayout.marginWidth = 1;
	iconComposite.setLayout(gridLayout);
	GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
	gridData.horizontalSpan = 2;
	iconComposite.setLayoutData(gridData);


	browseLink = new Link(iconComposite, SWT.NONE);
	browseLink.setLayoutData(new GridData());
	((GridData) browseLink.getLayoutData()).heightHint = 21;
	browseLink.setText("<a>" + Messages2.getMessage("MenuItemCompo.1") + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$

	iconLabel = new Label(iconComposite, SWT.NONE);
	GridData gridDataLabel = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
	iconLabel.setLayoutData(gridDataLabel);
	iconLabel.setText(Messages2.getMessage("MenuItemCompo.2")); //$NON-NLS-1$

	iconToolBar = new ToolBar(iconComposite, SWT.FLAT);
	GridData gridDataTB = new GridData();
	gridDataTB.heightHint = 25;
	iconToolBar.setLayoutData(gridDataTB);

	ToolItem browseShortcut = new ToolItem(iconToolBar, SWT.PUSH);
	browseShortcut.setData("name", //$NON-NLS-1$
		"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuItemCompo.browse"); //$NON-NLS-1$
	browseShortcut.setToolTipText(Messages2.getMessage("BackgroundCompo.1")); //$NON-NLS-1$
	browseShortcut.setImage(closedFolderIcon);


	ToolItem clearShortcut = new ToolItem(iconToolBar, SWT.PUSH);
	clearShortcut.setData("name", //$NON-NLS-1$
		"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuItemCompo.removeImageButton"); //$NON-NLS-1$
	clearShortcut.setToolTipText(Messages2.getMessage("BackgroundCompo.2")); //$NON-NLS-1$
	clearShortcut.setImage(deleteIcon);



	// Each listener receives this component, so it can change iconPath through setIconPath.
	browseLink.addSelectionListener(new ImageChooseListener(this));
	browseShortcut.addSelectionListener(new ImageBrowseListener3(this));
	clearShortcut.addSelectionListener(new ClearSelectionListener(this));

	// Created before addHiddenToolItem so that getToolBarParent has a composite to return.
	buttonComposite = new Composite(this, SWT.NONE);
	GridData gridData2 = new GridData(SWT.FILL, GridData.CENTER, false, false);
	gridData2.horizontalSpan = 2;
	buttonComposite.setLayoutData(gridData2);
	RowLayout rowLayout = new RowLayout();
	rowLayout.marginLeft = 0;
	rowLayout.marginWidth = 0;
	rowLayout.marginHeight = 0;
	buttonComposite.setLayout(rowLayout);

	addHiddenToolItem();
	// Sets the initial icon row visibility and the name text from the current look.
	updateLook(getLook());
    }

    /**
     * b is true when an icon is set: the browse link is hidden and the icon label and tool bar are
     * shown; false does the reverse. The exclude flags stop hidden cells from taking grid space,
     * and layout(true) on the icon row applies the change.
     */
    protected void updateIconVisibility(final boolean b) {
	((GridData) browseLink.getLayoutData()).exclude = b;
	((GridData) iconToolBar.getLayoutData()).exclude = !b;
	((GridData) iconLabel.getLayoutData()).exclude = !b;
	browseLink.setVisible(!b);
	iconToolBar.setVisible(b);
	iconLabel.setVisible(b);
	iconToolBar.getParent().layout(true);
    }

    @Override
    public List<OperationParameter> getParameters() {
	// Always two parameters, in this order: the item name, then the icon as a File, or null when
	// iconPath is null.
	List<OperationParameter> ret = new ArrayList<OperationParameter>(2);

	OperationParameter param1 = new OperationParameter();
	param1.setValue(itemName);
	ret.add(param1);

	OperationParameter param2 = new OperationParameter();
	File file = null;
	if (iconPath != null) {
	    file = new File(iconPath);
	}
	param2.setValue(file);
	param2.setName(""); //$NON-NLS-1$
	ret.add(param2);


	return ret;
    }

    @Override
	protected int getOperationType() {
	return 2;
    }

    @Override
	public void updateLook(final GraphicalLook look) {
	// Overwrites itemName and iconPath from the look, replacing any values the listeners stored.
	MenuItem itemLook = (MenuItem) look;
	itemName = itemLook.getName();
	iconPath = null;
	if (itemLook.getIcon() != null) {
	    iconPath = itemLook.getIcon().getSystemFileName();
	    updateIconVisibility(true);
	} else {
	    updateIconVisibility(false);
	}
	nameText.setText(itemName);
	// The base class update runs last, after this component's own widgets show the new look.
	super.updateLook(look);
    }

    @Override
    protected Composite getToolBarParent() {
	return buttonComposite;
    }

    // Accessors used by the listeners of this component.

    static Text getNameText(MenuItemCompo compo) {
	return compo.nameText;
    }

    static String getItemName(MenuItemCompo compo) {
	return compo.itemName;
    }

    static void setItemName(MenuItemCompo compo, String name) {
	compo.itemName = name;
    }

    static String getIconPath(MenuItemCompo compo) {
	return compo.iconPath;
    }

    static void setIconPath(MenuItemCompo compo, String path) {
	compo.iconPath = path;
    }
}
