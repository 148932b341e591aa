package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Represents the rotation element in a property view part
 */
public class RotationCompo extends
        PropertyChangeComposite implements StyleProvider {

    /**
     * Amount of degrees to rotate
     */
    protected double angle;

    /**
     * Entry for the angle value
     */
    protected NumericTextField angleEntry;

    private static final String CLASS_NAME =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.gc"; //$NON-NLS-1$

    /**
     * Constructor with an initial rotation
     *
     * @param parent
     *            the parent composite
     * @param rStyle
     *            the style of the selected component
     */
    public RotationCompo(PComposite parent, RotationStyle rStyle) {

        // Call the super constructor
        super(parent);

        angle = rStyle.getAngle();

        buildUi();
    }

    /**
     * Constructor with no initial rotation (0 degrees)
     *
     * @param parent
     *            the parent composite
     */
    public RotationCompo(PComposite parent) {

        // Call the super constructor
        super(parent);
        angle = 0;

        buildUi();
    }

    /**
     * Builds the UI of this composite
     */
    protected void buildUi() {

        // Create a 2 column grid layout for this composite
        GridLayout layout = new GridLayout(2, false);

        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

        // Create the label for the angle
        PLabel firstLabel = new PLabel(this);
        GridData firstLabelData = new GridData();
        firstLabelData.widthHint = 30;
        firstLabel.setLayoutData(firstLabelData);
        firstLabel.setText(Messages2.getMessage("RotationCompo.1")); //$NON-NLS-1$

        //      Create the entry for the angle
        angleEntry =
                new NumericTextField(
                        this, "°", 360 * 100, 0, this, StyleProperty.P_ANGLE //$NON-NLS-1$
                                .getPropertyName());
        angleEntry
                .setData(
                        "name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RotationCompo.rotationAngle"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only 3 characters can be typed (such as 359), although the field's upper bound is 360 *
        // 100 = 36,000.
        angleEntry.setTextLimit(3);

        //Create the layout data for the angle entry
        GridData secondEntryData = new GridData();
        secondEntryData.widthHint = 48;
        angleEntry.setLayoutData(secondEntryData);

        // The cast truncates, so 45.7 degrees shows as 45.
        angleEntry.setSelectionSilently((int) angle);
    }

    @Override
    public List<CssStyle> getStyles2() {
        ArrayList<CssStyle> toReturn = new ArrayList<CssStyle>();
        RotationStyle rStyle = new RotationStyle();
        // The angle field is not consulted here; the entry's current value is what gets stored.
        rStyle.setAngle(angleEntry.getValue());
        toReturn.add(rStyle);
        return toReturn;
    }

    /**
     * Sets a RotationStyle so the UI is updated accordingly
     *
     * @param style
     *            the style to set
     */
    public void setRotation(RotationStyle style) {
        angle = style.getAngle();
        // If we get an absurd angle then we assume that we have rotation out of
        // the 0-360 range and we prevent to show this kind of angles
        angle %= 360;

        angleEntry.setSelectionSilently((int) angle);
    }

    @Override
    public boolean isModified() {
        // Unconditionally reported as modified, unlike PositionCompo, which waits for key input.
        return true;
    }

}
