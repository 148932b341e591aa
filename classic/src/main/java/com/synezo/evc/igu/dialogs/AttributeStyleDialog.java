/*
 * Shows a dialog where the user picks one style for an attribute, with a radio list of styles on
 * the left and an image preview on the right. The attribute type is resolved from the attribute's
 * translated description, and each of its styles supplies a localized label and a preview image.
 * The radio selector is wired to the preview panel and preset to the attribute's current style.
 * getSelectedStyle resolves the type again and matches it against the selector's value, so
 * createDialogArea must have run first.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.RadioGroupComposite;
import com.synezo.evc.gui.ImagePreviewPanel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class AttributeStyleDialog extends TitleAreaDialog {

    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.jg";

    /**
     * Supplies the title text through name, the style type through description and the initial
     * radio selection through style.
     */
    private ItemDescriptor attribute;

    private RadioGroupComposite styleSelector;

    /** Main Resource bundle */
    ResourceBundle mainBundle;

    /** Operations Resource bundle */
    ResourceBundle operationsBundle;

    /**
     * Both bundles are loaded for the current locale here because every label in the dialog,
     * including the shell title set in configureShell, is read from them.
     */
    public AttributeStyleDialog(Shell parentShell, ItemDescriptor attribute) {
        super(parentShell);
        this.attribute = attribute;
        mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        Composite area = (Composite) super.createDialogArea(parent);

        setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images"
            + File.separator + "proc_prop_wiz.gif")));
        setTitle(mainBundle.getString("attribute") + ": " + attribute.name);

        // In this two-column grid the style group keeps its preferred width, the preview group
        // takes the remaining horizontal space, and both fill vertically.
        Composite parent2 = new Composite(area, SWT.NULL);
        parent2.setLayout(new GridLayout(2, false));
        parent2.setLayoutData(new GridData(GridData.FILL_BOTH));
        parent2.setBackground(GefResources.BUTTON_FACE);

        Group styleGroup = new Group(parent2, SWT.NULL);
        styleGroup.setText(mainBundle.getString("style"));
        styleGroup.setLayout(new FillLayout());
        styleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        if (!GefResources.isMacPlatform) {
            styleGroup.setBackground(GefResources.BUTTON_FACE);
        }

        // Both maps use the style id as key, so each radio entry has a preview image under the
        // same key.
        Map<String, String> styleNames = new HashMap<String, String>();

        Map<String, Image> styleImages = new HashMap<String, Image>();

        AttributeType type = StyleUtils.getTypeFromTranslatedName(attribute.description);

        // Fill the map with styles, and create the images for them
        for (Style style : (List<Style>) (List) type.getStyles()) {
            // The label key is built from the id, so a style with id "dotted" needs a
            // "style.dotted" entry in the MainWindow bundle. A missing key makes getString throw
            // MissingResourceException.
            styleNames.put(style.getId(), mainBundle.getString("style." + style.getId()));

            // The type name and style id are joined with a dot. For example, type "Text" and id
            // "bold" give "Text.bold", which createStyleImage looks up as "styleImage.Text.bold".
            styleImages.put(style.getId(), createStyleImage(type.getName() + "." + style.getId()));
        }

        styleSelector = new RadioGroupComposite(styleGroup, SWT.NULL, mainBundle.getString("selectStyle"), styleNames,
            true);

        Group imagePreviewGroup = new Group(parent2, SWT.NULL);
        imagePreviewGroup.setText(mainBundle.getString("styleExample"));
        imagePreviewGroup.setLayout(new FillLayout());
        imagePreviewGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));

        if (!GefResources.isMacPlatform) {
            imagePreviewGroup.setBackground(GefResources.BUTTON_FACE);
        }

        ImagePreviewPanel imagePreviewPanel = new ImagePreviewPanel(imagePreviewGroup,
            SWT.NULL,
            styleImages,
            mainBundle.getString("styleExampleText"));
        // The preview panel is attached as the selection handler before the initial value is set,
        // so it is already in place when the current style is selected.
        styleSelector.setSelectionHandler(imagePreviewPanel);

        styleSelector.setSelectedValue(attribute.style.getId());

        return area;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
     * .swt .widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
        createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
        parent.setBackground(GefResources.BUTTON_FACE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
        // On Mac the window is wider, 585 instead of 500 pixels, and the height is 350 on every
        // platform.
        if (GefResources.isMacPlatform) {
            return new Point(585, 350);
        }
        return new Point(500, 350);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
     * .Shell)
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(operationsBundle.getString("properties"));
    }

    /**
     * Returns the first style of the attribute's type whose id equals the selector's value,
     * ignoring case, or null when none matches. styleSelector is only assigned in
     * createDialogArea, so calling this before the dialog area exists throws NullPointerException.
     */
    public Style getSelectedStyle() {
        AttributeType type = StyleUtils.getTypeFromTranslatedName(attribute.description);

        for (Style style : (List<Style>) (List) type.getStyles()) {
            if (styleSelector.getSelectedValue().equalsIgnoreCase(style.getId())) {
                return style;
            }
        }
        return null;
    }

    /*
     * Creates the preview image for the given style identifier.
     */
    private Image createStyleImage(String identifier) {
        // The file name comes from the bundle key "styleImage." plus the identifier and is loaded
        // from the icons/Dialogs images folder using the platform path separator.
        String fileName = mainBundle.getString("styleImage." + identifier);

        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images"
            + File.separator + fileName));

    }

    /** Method that creates a button bar */
    @Override
    protected Control createButtonBar(Composite parent) {

        Control composite;
        composite = super.createButtonBar(parent);
        composite.setBackground(GefResources.BUTTON_FACE);
        return composite;
    }

}
