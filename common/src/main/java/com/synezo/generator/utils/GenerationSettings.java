/*
 * Resolves a settings name, ignoring case, to one of three settings values, falling back to SHARE.
 */
package com.synezo.generator.utils;

/**
 * Stores application settings type (sharing version, simulation or vr)
 */
public enum GenerationSettings {
	SIMULATION,
	SHARE,
	VR;
	
	public static GenerationSettings getSettings(String name)
	{
		GenerationSettings retVal = GenerationSettings.SHARE;
		// Null or unmatched names, such as "web", keep SHARE.
		if(name == null)
			return retVal;
		for(GenerationSettings value : values())
		{
			if(value.name().toLowerCase().equals(name.toLowerCase()))
			{
				retVal = value;
				break;
			}
		}
		return retVal;
	}
}
