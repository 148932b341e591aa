package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Value spinner with a fixed minimum of 0 and an enabled flag given at construction, read through
 * hasEnabledFlag.
 */
public class FlagSpinner extends ValueSpinner
{
	private boolean	enabled;


	/**
	 * Constructor
	 *
	 * @param composite
	 * @param style
	 * @param maximum
	 * @param enabled
	 * @param owner
	 * @param name
	 */
	public FlagSpinner(final Composite composite, final int style, final int maximum,
			final boolean enabled, final PropertyChangeComposite owner, final String name)
	{
		super(composite, style, maximum, 0, owner, name);
		this.enabled = enabled;
	}


	/**
	 * Key listeners for this spinner.
	 */
	@Override
	protected void addKeyListeners()
	{
		// Called from the superclass constructor before enabled is assigned, so while the listener
		// is being created the flag still reads false. The same applies to addModifyListeners.
		this.addKeyListener(new FlagSpinnerKeyListener(this));
	}


	/**
	 * Modify listener for this spinner.
	 */
	@Override
	protected void addModifyListeners()
	{
		this.addModifyListener(new NumericTextModifyListener(this));
	}


	/**
	 * @param aFlagSpinner
	 * @return whether the flag of the given spinner is enabled
	 */
	static boolean hasEnabledFlag(final FlagSpinner aFlagSpinner)
	{
		return aFlagSpinner.enabled;
	}

}
