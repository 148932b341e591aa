/*
 * Palette of function widget libraries for the expressions dialog, shaped like ConstantsPalette:
 * the constructor sets the localized title and passes the current project model to onModelChanged,
 * loadLibraries supplies the library manager's functions, and addLibrary opens each library
 * section with its content disabled.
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

public class FunctionsPalette extends AbstractWidgetsPalette {

    public static final String ID =  "functions-palette";

    public FunctionsPalette() {
        super();

        setTitle(Messages.getMessage("ExpressionsDialogPane.functionsPalette.name"));

        onModelChanged(EditorContext.getProjectModel());
    }

    @Override
    protected List<WidgetLibrary> loadLibraries() {
        return Application.instance.getLibraryManager().getFunctions();
    }

    @Override
    protected WidgetLibraryExpandItem addLibrary(WidgetLibrary library, boolean loadFullModel) {
        WidgetLibraryExpandItem item = super.addLibrary(library, loadFullModel);
        item.setExpanded(true);
        // Content is disabled after the parent builds it, so the entries stay visible but take no
        // mouse or key input.
        item.getContent().setDisable(true);
        return item;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.FUNCTIONS;
    }
}
