/*
 * Builds the toolbar of the business-object palette. The left toolbar gets two push buttons: one
 * creates a new business object and the other imports business objects from CSV. The right toolbar
 * stays empty. Each button's listener is given this palette, and the listeners read the owning
 * viewer through the static getOwner accessor, so setOwner has to run before the buttons are used.
 * dispose drops the project model reference before handing over to the base class.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class BusinessObjectPalette extends EvcPaletteBase {
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.zf"; //$NON-NLS-1$

    /**
     * Stays null until setOwner is called, and getOwner passes that null on to the listeners.
     */
    private BusinessObjectsPaletteViewer owner;
    
    public BusinessObjectPalette(PComposite parent, EVCProjectModel projectModel) {
        super(parent, projectModel);
    }

    protected void populateLeftToolbar(ToolBar toolbar) {
    	// The bundle is looked up with whatever locale is current when the toolbar is built, so
    	// the tooltip text is fixed at that moment.
    	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
        ToolItem newBOItem = new ToolItem(toolbar,SWT.PUSH);	
        // Tags the item with a fixed identifier under the "name" data key, separate from its
        // tooltip.
        newBOItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BOToolCompo.ButtonNewBOItem"); //$NON-NLS-1$ //$NON-NLS-2$
        // The listener gets this palette, not the viewer, so it sees whatever owner has been set
        // by the time the button is pressed.
        newBOItem.addSelectionListener(new NewBusinessObjectListener(this));
        // Enabled and disabled images both come from the theme's palette directory, so toolbar
        // enable and disable changes the icon with no extra code.
        newBOItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"more_icon_normal.png"))); //$NON-NLS-1$
        newBOItem.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"more_icon_disabled.png"))); //$NON-NLS-1$
        newBOItem.setToolTipText(bundle.getString("newBO")); 					//$NON-NLS-1$

        ToolItem newImportBOItem = new ToolItem(toolbar,SWT.PUSH);
        newImportBOItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BOToolCompo.ButtonNewBOItemFromCSV"); //$NON-NLS-1$ //$NON-NLS-2$
        newImportBOItem.addSelectionListener(new BusinessObjectActionListener(this));
        newImportBOItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"import_csv_icon_normal.png"))); //$NON-NLS-1$
        newImportBOItem.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"import_csv_icon_disabled.png"))); //$NON-NLS-1$
        // Unlike the first button, this tooltip comes from Messages2 rather than the Operations
        // bundle.
        newImportBOItem.setToolTipText(Messages2.getMessage("ImportBOFromCSV.1"));
    }

    /**
     * Here there are no buttons
     */
    protected void populateRightToolbar(ToolBar toolbar) {
        
    }
    
    /**
     * @param owner
     */
    public void setOwner(BusinessObjectsPaletteViewer owner) {
        this.owner = owner;
    }
    
    /**
     * Dispose
     */
    public void dispose() {
    	// The project model reference is cleared before the base class disposes its widgets.
    	this.projectModel = null ;
    	super.dispose() ;
    }
    

    // Accessors used by the listener classes of this package.
    static BusinessObjectsPaletteViewer getOwner(BusinessObjectPalette owner) {
        // Static so the package's listener classes can read the private field without a public
        // getter; it returns null if setOwner was never called.
        return owner.owner;
    }
}
