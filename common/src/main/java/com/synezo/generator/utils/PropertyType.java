package com.synezo.generator.utils;

/**
 * Stores the application properties type.
 */
public enum PropertyType {
	APPENDJS, // Append js libraries to html file or not
	COMMENTABLE, // Enable comments or not
	PRETTIFY, // Add window.lastShowPage, window.getApi and prettify.html to the application
	SHOWSIDEPANEL, // Shows or hides side panel
	SHOWTOPPANEL, // Shows or hides top panel
	HIGHLIGHT, // Enables or Disables hotspots highlight and elements of Simulation prototypes generated from
				// Sharing versions of prototypes
	DATAMASTER, // Add DataMaster Console
	SCENARIOS, // Automatically load the scenario the prototype is shared with
	REQUIREMENTS, // Activate requirements of same mockup
	EDITBUTTON, // Enable Edit Button
	APPNOTIFICATION, // Enable Application Notification
	MODE, // Generation mode (normal,test,example)
	TIMESTAMP, // current time stamp
	OPTIMIZED,
	LOCALE,
	TIMEZONE,
	ONLINE,
	LIMITED_GENERATION, // Limit the generation settings that make a too heavy application
	PUBLIC_ACCESS,
	TESTSCRIPT; // The bare page's TestScript (BareGenerator)
}
