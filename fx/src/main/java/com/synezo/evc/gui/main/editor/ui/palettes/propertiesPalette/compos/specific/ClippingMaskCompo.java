package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

/**
 * Properties of a clipping mask: the mask is a group container, so it shows the container's
 * overflow settings.
 */
public class ClippingMaskCompo extends ContainerCompo {
}
