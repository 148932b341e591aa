/*
 * Properties pane for a menu item: it shows the item's name in a text field and its icon in an
 * image chooser, and turns both into operation parameters. setLook fills the fields name and
 * iconPath from a MenuItem and pushes them into the widgets. The listeners attached to the widgets
 * are built with this pane and reach those fields through the package-level static accessors at
 * the end. getParameters only reads the fields, so it reflects the last setLook plus any edits
 * recorded through those accessors.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.igu.swtwidgets.ImageChooserComposite;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.ToolBar;

public class MenuItemPalette extends AbstractSpecificPropertiesCompo {
    
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor" +
        ".evcpalette.specificCompos.pe";
    private EVCImage icon;
    private String name;
    /**
     * Local file system path taken from getSystemFileName. It is null when the item has no icon,
     * which makes getParameters send a null File.
     */
    private String iconPath;
    private PText nameText;
    private ToolBar toolBar;
    private PComposite contentComposite;
    private ImageChooserComposite iconChooser;
    
    
    
    /**
     * Constructor that sets the parent Composite and some other graphics objects.
     * 
     * 
     * @param composite Parent Composite
     */
    public MenuItemPalette(PComposite composite)
    {
        super(composite);
        createLayout();
    }
    
    /**
     * Builds the name row, the icon chooser and the content composite.
     */
    @Override
    protected void createLayout() {
        // Two columns: captions or spacers go in the first, editors in the second. Widgets fill
        // cells in creation order, so the order of the calls below fixes where each widget lands.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        if (GefUtilities.carbonPlatform)
            layout.verticalSpacing = 0;
        setLayout(layout);
        
        createHeader();
        
        // Name
        PLabel nameLabel = new PLabel(this);
        nameLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1"));
        nameLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
      
        nameText = new PText(this, SWT.LEFT);
        nameText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuItemCompo.text");
        GridData gridData = new GridData(GridData.FILL,GridData.CENTER,true,false);
        nameText.setLayoutData(gridData);
        // Pressing Enter and losing focus are the two ways a typed name is committed, and both
        // listeners are given this pane.
        nameText.addKeyListener(new TextEnterKeyListener(this));
        nameText.addFocusListener(new TextFocusLostListener(this));
        
        createSubHeader();
        
        
        // Icon
        
        createIconChooser();
        
        
    
        /*---------------DOWN PART------------------*/
        contentComposite = new PComposite(this);
        // Spans both columns and is handed to the base class through getContentComposite.
        GridData contentData = new GridData(GridData.FILL, GridData.CENTER, false, false);
        contentData.horizontalSpan = 2;
        contentComposite.setLayoutData(contentData);
        RowLayout contentLayout = new RowLayout();
        contentLayout.marginLeft = 0;
        contentLayout.marginWidth = 0;
        contentLayout.marginHeight = 0;
        contentComposite.setLayout(contentLayout);
        
        createFooter();
    }
    
    private void createIconChooser(){
        // Dummy composite, with fixed height, to move the icon definition.
        PComposite dummyComposite = new PComposite(this, SWT.NONE);
        // The spacer takes the first column of the icon row, which puts the chooser in the second
        // column beside it. Its height hint of 10 keeps the spacer from stretching the row.
        GridData data = new GridData(GridData.BEGINNING,GridData.BEGINNING,false,false);
        data.heightHint = 10;
        dummyComposite.setLayoutData(data);
        
        iconChooser = new ToolBarPanel(this);
        iconChooser.setLayoutData(new GridData(GridData.FILL,GridData.BEGINNING,true,false));
        // The chooser reports changes through a listener that holds this pane.
        iconChooser.addListener(new TextValueListener(this));
    }
    
    /**
     * Creates the list of parameters which will be needed to execute an operation from this
     * properties pane in the site.
     * 
     */
    @Override
    public List<OperationParameter> getParameters() {
        // Order matters: index 0 is the name, and index 1 is the icon File with an empty parameter
        // name, which is null when iconPath is null.
        List<OperationParameter> params = new ArrayList<OperationParameter>(2);
        
        OperationParameter parameter = new OperationParameter();
        parameter.setValue(name);
        params.add(parameter);
        
        OperationParameter iconparameter = new OperationParameter();
        File iconFile= null;
        if (iconPath!= null) iconFile= new File(iconPath);
        iconparameter.setValue(iconFile);
        iconparameter.setName("");
        params.add(iconparameter);
        
        
        return params;
    }
    
    @Override
    protected int getOperationType() {return 2;}
    
    /**
     * Paints the widgets using the information obtained from the selected object.
     */
    @Override
    public void setLook(GraphicalLook look) {
        // Throws ClassCastException if the look is not a MenuItem.
        MenuItem menuItem = (MenuItem)look;
        
        name = menuItem.getName();
        
        // Reset first, so an item without an icon does not keep the previous item's path.
        iconPath = null;
        if (menuItem.getIcon() != null) {
            iconPath = menuItem.getIcon().getSystemFileName();
            
            icon = menuItem.getIcon();
            // The chooser shows getPath while iconPath keeps getSystemFileName, so the displayed
            // path and the sent path come from different getters of the same icon.
            iconChooser.setImagePath(menuItem.getIcon().getPath());
        }
        else {
            icon = null;
            iconChooser.setImagePath("");
        }
        
        
        nameText.setText(name);
        
        
        // The fields and widgets are filled before the base class handles the look.
        super.setLook(look);
    }
    
    
    @Override
    protected PComposite getContentComposite() {
        return contentComposite;
    }

    /**
     * These package-level static accessors let the listener classes in this package read and write
     * the private state.
     */
    static PText getNameText(MenuItemPalette owner) {
        return owner.nameText;
    }

    static String getName(MenuItemPalette owner) {
        return owner.name;
    }

    static void setName(MenuItemPalette owner, String value) {
        owner.name = value;
    }

    static void setIconPath(MenuItemPalette owner, String value) {
        owner.iconPath = value;
    }

    static String getIconPath(MenuItemPalette owner) {
        return owner.iconPath;
    }
}
