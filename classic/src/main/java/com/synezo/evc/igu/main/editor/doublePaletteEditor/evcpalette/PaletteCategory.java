package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

/**
 * Constants for each palette category
 */
public enum PaletteCategory
{
	/**
	 * General category
	 */
	GENERAL("general"), //$NON-NLS-1$
	/**
	 * Text category
	 */
	TEXT("text"), //$NON-NLS-1$
	/**
	 * Collection category
	 */
	COLLECTION("collections"),
	CONSTANT("constants"),
	
	/**
	 * The constant list ends here, so new categories go above this line.
	 */
	;
	
	private String label;
	private static final PaletteCategory allCategories[] = {GENERAL,TEXT,COLLECTION,CONSTANT};
	
	PaletteCategory(String label)
	{
		this.label = label;
	}
	
	/**
	 * Returns the label, not the constant name, for example COLLECTION gives "collections".
	 */
	@Override
	public String toString()
	{
		return label;
	}
}
