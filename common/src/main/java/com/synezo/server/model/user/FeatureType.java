/*
 * Lists the plan features an account can have, each with a fixed numeric value from 1 to 32 and a
 * readable label. getByValue maps a stored number back to its constant, so it is the number, not
 * declaration order, that identifies a feature.
 */
package com.synezo.server.model.user;

public enum FeatureType
{
	REQUIREMENTS(1, "Requirements"), SCENARIOS(2, "Scenarios"), EXPORT_HTML(3, "Export HTML"), ADD_WIDGET_LIBRARIES(4, "Add widget libraries"), HIDE_SHARE_TOP_BAR(
	        5, "Hide share top bar"), SHARE_WIDGET_LIBRARIES(6, "Share widget libraries"), COLLABORATION_BASIC(7, "Collaboration basic"), COLLABORATION_ADVANCED(8,
	        "Collaboration advanced"), CUSTOMIZED_DOCUMENT_GENERATION(9, "Customized document generation"), COMMENTING_VIEW(10, "View comments"), COMMENTING(11,
	        "Comments"), CUSTOMER_SUPPORT(12, "Customer support"), DATA_LISTS(13, "Data lists"), DATA_MASTERS(14, "Data masters"), DYNAMIC_PANELS(15,
	        "Dynamic panels"), EVENTS(16, "Events"), MASTERS(17, "Masters"), NAVIGATION_COMPONENTS(18, "Navigation components"), PIN(19, "Pin"), PERCENTAGE_COMPONENTS(
	        20, "Percentage-based components"), SPECIAL_COMPONENTS(21, "Special components"), TEMPLATES(22, "Templates"), VARIABLES(23, "Variables"), WIDGET_CANVAS(
	        24, "Widget canvas"), PLUGINS(25, "Plugins"), VIEW_ON_DEVICE(26, "View on device"), SAML(27,
	        "Saml SSO"), EMBED_FONTS(28, "Embed Fonts"), USER_TESTING(29, "User testing"), BRANDING(30, "Custom branding"), LOCAL_PROJECTS(31, "Local projects"),
			UNLIMITED_PROJECTS(32, "Unlimited projects");

	private final String name;
	/**
	 * An explicit code independent of ordinal(); for example, SCENARIOS has ordinal 1 but value 2.
	 */
	private final int value;

	FeatureType(final int value, final String name)
	{
		this.value = value;
		this.name = name;
	}

    /**
     * Scans values() linearly; any number without a matching constant, such as 0 or 33, throws
     * IllegalArgumentException instead of returning null.
     */
    public static FeatureType getByValue(int customOrdinal)
    {
        for (FeatureType value : values())
            if (value.getValue() == customOrdinal)
                return value;

        throw new IllegalArgumentException("No enum constant with custom ordinal " + customOrdinal);
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Returns the display label, which differs from the enum's name(): EXPORT_HTML gives Export
     * HTML.
     */
    public String getName()
    {
        return name;
    }

}
