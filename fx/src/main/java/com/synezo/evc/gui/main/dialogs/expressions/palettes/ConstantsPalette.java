/*
 * Palette of constant widget libraries for the expressions dialog: the constructor sets the
 * localized title and passes the current project model to onModelChanged, loadLibraries supplies
 * the library manager's constants, and addLibrary opens each library section with its content
 * disabled.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetLibraryExpandItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.pcontrols.NodeThemes;

import java.util.List;

public class ConstantsPalette extends AbstractWidgetsPalette {

    public static final String ID =  "constants-palette";

    public ConstantsPalette() {
        super();

        setTitle(Messages.getMessage("ExpressionsDialogPane.constantsPalette.name"));

        onModelChanged(EditorContext.getProjectModel());
    }

    @Override
    protected List<WidgetLibrary> loadLibraries() {
        // The source list is the library manager's constants; FunctionsPalette has the same shape
        // but reads functions here.
        return Application.instance.getLibraryManager().getConstants();
    }

    @Override
    protected WidgetLibraryExpandItem addLibrary(WidgetLibrary library, boolean loadFullModel) {
        WidgetLibraryExpandItem item = super.addLibrary(library, loadFullModel);
        // The section is built by the parent first and then forced open, and disabling its content
        // means the entries are shown but take no mouse or key input.
        item.setExpanded(true);
        item.getContent().setDisable(true);
        return item;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.CONSTANTS;
    }
}
