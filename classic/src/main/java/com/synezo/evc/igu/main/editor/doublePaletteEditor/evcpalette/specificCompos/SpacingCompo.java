/*
 * Edits a layout's vertical (major) and horizontal (minor) spacing with two numeric fields, each
 * beside its label in a two-column grid. Each field is built with this composite and the matching
 * spacing property name. updateFromStyle loads both values and disables the fields for a free
 * layout. getMajorSpacing and getMinorSpacing read the current field values back.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Spacing Composite contains the controls to edit the layout spacing
 * (Vertical and Horizontal spacing).
 *
 *
 */
public class SpacingCompo extends PropertyChangeComposite {

    private NumericTextField majorSpinner;
    private NumericTextField minorSpinner;

    /**
     * Label text is looked up in parametersBundle for the current locale.
     */
    private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    private static final String COMPO_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SpacingCompo";

    public SpacingCompo(PComposite parent, LayoutStyle layoutStyle) {
        super(parent);
        createControls();
    }

    /**
     * Creates all the components
     */
    private void createControls() {

        // Places this composite at the top-left of its parent cell without grabbing extra space.
        this.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.setLayout(layout);
        // Each spinner gets its own GridData: 48 pixels wide and grabbing spare horizontal space.
        GridData data2 = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        data2.widthHint = 48;

        //Vertical
        PLabel verticalLabel = new PLabel(this);
        // The label goes in the first column and its field in the second, so each label/field pair
        // fills one grid row.
        verticalLabel.setText(parametersBundle.getString("verticalSpacing"));
        verticalLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        majorSpinner = new NumericTextField(this, 10000000, 0, this, StyleProperty.P_LAYOUT_VERTICAL_SPACING.getPropertyName());
        majorSpinner.setLayoutData(data2);
        // Typing is limited to three characters, for example up to 999.
        majorSpinner.setTextLimit(3);
        // The "name" key gives each field a stable identifier built from COMPO_NAME.
        majorSpinner.setData("name", COMPO_NAME + ".majorSpinner");

        //Horizontal
        PLabel horizontalLabel = new PLabel(this);
        horizontalLabel.setText(parametersBundle.getString("horizontalSpacing"));
        horizontalLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        minorSpinner = new NumericTextField(this, 10000000, 0, this, StyleProperty.P_LAYOUT_HORIZONTAL_SPACING.getPropertyName());
        // SWT does not allow two controls to share one GridData, so this field gets a second
        // instance with the same settings.
        GridData minorData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        minorData.widthHint = 48;
        minorSpinner.setLayoutData(minorData);
        minorSpinner.setTextLimit(3);
        minorSpinner.setData("name", COMPO_NAME + ".minorSpinner");
    }

    /**
     * Update the controls from a LayoutStyle
     *
     * @param style The LayoutStyle
     */
    public void updateFromStyle(LayoutStyle style) {
        // Any layout type other than FREE enables both fields. FREE disables them but still shows
        // the stored spacing, which is set just below.
        boolean enableControls = !style.getLayoutType().equals(LayoutType.FREE);
        majorSpinner.setEnabled(enableControls);
        minorSpinner.setEnabled(enableControls);
        // Values are loaded whether or not the fields are enabled, so the fields always show the
        // style's current spacing.
        majorSpinner.setSelection(style.getMajorSpacing());
        minorSpinner.setSelection(style.getMinorSpacing());
    }

    /**
     * Return a int with the vertical spacing
     *
     * @return An int with the vertical spacing
     */
    public int getMajorSpacing() {
        // Reads the field, not the style, so the result is whatever the vertical field holds at
        // the moment.
        return majorSpinner.getValue();
    }

    /**
     * Return a int with the horizontal spacing
     *
     * @return An int with the horizontal spacing
     */
    public int getMinorSpacing() {
        // Likewise reads the horizontal field's current value.
        return minorSpinner.getValue();
    }
}
