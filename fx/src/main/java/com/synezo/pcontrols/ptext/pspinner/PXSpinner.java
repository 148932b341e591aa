/*
 * Implements a numeric JavaFX spinner over a DoubleSpinnerValueFactory that starts at 0 with range
 * 0 to Integer.MAX_VALUE and step 1, plus an optional unit suffix and a "null" state shown as a
 * lone minus sign. A TextFormatter filters each edit, the factory's converter maps text to numbers
 * and back, and commitTypedValue and clampText parse, clamp and rewrite the text on Enter or focus
 * loss. The nullValue flag is shared by the formatter, the converter and the commit paths, and
 * doubleValue is kept in two-way sync with the factory value. Up and Down keys step by step or
 * shiftStep, and they go through externalValue instead of the text when one is set.
 */
package com.synezo.pcontrols.ptext.pspinner;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Skin;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

public class PXSpinner extends Spinner<Double> {

	public enum SpinnerOrientation {
		HORIZONTAL, VERTICAL;
	}

	public static final String ID = "PSpinner";
	/**
	 * Upper bound given to the value factory at creation; setMaximum replaces it later.
	 */
	private final Integer maxValue = Integer.MAX_VALUE;

	public static final int DEFAULT_STEP = 1;
	public static final int DEFAULT_SHIFT_STEP = 10;
	public static final String MINUS_SIGN = "-";

	private SpinnerOrientation orientation;
	private int precision = 0;
	private int step = DEFAULT_STEP;
	private int shiftStep = DEFAULT_SHIFT_STEP;
	/**
	 * When true, the converter truncates the value toward zero before formatting, so 3.7 is shown
	 * as "3".
	 */
	private boolean integerOnly = false;
	/** The most characters the editor takes; 0 for no limit. */
	private int maxLength = 0;

	/**
	 * Read only in createDefaultSkin, so it has to be set before the skin is first created to take
	 * effect.
	 */
	String skinUnit;
	private DoubleProperty doubleValue = new SimpleDoubleProperty();
	private SimpleStringProperty unit = new SimpleStringProperty("");
	private BooleanProperty nullValue = new SimpleBooleanProperty(false);
	/**
	 * When set, increment and decrement step from this property's value rather than from the
	 * editor text.
	 */
	private DoubleProperty externalValue;

	public PXSpinner() {
		super();
		setOrientation(SpinnerOrientation.VERTICAL);
		setMaxWidth(Double.MAX_VALUE);
		initEditor();

	}

	@Override
	protected Skin<?> createDefaultSkin() {
		IconSpinnerSkin skin = new IconSpinnerSkin<>(this);
		skin.setIconStyle(skinUnit);
		return skin;
	}

	/**
	 * Runs from the constructor after the instance initializer, so its focus listener is added
	 * after the one that calls commitTypedValue.
	 */
	private void initEditor() {
		SpinnerValueFactory.DoubleSpinnerValueFactory valueFactory = new SpinnerValueFactory.DoubleSpinnerValueFactory(
				0, maxValue, 0, 1);

		// Only a change to true acts here: the editor shows "-" and the factory value becomes
		// null; setNullableValue(null) sets the flag to true again, which is no change and fires
		// nothing.
		nullValue.addListener((observable, oldValue, newValue) -> {
			if (newValue == true) {
				getEditor().setText(new String(MINUS_SIGN));
				setNullableValue(null);
			}
		});

		// The filter returns the change to accept an edit and null to reject it; an empty text or
		// "-" in null mode is accepted before any other check.
		getEditor().setTextFormatter(new TextFormatter<Double>(change -> {

			String controlNewText = change.getControlNewText();
			if (controlNewText.equals(MINUS_SIGN) && isNullValue())
				return change;
			if (controlNewText.isEmpty())
				return change;
			if (maxLength > 0 && controlNewText.length() > maxLength)
				return null;

			Double minimum = ((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).getMin();
			Double maximum = ((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).getMax();
			String unitStyle = unit.get();

			// Here the text is never empty, so this pattern only rejects a lone "-" when negative
			// values are out of range.
			if (minimum >= 0) {
				if (controlNewText.matches("\\-?"))
					return null;
			}
			// Strips a trailing run of non-digit characters such as a unit, so "12 kg" is checked
			// as 12 and rejected when the maximum is 10; text that still fails to parse is left to
			// the pattern below.
			if (minimum != maximum) {
				String parsedControlNewText = controlNewText.replaceAll("[^0-9.]+$", "");
				try {
					Double fieldValue = Double.parseDouble(parsedControlNewText);
					if (fieldValue > maximum)
						return null;
				} catch (Exception e) {
				}
			}
			// Accepts an optional sign with digits and an optional decimal part, or a lone "-",
			// then at most one space and any prefix of the unit, case-insensitive: with unit "kg",
			// "5", "5 k" and "5KG" all pass.
			String regExp = "(?i)^([-]?(?:[0-9]\\d*(?:\\.\\d*)?|0\\.\\d+)|-)";
			if (!unitStyle.isEmpty())
				regExp += "(\\s{0,1}" + buildOptionalPattern(unitStyle) + ")?";
			regExp += "$";
			if (!controlNewText.matches(regExp))
				return null;
			return change;
		}));

		// Reformats the shown value with the new unit, except in null mode, where the text stays
		// "-".
		unit.addListener((observable, oldValue, newValue) -> {
			Double value = getValue();
			if (!isNullValue())
				getEditor().setText(formatValue(value));
		});

		valueFactory.setConverter(new StringConverter<Double>() {
			@Override
			public String toString(Double number) {

				if (integerOnly && number != null)
					number = number.intValue() + 0.0;

				return formatValue(number);
			}

			@Override
			public Double fromString(String numberString) {
				// Removes the unit wherever it appears and trims, so "12.5 kg" gives 12.5; empty
				// or unparsable text gives 0.0, never an exception.
				numberString = numberString.replace(getUnit(), "").trim();
				if (numberString.isEmpty())
					return 0.0;
				try {
					return Double.valueOf(numberString);
				} catch (NumberFormatException ex) {
					return 0.0;
				}
			}
		});

		getEditor().focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					// The typed text is clamped and committed first, and only then rewritten from
					// the committed value.
					clampText();
					getEditor().setText(valueFactory.getConverter().toString(getValue()));
				}
			}
		});

		setValueFactory(valueFactory);

		// Null factory values are not mirrored, so doubleValue keeps the last number while the
		// spinner is in null mode.
		valueFactory.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				doubleValue.set(newValue);
			}
		});

		// Writing back into the factory does not loop, because setting an equal value fires no
		// further change.
		doubleValueProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				getValueFactory().setValue((Double) newValue);
			}
		});
		getEditor().setOnKeyPressed(event -> {
			// Shift held selects shiftStep (10 by default) instead of step (1 by default).
			int localStep = step;
			if (event.isShiftDown())
				localStep = shiftStep;
			switch (event.getCode()) {
			case UP:
				increment(localStep);
				break;
			case DOWN:
				decrement(localStep);
				break;
			default:
			}
		});
		getEditor().setOnKeyReleased(event -> {
			switch (event.getCode()) {
			case TAB:
				// Deferred with runLater so the select-all happens after the current key event has
				// been handled.
				Platform.runLater(() -> getEditor().selectAll());
				break;
			default:
			}
		});

		setEditable(true);
	}

	// Builds nested optional groups so that any prefix of the unit is accepted
	private String buildOptionalPattern(String unitStyle) {
		// Nests each later character inside the group of the one before it: "kg" gives "(k(g)?)?",
		// which matches "", "k" and "kg".
		String pattern = "";
		pattern += "(";
		pattern += unitStyle.charAt(0);
		if (unitStyle.length() >= 1 && unitStyle.substring(1).length() > 0) {
			pattern += buildOptionalPattern(unitStyle.substring(1));
		}
		pattern += ")?";
		return pattern;

	}

	@Override
	public void increment(int steps) {
		// The bound test uses the parsed editor text, while super.increment steps the factory's
		// committed value; with max 10 and text "9.5", one step is refused because 10.5 exceeds
		// 10.
		SpinnerValueFactory valueFactory = getValueFactory();
		Double oldValue = parseText();
		Double max = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMax();
		if (externalValue != null) {
			Double doubleValue = externalValue.get();
			if ((doubleValue + steps) > max)
				return;
			setNullableValue((Double.valueOf(externalValue.get() + steps)));
		} else {
			// A null value, as in null mode, blocks stepping entirely.
			if (getValue() == null || ((oldValue + steps) > max))
				return;
			super.increment(steps);
		}

	}

	@Override
	public void decrement(int steps) {
		SpinnerValueFactory valueFactory = getValueFactory();
		// Same as increment, mirrored against the minimum.
		Double oldValue = parseText();
		Double min = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMin();

		if (externalValue != null) {
			Double doubleValue = externalValue.get();
			if ((doubleValue - steps) < min)
				return;
			setNullableValue((Double.valueOf(externalValue.get() - steps)));
		} else {
			if (getValue() == null || ((oldValue - steps) < min))
				return;
			super.decrement(steps);
		}

	}

	/**
	 * Returns null only when there is no factory or converter; otherwise unparsable text yields
	 * 0.0 through the converter.
	 */
	protected Double parseText() {
		Double value = null;
		String originalText = getEditor().getText();
		SpinnerValueFactory valueFactory = getValueFactory();
		if (valueFactory != null) {
			StringConverter converter = valueFactory.getConverter();
			if (converter != null) {
				value = (Double) converter.fromString(originalText);
			}
		}
		return value;
	}

	/**
	 * Null mode survives only when the text is "-" or empty; any other text leaves null mode and
	 * is clamped, so with range 0 to 100 the text "150" commits 100.
	 */
	public void clampText() {
		if (!isEditable())
			return;
		String originalText = getEditor().getText();
		if ((originalText.equals(MINUS_SIGN) || originalText.isEmpty()) && isNullValue()) {
			getEditor().setText(MINUS_SIGN);
			return;
		}
		setNullValue(false);
		SpinnerValueFactory valueFactory = getValueFactory();
		if (valueFactory != null) {
			StringConverter converter = valueFactory.getConverter();
			if (converter != null) {
				Double value = (Double) converter.fromString(originalText);
				Double min = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMin();
				Double max = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMax();
				if (value < min) {
					valueFactory.setValue(min);
				} else if (value > max) {
					valueFactory.setValue(max);
				} else {
					valueFactory.setValue(value);
				}
			}
		}

	}

	//
	// Public methods
	//

	public String getUnit() {
		return unit.get();
	}

	public void setUnit(String unit) {
		this.unit.set(unit);
	}

	/**
	 * Orientation
	 */
	public void setOrientation(SpinnerOrientation orientation) {
		this.orientation = orientation;

		// All three arrow classes are cleared first so that switching orientation never leaves a
		// stale one; VERTICAL ends up with none of them.
		getStyleClass().remove("arrows-on-left-horizontal");
		getStyleClass().remove("arrows-on-left-vertical");
		getStyleClass().remove("arrows-on-right-horizontal");

		if (orientation == SpinnerOrientation.HORIZONTAL) {
			getStyleClass().add("arrows-on-right-horizontal");
		}
	}

	public SpinnerOrientation getOrientation() {
		return orientation;
	}

	/**
	 * Maximum
	 */
	public void setMaximum(Double max) {
		((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setMax(max);
	}

	public void setMaximum(Integer max) {
		((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setMax(max * 1.0);
	}

	public void setIntValue(Integer value) {
		if (value != null) {
			Double doubleValue = value * 1.0;
			((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setValue(doubleValue);
		}
	}

	public void setValueIfNotNull(Double value) {
		if (value != null) {
			((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setValue(value);
		}
	}

	public Double getMaximum() {
		return ((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).getMax();
	}

	/**
	 * Minimum
	 */
	public void setMinimum(Double min) {
		((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setMin(min);
	}

	public void setMinimum(Integer min) {
		((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setMin(min * 1.0);
	}

	public Double getMinimum() {
		return ((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).getMin();
	}

	public void setNullableValue(Double value) {
		if (value == null) {
			setNullValue(true);
			getValueFactory().setValue(null);
		} else {
			setNullValue(false);
			// Rounded to two decimals before it is stored, so an external value stepped by whole
			// steps keeps at most two decimal places.
			double temp = roundHalfUp(value, 2);
			((SpinnerValueFactory.DoubleSpinnerValueFactory) getValueFactory()).setValue(temp);
		}
	}

	/**
	 * Truncates toward zero, so -2.7 gives -2; null mode gives null.
	 */
	public Integer getIntValue() {
		if (getValue() == null)
			return null;
		return getValue().intValue();
	}

	/**
	 * Arrows
	 */
	public void setArrowsVisible(boolean arrowsVisible) {
		if (!arrowsVisible)
			getStyleClass().add("no-arrows");
		else
			getStyleClass().remove("no-arrows");
	}

	/**
	 * Properties
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setShiftStep(int shiftStep) {
		this.shiftStep = shiftStep;
	}

	public void setSkinUnit(String skinUnit) {
		this.skinUnit = skinUnit;
	}

	public void setNullValue(boolean nullValue) {
		this.nullValue.set(nullValue);
	}

	public boolean isNullValue() {
		return nullValue.get();

	}

	protected BooleanProperty nullValueProperty() {
		return nullValue;
	}

	public static double roundHalfUp(double d, int decimals) {
		if (decimals < 0) {
			throw new IllegalArgumentException();
		}
		// The BigDecimal holds the exact binary value of d, so 1.005, stored just below that
		// value, rounds to 1.0, while 2.5 at zero decimals rounds to 3.0.
		BigDecimal bigDecimal = new BigDecimal(d);
		bigDecimal = bigDecimal.setScale(decimals, RoundingMode.HALF_UP);
		return bigDecimal.doubleValue();
	}

	//
	// Properties
	//
	public final DoubleProperty doubleValueProperty() {
		return doubleValue;
	}

	//
	// Supporting methods
	//

	private String formatValue(Double number) {

		// Both a null number and null mode give "-", which the formatter accepts in null mode.
		if (number == null || isNullValue())
			return new String(MINUS_SIGN);
		number = roundHalfUp(number, 2);
		String formattedNumber = String.valueOf(number);

		// Only an all-zero fraction is removed: "12.0" becomes "12" but "12.5" stays.
		formattedNumber = formattedNumber.replaceAll("\\.[0]*$", ""); // Trim trailing zero decimals
		if (getUnit() == null)
			return formattedNumber;
		// "%" and "°" are attached directly, as in "50%"; any other unit follows a space, as in
		// "12 kg".
		if (getUnit().isEmpty())
			return formattedNumber;
		else if ("%".equals(getUnit()) || "°".equals(getUnit()))
			return formattedNumber + getUnit();
		else
			return formattedNumber + " " + getUnit();

	}

	{
		// Spinner.commitValue is final in OpenJFX: the typed value is clamped here, when Enter is
		// pressed (an owner that sets its own action commits it there) and when the editor loses the focus.
		getEditor().setOnAction(event -> commitTypedValue());
		// Instance initializers run before the constructor body, so this listener is registered
		// before the one in initEditor.
		getEditor().focusedProperty().addListener((ov, wasFocused, focused) -> {
			if (!focused) {
				commitTypedValue();
			}
		});
	}

	/**
	 * Unlike clampText, empty text is not kept as null here: it parses to 0.0, leaves null mode
	 * and is clamped, so with a minimum of 5 it commits and shows "5".
	 */
	public void commitTypedValue() {
		if (!isEditable())
			return;
		String originalText = getEditor().getText();

		SpinnerValueFactory valueFactory = getValueFactory();
		if(valueFactory==null)
			return;
		if (originalText.equals(MINUS_SIGN) && isNullValue()) {
			valueFactory.setValue(null);
			return;
		} else {
			setNullValue(false);
			StringConverter converter = valueFactory.getConverter();
			if (converter != null) {
				Double value = (Double) converter.fromString(originalText);
				Double min = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMin();
				Double max = ((SpinnerValueFactory.DoubleSpinnerValueFactory) valueFactory).getMax();
				if (value < min) {
					valueFactory.setValue(min);
				} else if (value > max) {
					valueFactory.setValue(max);
				} else {
					valueFactory.setValue(value);
				}
				// The text is rewritten from the stored value, so a clamped or truncated value
				// replaces what was typed.
				getEditor().setText(valueFactory.getConverter().toString(getValue()));
			}
		}

	}

	public void setExternalValue(DoubleProperty externalValue) {
		this.externalValue = externalValue;
	}

	public void setIntegerOnly(boolean integerOnly) {
		this.integerOnly = integerOnly;
	}

}
