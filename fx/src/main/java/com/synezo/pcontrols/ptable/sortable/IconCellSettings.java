package com.synezo.pcontrols.ptable.sortable;

/**
 * Settings a decorated text column hands the icon-and-text cells it creates.
 */
public class IconCellSettings {
}
