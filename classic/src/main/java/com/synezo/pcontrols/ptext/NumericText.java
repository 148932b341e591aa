/*
 * Integer entry field with an optional suffix, a spinner icon and keyboard stepping. The value
 * exists only as text. setValue clamps an int and writes it followed by the suffix, getValue
 * parses the part before the suffix, and losing focus rewrites the text in that clamped form.
 * Typing is filtered by NumericVerifyListener, and icon presses go to SpinMouseAdapter, which
 * steps the value. These helpers read private state through the static accessors at the end of the
 * class.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.pcontrols.PComposite;

import java.util.regex.Pattern;

public class NumericText extends PText {
    private String suffix;
    private int max = 100;
    private int min = 0;
    private int maxDigits;
    public static final int DEFAULT_INCREMENT = 1;
    public static final int DEFAULT_STEP = 10;
    private int increment;
    private int stepSize;
    private int defaultValue = 0;
    private static final String DIGITS_REGEX = "^[0-9]+$";
    private static final Pattern DIGITS_PATTERN = Pattern.compile("^[0-9]+$");

    public NumericText(PComposite composite, int style) {
        this(composite, style, "");
    }

    public NumericText(PComposite composite, int style, String suffix) {
        super(composite, style);
        this.suffix = suffix;
        this.increment = 1;
        this.stepSize = 10;
        // setTextLimit is overridden below to store maxDigits, so this sets a four-digit limit
        // used by clamp and the verify listener.
        this.setTextLimit(4);
    }

    @Override
    protected void createComposition() {
        super.createComposition();
        this.addVerifyListener(new NumericVerifyListener(this, null));
        this.addKeyListener(new SpinnerKeyListener(this));
        this.addRightIconListener(new SpinMouseAdapter(this));
    }

    // limits the value to the min/max range and to the allowed number of digits
    private int clamp(int value) {
        // With maxDigits 4, the loop sums 9, 90, 900 and 9000 to 9999, and max 100 then lowers
        // upper to 100. lower starts at -100 and is raised to min 0, so 150 clamps to 100 and -5
        // to 0. With maxDigits 0 the range is simply min to max.
        int upper = 0;
        int factor = 1;
        int lower;
        if (this.maxDigits > 0) {
            for(lower = 1; lower < this.maxDigits + 1; ++lower) {
                upper += 9 * factor;
                factor *= 10;
            }

            if (this.max < upper) {
                upper = this.max;
            }
        } else {
            upper = this.max;
        }

        lower = upper * -1;
        if (this.maxDigits > 0) {
            if (this.min > lower) {
                lower = this.min;
            }
        } else {
            lower = this.min;
        }

        if (value > upper) {
            value = upper;
        } else if (value < lower) {
            value = lower;
        }

        return value;
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        if (this.isEnabled()) {
            this.setRightImage(this.getTheme().getSpinnerImage());
        } else {
            this.setRightImage(this.getTheme().getSpinnerDisabledImage());
        }

    }

    private String appendSuffix(String text) {
        return new StringBuilder(String.valueOf(text)).append(this.suffix).toString();
    }

    @Override
    public void setSelection(int value) {
        this.setValue(value);
    }

    public void setValue(int value) {
        // For suffix % and max 100, setValue(150) shows 100%.
        this.setText(this.appendSuffix(Integer.toString(this.clamp(value))));
    }

    /**
     * Returns defaultValue (0) in three cases: the placeholder is showing, the number text is
     * blank, or it does not parse as an int (a lone minus sign, for example).
     */
    public int getValue() {
        if (this.isPlaceholderActive()) {
            return this.defaultValue;
        } else if (this.getNumberText().trim().equals("")) {
            return this.defaultValue;
        } else {
            try {
                return Integer.parseInt(this.getNumberText());
            } catch (NumberFormatException e) {
                return this.defaultValue;
            }
        }
    }

    private String getNumberText() {
        // Cuts the text at the first occurrence of the suffix, so 42% gives 42. With no suffix, or
        // once the suffix has been deleted, the whole text is returned.
        if (!this.suffix.equals("") && this.textControl.getText().indexOf(this.suffix) >= 0) {
            return this.textControl.getText().substring(0, this.textControl.getText().indexOf(this.suffix));
        } else {
            return this.textControl.getText();
        }
    }

    public int getMax() {
        return this.max;
    }

    public int getMin() {
        return this.min;
    }

    public int getIncrement() {
        return this.increment;
    }

    public int getOrigin() {
        return 0;
    }

    public int getStepSize() {
        return this.stepSize;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    @Override
    public void setTextLimit(int limit) {
        // The superclass is not called; the limit is kept only as a digit count.
        this.maxDigits = limit;
    }

    public void setReserved(int value) {
    }

    public void configure(int value, int min, int max, int reserved, int increment, int stepSize) {
        // setValue runs after min and max are set, so the value is clamped against the new range.
        this.setMin(min);
        this.setMax(max);
        this.setValue(value);
        this.setReserved(reserved);
        this.setIncrement(increment);
        this.setStepSize(stepSize);
    }

    @Override
    protected void drawFocus(boolean focused) {
        super.drawFocus(focused);
        // Unless the placeholder is showing, losing focus normalises the text. A blank or
        // unparseable entry becomes 0 clamped into range, an out-of-range entry is clamped, and
        // the suffix is restored in both cases.
        if (!focused && !this.isPlaceholderActive()) {
            this.setText(this.appendSuffix(Integer.toString(this.clamp(this.getValue()))));
        }

    }

    /**
     * These static accessors give the package's listener and spin classes read access to private
     * fields.
     */
    static int incrementOf(NumericText text) {
        return text.increment;
    }

    static int stepSizeOf(NumericText text) {
        return text.stepSize;
    }

    static int minOf(NumericText text) {
        return text.min;
    }

    static String suffixOf(NumericText text) {
        return text.suffix;
    }

    static int maxDigitsOf(NumericText text) {
        return text.maxDigits;
    }

    static Pattern numberPattern() {
        return DIGITS_PATTERN;
    }

    static int defaultValueOf(NumericText text) {
        return text.defaultValue;
    }

    static String textOf(NumericText text) {
        return text.getNumberText();
    }

    static int maxOf(NumericText text) {
        return text.max;
    }
}
