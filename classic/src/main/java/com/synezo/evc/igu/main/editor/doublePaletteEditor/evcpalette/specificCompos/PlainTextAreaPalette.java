package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.widgets.Composite;

/**
 * PlainTextAreaPalette. Variante de TextAreaPalette sin los botones de la barra de herramientas.
 *
 */
public class PlainTextAreaPalette extends TextAreaPalette {

    /**
     * Instantiate a new PlainTextAreaPalette.
     *
     * @param parent : the parent composite of this frame.
     * @param style : the style.
     * @param look : the graphicalLook we are working on.
     */
    public PlainTextAreaPalette(final Composite parent, final int style, final GraphicalLook look) {
        super(parent, style, look);
    }

    /**
     * The superclass constructor calls layoutContent, which calls this override. The button row
     * therefore stays empty, with no hidden or locked items.
     */
    @Override
    protected void createToolbar() {
        //No need to create a toolbar
    }
}
