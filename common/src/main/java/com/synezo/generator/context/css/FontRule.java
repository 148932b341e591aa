package com.synezo.generator.context.css;

/**
 * Model to store information of a CSS font rule.
 */
public final class FontRule {
    //Fields (attributes)

    private static final String className = "FontRule";

    /**
     * Template file that will be used to generate this CSS rule.
     */
    private final transient String template;
    private transient String familyName;
    private transient String fontResource;
    private transient String fontWeight;
    private transient String fontIStyle;
    private transient String fontStretch;

    /**
     * Creates a new (empty) font rule.
     */
    public FontRule() {
        // The template is always "FontRule". Family name and resource start empty, while weight,
        // style and stretch start null, so unset differs from an empty value.
        this.template = className;
        this.familyName = "";
        this.fontResource = "";
        this.fontWeight = null;
        this.fontIStyle = null;
        this.fontStretch = null;
    }

    /**
     * Sets the path of the font resource.
     *
     * @param fontResource
     */
    public void setFontResource (String fontResource) {
        this.fontResource = fontResource;
    }

    /**
     * Get the template file that will be used to generate this rule.
     *
     * @return
     */
    public String getTemplate () {
        return template;
    }

    /**
     * Gets the font family name of the Rule.
     *
     * @return
     */
    public String getFamilyName () {
        return familyName;
    }

    public void setFamilyName (String familyName) {
        this.familyName = familyName;
    }

    /**
     * Sets the font style.
     *
     * @param fontStyle
     */
    public void setFontIStyle (String fontStyle) {
        // Stores the value returned by getFontIStyle. Each call replaces the previous value, so
        // the last caller wins.
        this.fontIStyle = fontStyle;
    }

    public void setFontWeight (String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public String getFontResource () {
        return fontResource;
    }

    public String getFontIStyle () {
        return fontIStyle;
    }

    public String getFontWeight () {
        return fontWeight;
    }

    public String getFontStretch () {
        return fontStretch;
    }
}
