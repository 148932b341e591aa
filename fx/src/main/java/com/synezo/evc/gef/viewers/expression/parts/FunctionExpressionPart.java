/*
 * Shows a function item as a leaf SpacerVisual. It has no content children and no placeholder
 * width of its own, so its computeWidth is 0. Its style classes come from the item's parent class
 * name plus "function".
 */
package com.synezo.evc.gef.viewers.expression.parts;

import com.synezo.evc.gef.viewers.expression.visuals.SpacerVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual.PlaceholderType;

import java.util.ArrayList;
import java.util.List;

public class FunctionExpressionPart extends ExpressionContentPart<SpacerVisual> {

    @Override
    protected SpacerVisual doCreateVisual() {
        return new SpacerVisual(getStyleClasses());
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return new ArrayList<>();
    }

    @Override
    protected List<String> getStyleClasses() {
        List<String> result = new ArrayList<>();
        // Requires the item to have a parent; the class name is taken from the parent, not from
        // the item itself.
        result.add(getContent().getParent().getClass().getSimpleName().toString().toLowerCase());
        result.add("function");

        // Adds "emptyFunction" only when the parent's class name lowercases to "fempty", for
        // example a parent class named FEmpty.
        if (result.contains("fempty")) {
            result.add("emptyFunction");
        }
        return result;
    }

    @Override
    protected double getPlaceholderWidth(List<PlaceholderType> placeholderChangeList) {
        return 0;
    }
}
