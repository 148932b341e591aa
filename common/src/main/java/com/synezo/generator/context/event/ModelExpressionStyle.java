package com.synezo.generator.context.event;

import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A model expression of style type. */
public final class ModelExpressionStyle extends ModelExpression {
    private static final String typeName = "ExpressionStyle";

    /**
     * The selectors list is kept as given, not copied.
     */
    private transient List<String> selectors;

    private final transient Map<StyleRule, Map<StyleProperty, String>> styles;

    public static enum StyleRule {
        ATTRIBUTES("attributes"),
        EXPRESSIONS("expressions");
        private String value;

        private StyleRule(final String value) {
            this.value = value;
        }
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Constructor.
     *
     * @param selectors The selectors list.
     */
    public ModelExpressionStyle(final List<String> selectors) {
        super(typeName);

        this.selectors = selectors;

        // Rules keep the order in which they were first added.
        styles = new LinkedHashMap<>();
    }

    /**
     * Add a style entry.
     * Can be style attributes or expressions.
     *
     * @param rule The style rule (can be style attributes or expressions)
     * @param stylesInfo The styles.
     */
    public void add(final StyleRule rule, final Map<StyleProperty, String> stylesInfo) {
        // A null or empty map adds nothing, so a missing rule means there are no styles for it.
        // Adding the same rule again replaces its map, and the map is stored by reference.
        if (stylesInfo != null && !stylesInfo.isEmpty()) {
            styles.put(rule, stylesInfo);
        }
    }

    /**
     * Get the selectors.
     *
     * @return the selectors list.
     */
    public List<String> getSelectors() {
        return selectors;
    }

    /**
     * Get the styles info.
     * Map < rule, styles >
     * Each rule can be 'attributes' or 'expressions'
     * The styles is a Map < styleProperty, Value >
     *
     * @return the styles info.
     */
    public Map<StyleRule, Map<StyleProperty, String>> getStyles() {
        return styles;
    }
}
