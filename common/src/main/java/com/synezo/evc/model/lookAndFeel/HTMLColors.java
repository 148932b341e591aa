package com.synezo.evc.model.lookAndFeel;

/**
 * Class that represent the basic HTML keyword colors, with their hexadecimal value
 */
public enum HTMLColors {
    /**
     * Name is a display alias kept apart from the constant's name(). GRAY and GREY share one hex
     * value, so a hex value does not always identify a single constant.
     */
    AQUA("Aqua", "#00FFFF"),
    BLACK("Black", "#000000"),
    BLUE("Blue", "#0000FF"),
    FUCHSIA("Fuchsia", "#FF00FF"),
    GRAY("Gray", "#808080"),
    GREY("Grey", "#808080"),
    GREEN("Green", "#008000"),
    LIME("Lime", "#00FF00"),
    MAROON("Maroon", "#800000"),
    NAVY("Navy", "#000080"),
    OLIVE("Olive", "#808000"),
    PURPLE("Purple", "#800080"),
    RED("Red", "#FF0000"),
    SILVER("Silver", "#C0C0C0"),
    TEAL("Teal", "#008080"),
    WHITE("White", "#FFFFFF"),
    YELLOW("Yellow", "#FFFF00")
    ;

    private String name = null;
    private String hex = null;


    HTMLColors(String name, String hex) {
        this.name = name;
        this.hex = hex;
    }

    /**
     * Returns the name alias of the color
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the hexadecimal value of the color
     */
    public String getHex() {
        return hex;
    }


}
