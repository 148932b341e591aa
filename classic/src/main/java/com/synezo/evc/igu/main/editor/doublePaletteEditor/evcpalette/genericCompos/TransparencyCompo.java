/*
 * Builds a three-column row for editing a transparency percentage: a label, a 0-100 slider and a
 * numeric field bound to the transparency property. The slider's listeners reach its fields
 * through package-level static accessors. The selection listener copies each slider move into the
 * field and savedValue, while the mouse listener raises the dragging flag between press and
 * release. getStyles2 builds a style from the field's value, applyStyle pushes a stored value into
 * both controls, and isModified combines the field's editing and saved state with the dragging
 * flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

public class TransparencyCompo extends PropertyChangeComposite implements StyleProvider {
    /**
     * Set true on mouse down and false on mouse up by the slider's mouse listener, and read by
     * isModified.
     */
    protected boolean dragging = false;

    private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ic";

    /**
     * The initial or last applied value. It is copied into both controls at build time and by
     * applyStyle, but slider moves do not update it.
     */
    private int transparency;
    private Scale slider;
    private FilterTextField opacityField;
    /**
     * The last slider position recorded by the slider listeners; it starts at 0.
     */
    private int savedValue;

    /**
     * TransparencyCompo Builder.
     * 
     * <p>
     * Builds editable GUI for
     * {@link com.synezo.evc.model.lookAndFeel.TransparencyStyle}
     * 
     */
    public TransparencyCompo(Composite parent, int style,
            TransparencyStyle transparencyStyle) {
        super(parent, style);
        // Must be set before buildUi, which uses it as the starting position of the slider and the
        // field.
        transparency = transparencyStyle.getTransparency();
        buildUi();
    }

    /**
     * TransparencyCompo Builder.
     * 
     * <p>
     * Builds editable GUI for
     * {@link com.synezo.evc.model.lookAndFeel.TransparencyStyle}
     * 
     */
    public TransparencyCompo(Composite parent, int style) {
        super(parent, style);
        // Without a style, both controls start at 0.
        transparency = 0;
        buildUi();
    }

    // builds Ui
    private void buildUi() {
        // The label text comes from the Operations bundle for the current locale; a missing
        // "Transparency" key makes getString throw.
        ResourceBundle messages = ResourceBundle.getBundle(
                "locale.Operations", SXDLocale.getCurrent());

        // Three columns with no margins put the label, slider and field in a single row.
        GridLayout mainLayout = new GridLayout(3, false);
        mainLayout.marginWidth = 0;
        mainLayout.marginHeight = 0;
        setLayout(mainLayout);

        // TRANSPARENCY LABEL
        Label transparencyLabel = new Label(this, SWT.NONE);
        transparencyLabel.setText(messages.getString("Transparency"));
        GridData labelGridData = new GridData(GridData.BEGINNING, GridData.CENTER, false,
                false);
        transparencyLabel.setLayoutData(labelGridData);

        // SLIDER
        slider = new Scale(this, SWT.HORIZONTAL | SWT.NO_FOCUS);
        slider.setData("name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo.slider");
        // A range of 0 to 100 with a page step of 25, matching the field's limits set below.
        slider.setMinimum(0);
        slider.setMaximum(100);
        slider.setPageIncrement(25);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
        layoutData.widthHint = 80;
        slider.setLayoutData(layoutData);
        slider.setSelection(transparency);
        // Both listeners receive this composite and reach the slider and field through the static
        // accessors at the bottom.
        slider.addMouseListener(new TransparencyMouseListener(this));
        slider.addSelectionListener(new TransparencySelectionListener(this));

        // opacityField
        opacityField = new FilterTextField(this, SWT.SINGLE | SWT.BORDER
                | SWT.CENTER, 100, true, this,
                StyleProperty.P_TRANSPARENCY
                        .getPropertyName());
        opacityField.setData("name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo.opacityValue");
        opacityField.setBackground(ColorConstants.white);
        // Three characters fit the largest allowed value, 100.
        opacityField.setTextLimit(3);
        opacityField.setMinimum(0);
        opacityField.setMaximum(100);
        // The field first takes savedValue, still 0 at build time, then the transparency value two
        // lines down, which is the one that stays.
        opacityField.setSelection(savedValue);
        opacityField.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false,
                false));
        opacityField.setSelection(transparency);
    }

    @Override
    public List<CssStyle> getStyles2() {
        List<CssStyle> styleList = new ArrayList<CssStyle>();
        TransparencyStyle transparencyStyle = new TransparencyStyle();
        transparencyStyle.setTransparency(opacityField.getSelectedValue());
        styleList.add(transparencyStyle);
        return styleList;
    }

    public void applyStyle(TransparencyStyle transparencyStyle) {
        // Updates the stored value and both controls without firing a change; for example, a style
        // holding 40 moves the slider to 40 and shows 40 in the field.
        transparency = transparencyStyle.getTransparency();
        slider.setSelection(transparency);
        opacityField.setSelection(transparency);
    }

    public boolean isModified() {
        // Returns false only when the field isn't being edited and either its saved value differs
        // from its selected value or a drag is under way. For example, with no edit, saved 30,
        // selected 30 and no drag, it returns true.
        if (!(opacityField.isEditing())
                && (opacityField.getSavedValue() != opacityField.getSelectedValue() || dragging)) {
            return false;
        }
        return true;
    }

    // Accessors used by the slider listeners.
    static Scale getSlider(TransparencyCompo compo) {
        return compo.slider;
    }

    /**
     * Only the slider listeners write savedValue, each passing the slider's current position.
     */
    static void setSavedValue(TransparencyCompo compo, int value) {
        compo.savedValue = value;
    }

    static FilterTextField getOpacityField(TransparencyCompo compo) {
        return compo.opacityField;
    }
}
