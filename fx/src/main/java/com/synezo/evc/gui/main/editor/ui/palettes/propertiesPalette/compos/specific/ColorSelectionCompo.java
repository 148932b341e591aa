package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

/**
 * Properties of a colour selection input: the settings every input shows.
 */
public class ColorSelectionCompo extends InputTextCompo {
}
