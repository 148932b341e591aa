/*
 * Abstract base for palette viewers that draw their content automatically. It passes the project
 * model to the palette viewer it extends, and gives subclasses the parameter and main-window
 * resource bundles, both looked up for the current locale when an instance is built.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

public abstract class AbstractPaletteDrawer extends EvcPaletteViewer {

    public static final int  DEFAULT_SPAN      = 4;

    public static final Object PALETTE_TITLE    = "Palette Auto Drawer";

    protected ResourceBundle parameterBundle    = ResourceBundle.getBundle("locale.Parameters",
                                                                           SXDLocale.getCurrent());

    protected ResourceBundle mainWindowBundle   = ResourceBundle.getBundle("locale.MainWindow",
                                                                           SXDLocale.getCurrent());

    public AbstractPaletteDrawer(EVCProjectModel evcModel) {
        super(evcModel);
    }

}
