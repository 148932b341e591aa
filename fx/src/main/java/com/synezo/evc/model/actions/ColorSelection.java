package com.synezo.evc.model.actions;

/**
 * An input that picks a colour; the properties palette shows the colour selection compo for it.
 */
public interface ColorSelection {
}
