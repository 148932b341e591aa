/*
 * Deprecated toolbar palette that passes its parent and project model to the toolbar base and adds
 * nothing to either toolbar. Beyond that, it only keeps a widget palette reference supplied
 * through its setter.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.ToolBar;

/**
 * Base EVCproject palette with toolbars
 *
 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase
 */
@Deprecated
public class LegacyEvcPalette extends PaletteToolbarBase {
    protected static final String COLLAPSE_WIDGETS = "collapse_widgets";

    /**
     * Private reference, assigned only through setWidgetPalette.
     */
    private WidgetPalette widgetPalette;
    /**
     * Both flags start false. locked is protected, so subclasses can read and change it.
     */
    private boolean collapsed = false;
    protected boolean locked = false;
    

    /**
     * Default constructor for the legacy palette
     */
    public LegacyEvcPalette(PComposite parent, EVCProjectModel projectModel) {
        super(parent, projectModel);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateLeftToolbar(ToolBar leftToolBar) {
    }

    @Override
    protected void populateRightToolbar(ToolBar rightToolBar) {
    }

    public void setWidgetPalette(WidgetPalette widgetPalette) {
        this.widgetPalette = widgetPalette;
    }
}
