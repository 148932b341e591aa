/*
 * Palette toolbar that adds one push button to the left toolbar and leaves the right toolbar
 * empty. The button gets a "name" data tag, a NewVariableSelectionListener, normal and disabled
 * icons from the palettes image folder, and a localized tooltip.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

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

public class VariableToolbar extends PaletteToolbarBase {
    private static final String PACKAGE_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";

    /**
     * The bundle is loaded once, when the class is first used, with the locale current at that
     * time. Later locale changes are not picked up.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(
            "locale.Operations", SXDLocale.getCurrent());

    public VariableToolbar(PComposite parent, EVCProjectModel evcModel) {
        super(parent, evcModel);
    }

    @Override
    protected void populateLeftToolbar(ToolBar leftToolBar) {
        ToolItem leftCenterButton = new ToolItem(leftToolBar, SWT.PUSH);

        // The "name" data value is the package name followed by ".ButtonNewGlobalVariable".
        leftCenterButton.setData("name", PACKAGE_NAME
                + ".ButtonNewGlobalVariable");
        leftCenterButton.addSelectionListener(new NewVariableSelectionListener(
                this));

        leftCenterButton
                .setImage(ResourceManager.getImage(EVCPlugin
                        .getImageDescriptor(ThemeResources.palettesDir + "more_icon_normal.png")));
        leftCenterButton
                .setDisabledImage(ResourceManager.getImage(EVCPlugin
                        .getImageDescriptor(ThemeResources.palettesDir + "more_icon_disabled.png")));
        // getString throws MissingResourceException if "createVariable" is absent from the bundle.
        leftCenterButton.setToolTipText(bundle.getString("createVariable"));
    }

    @Override
    protected void populateRightToolbar(ToolBar rightToolBar) {
    }
}
