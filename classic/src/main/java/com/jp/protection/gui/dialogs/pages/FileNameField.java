/*
 * File chooser field for the license file page that fixes its preferred width at 200 pixels and,
 * when given a null or empty value, falls back to the license reader's default file name.
 */
package com.jp.protection.gui.dialogs.pages;

import dev.gui.components.FileChooserField;

import java.awt.Dimension;

class FileNameField extends FileChooserField {
    private final LicenseFilePage page;

    FileNameField(LicenseFilePage page) {
        this.page = page;
    }

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width = 200;
        return dim;
    }

    public String getValueOrDefault(String value) {
        if (value == null || value.equals("")) value = page.getLicenseReader().getDefaultFileName();
        return super.getValueOrDefault(value);
    }
}
