package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * @deprecated
 *
 *             Spinner that keeps track of its current and previous selection.
 */
@SuppressWarnings({ "rawtypes", "boxing" })
@Deprecated
public class ValueSpinner extends Spinner
{
	protected int			maximum;
	protected int			minimum;
	protected boolean		dirty	= false;										// pending change flag
																				// checked by
																				// isPendingNotify
	protected int			selection;												// current value
	protected int			previousSelection;										// value before
																				// the last change
	protected boolean		readOnly			= false;
	protected PropertyChangeComposite	owner;
	protected String		name;													// Name
																				// of
																				// the
																				// spinner
	protected double		scale				= -1.0;								// Scale for
																				// the
																				// selection
	protected boolean		notifying;												// false while
																				// the selection
																				// is set
																				// silently
	protected int			digits;
	protected boolean		firstCheck			= true;								// cleared by the
																				// first pending
																				// notify check
	protected int			maxDigits;												// number of
																				// digits of
																				// the maximum


	@Override
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT
		// components
	}


	/**
	 * Creates a new spinner. Spinner is just like a regular spinner, except that it has
	 * methods for storing values, and checking them.
	 */
	public ValueSpinner(final Composite aParent, final int aStyle, final int aMaximum,
			final int aMinimum, final PropertyChangeComposite aOwner, final String aName)
	{
		super(aParent, aStyle);
		this.maximum = aMaximum;
		this.minimum = aMinimum;
		// Digit count of the maximum's decimal form, e.g. 1000 gives 4; a negative maximum also
		// counts its minus sign, so -5 gives 2.
		this.maxDigits = Integer.valueOf(this.maximum).toString().length();
		this.setMaximum(this.maximum);
		this.setMinimum(this.minimum);
		this.owner = aOwner;
		this.name = aName;
		// Notifications are on after construction; in this class only setSelectionSilently turns
		// them off, and only for the length of its own widget update.
		this.notifying = true;
		this.addListeners();
	}


	/**
	 * Set the listeners attached to this component.
	 */
	protected void addListeners()
	{
		this.addFocusListeners();
		this.addKeyListeners();
		this.addMouseListeners();
		this.addModifyListeners();

	}


	/**
	 * Adds the listener for modify events.
	 */
	protected void addModifyListeners()
	{
		this.addModifyListener(new IntegerTextModifyListener(this));
	}


	/**
	 * Adds the mouse listener.
	 */
	private void addMouseListeners()
	{
		this.addMouseListener(new SpinnerMouseListener(this));
	}


	/**
	 * Key listeners for the spinner.
	 */
	protected void addKeyListeners()
	{
		this.addKeyListener(new SpinnerKeyListener(this));
	}


	/**
	 * Focus listeners for the spinner.
	 */
	private void addFocusListeners()
	{
		this.addFocusListener(new FocusLostNotifier(this));
	}


	/**
	 * @return the currentValue
	 */
	public int getCurrentValue()
	{
		return this.selection;
	}


	/**
	 * @return the previousValue
	 */
	public int getPreviousSelection()
	{
		return this.previousSelection;
	}


	// True whenever the current value differs from the previous one, in either direction.
	public boolean hasChanged()
	{
		boolean result = false;
		if (this.selection != this.previousSelection)
		{
			result = true;
		}
		return result;
	}


	// False both when the value is unchanged and when it went down.
	public boolean isIncreased()
	{
		boolean result = false;
		if (this.selection > this.previousSelection)
		{
			result = true;
		}
		return result;
	}


	@Override
	public void setSelection(final int selection)
	{
		// Current and previous values are set together, so hasChanged and isIncreased both return
		// false right after this call.
		this.selection = selection;
		this.previousSelection = selection;
		super.setSelection(selection);
	}


	/**
	 * Indicates that the spinner has a pending notification
	 *
	 * @return
	 */
	public boolean isPendingNotify()
	{
		// While dirty, only the first call returns true, because firstCheck is cleared here and
		// never set back in this class. When not dirty, it returns true whenever current and
		// previous values differ.
		boolean result = false;
		if (this.dirty && this.firstCheck)
		{
			this.firstCheck = false;
			result = true;
		}
		else if ((this.previousSelection != this.selection) && !this.dirty)
		{
			result = true;
		}
		return result;
	}


	/**
	 * Sets the scale
	 *
	 * @param scale
	 */
	public void setScale(final double scale)
	{
		this.scale = scale;
	}


	/**
	 * @return the scale
	 */
	public double getScale()
	{
		return this.scale;
	}


	public void setPreviousSelection(final int value)
	{
		this.previousSelection = value;

	}


	/**
	 * This method is for extracting only the digits from a given string
	 *
	 * @param aString
	 * @return the digits of aString
	 */
	public String extractDigits(final String aString)
	{
		// Keeps every character Character.isDigit accepts, including non-ASCII digits; signs and
		// points are dropped, so "-1.5" gives "15". A string without digits gives an empty result.
		String result = "";
		for (int i = 0; i < aString.length(); i++)
		{
			if (Character.isDigit(aString.charAt(i)))
			{
				result += aString.charAt(i);
			}
		}
		return result;
	}


	public void setSelectionSilently(final int selection)
	{
		// Only the current value changes; previousSelection is left as it was, so a later
		// hasChanged can report this change.
		this.selection = selection;
		this.notifying = false;
		super.setSelection(selection);
		this.notifying = true;
	}

}
