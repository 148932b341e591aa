/*
 * SWT spinner for whole numbers that tracks two values: the selected value and a saved value it is
 * compared with. The constructor applies the bounds, keeps the owning composite and label, and
 * installs focus, key, mouse and modify listeners. Those listeners and callers use hasChanged,
 * isIncreased and shouldNotify to decide whether a change is reported, and setValueSilently turns
 * notifyEnabled off while the widget is updated.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class NumericSpinner extends Spinner {

    protected int                   unusedCounter;

    protected int                   maximum;

    protected int                   minimum;

    protected int                   selectedValue;

    /**
     * Reference value that selectedValue is compared with in hasChanged, isIncreased and
     * shouldNotify.
     */
    protected int                   savedValue;

    /**
     * Stays -1 until a caller sets it with setScaleFactor.
     */
    protected double scaleFactor = -1;

    protected int                   digitCount;

    protected boolean               notifyEnabled;

    protected PropertyChangeComposite inputOwner;

    protected String                label;

    protected boolean               userChanging = false;

    protected boolean               suppressed   = false;

    protected boolean               firstChange  = true;

    /**
     * The maximum comes before the minimum in the parameter list.
     */
    public NumericSpinner(final Composite parent, final int style, final int maximum, final int minimum,
            final PropertyChangeComposite owner, final String stringLabel) {
        super(parent, style);
        this.maximum = maximum;
        this.minimum = minimum;

        // Number of characters in the decimal form of the maximum; 999 gives 3, and -50 gives 3
        // because the minus sign counts.
        digitCount = Integer.valueOf(this.maximum).toString().length();
        this.setMaximum(this.maximum);
        this.setMinimum(this.minimum);
        this.inputOwner = owner;
        label = stringLabel;
        notifyEnabled = true;
        initListeners();

    }

    protected void initListeners() {
        addFocusHandler();
        addKeyHandler();
        addMouseHandler();
        addValueListener();
    }

    protected void addValueListener() {
        this.addModifyListener(new IntegerTextListener(this));
    }

    private void addMouseHandler() {
        this.addMouseListener(new MouseStateListener(this));

    }

    protected void addKeyHandler() {
        this.addKeyListener(new NumericInputKeyListener(this));
    }

    private void addFocusHandler() {
        this.addFocusListener(new SpinnerFocusListener(this));
    }

    /**
     * Overridden so the check SWT runs by default does not throw when Spinner is subclassed.
     */
    protected void checkSubclass() {
        // Allow subclassing
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    public int getSavedValue() {
        return savedValue;
    }

    public boolean hasChanged() {
        if (selectedValue != savedValue) {
            return true;
        }
        return false;
    }

    public boolean isIncreased() {
        if (selectedValue > savedValue) {
            return true;
        }
        return false;
    }

    /**
     * Sets both tracked values, so hasChanged is false right after this call.
     */
    public void setSelection(final int value) {
        selectedValue = value;
        savedValue = value;
        super.setSelection(value);
    }

    /**
     * Checks if the current value should be notified
     */
    public boolean shouldNotify() {
        // While the user is changing the value, only the first call reports true. Afterwards
        // firstChange stays false.
        if (userChanging && firstChange) {
            firstChange = false;

            return true;
        }
        // Outside a user change, a value that differs from the saved one is reported.
        if (savedValue != selectedValue && !userChanging) {
            return true;
        }
        return false;
    }

    public void setScaleFactor(final double scale) {
        scaleFactor = scale;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setSavedValue(final int value) {
        savedValue = value;
    }

    /**
     * Keeps only digit characters, so "12a-3" becomes "123" and a string with no digits gives an
     * empty string.
     */
    public String digitsOnly(final String text) {
        String mirror = "";
        int i = 0;
        for (i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                mirror += text.charAt(i);
            }
        }
        return mirror;
    }

    /**
     * Works like setSelection, but notifyEnabled is false while the widget value changes, so
     * listeners that check it can skip this update.
     */
    public void setValueSilently(final int value) {
        selectedValue = value;
        savedValue = value;
        notifyEnabled = false;
        super.setSelection(value);
        notifyEnabled = true;
    }

}
