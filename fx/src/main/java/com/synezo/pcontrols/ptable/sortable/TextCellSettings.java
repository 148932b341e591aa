package com.synezo.pcontrols.ptable.sortable;

/**
 * Settings a sortable column hands the text cells it creates.
 */
public class TextCellSettings {
}
