/*
 * Lists test tools, each with an integer code, and offers lookups by code and by case-insensitive
 * name; key() builds a lookup key from the constant name.
 */
package com.synezo.server.model.prototype;

public enum TestToolType {
    NONE(0), KEYNOTE(1), USERZOOM(2), CLICKTALE(3), CLIXPY(4), USERFLY(5), CRAZY_EGG(6), USABILITY_TEST(7), GOOGLE_ANALYTICS(
            8), LOOP11(9), USERTESTING(10), OTHER(11), VALIDATELY(12), USEBERRY(13), HOTJAR(14), MAZE(
                    15);

    private final int tool;

    private TestToolType(int v) {
        this.tool = v;
    }

    /**
     * Maps an integer code back to its constant, and codes outside 0 to 15 return null, so callers
     * must handle a missing tool. When a constant is added, keep these cases in step with the
     * constructor arguments.
     */
    public static TestToolType getObject(int val) {
        switch (val) {
            case 0:
                return NONE;
            case 1:
                return KEYNOTE;
            case 2:
                return USERZOOM;
            case 3:
                return CLICKTALE;
            case 4:
                return CLIXPY;
            case 5:
                return USERFLY;
            case 6:
                return CRAZY_EGG;
            case 7:
                return USABILITY_TEST;
            case 8:
                return GOOGLE_ANALYTICS;
            case 9:
                return LOOP11;
            case 10:
                return USERTESTING;
            case 11:
                return OTHER;
            case 12:
                return VALIDATELY;
            case 13:
                return USEBERRY;
            case 14:
                return HOTJAR;
            case 15:
                return MAZE;
            default:
                return null;
        }
    }

    public int getTool() {
        return tool;
    }

    /**
     * super.toString() is the constant name, so MAZE gives tool.MAZE.
     */
    public String key() {
        return "tool." + super.toString();
    }

    /**
     * Get the TestToolType with name = toolTypeName
     *
     * @param toolTypeName
     * @return
     */
    public static TestToolType getTestToolType(final String toolTypeName) {
        // Names are compared in lower case, so "usertesting" and "UserTesting" both match
        // USERTESTING; no match returns null, and a null argument throws NullPointerException.
        TestToolType res = null;

        for (TestToolType type : TestToolType.values()) {
            if (type.toString().toLowerCase().equals(toolTypeName.toLowerCase())) {
                return type;
            }
        }
        return res;
    }

}
