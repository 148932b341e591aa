package com.synezo.evc.igu.actions;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts a name when the part before its last dot equals the base name exactly, case included;
 * the directory argument is not used.
 */
class BaseNameFilter implements FilenameFilter
{
	/** The owner of this filter. */
	final OpenProjectAction owner;

	/** The name used for filter. */
	private final String baseName;

	/**
	 * Instantiates a new base name filter.
	 *
	 * @param owner the owner
	 * @param baseName the base name
	 */
	BaseNameFilter(OpenProjectAction owner, String baseName)
	{
		this.owner = owner;
		this.baseName = baseName;
	}

	/** {@inheritDoc} */
	@Override
	public boolean accept(File file, String name)
	{
		// Retrieve the filename minus the extension; a name without extension is kept whole.
		final int dot = name.lastIndexOf('.');
		// Only the last extension is dropped, so "site.bak.xml" compares as "site.bak".
		final String filename = dot < 0 ? name : name.substring(0, dot);
		
		// If the two match, allow the file.
		if (this.baseName.equals(filename))
		{
			return true;
		}
		return false;
	}
}
