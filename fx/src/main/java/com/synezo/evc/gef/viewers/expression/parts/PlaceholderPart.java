/*
 * Part for a placeholder, drawn as a PlaceholderVisual, which the parent's doAddChildVisual places
 * in the BEFORE or AFTER slot. It has no children and no style classes, and reports zero width, so
 * its computeWidth is always 0.
 */
package com.synezo.evc.gef.viewers.expression.parts;

import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual.PlaceholderType;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderPart extends ExpressionContentPart<PlaceholderVisual> {

    @Override
    protected PlaceholderVisual doCreateVisual() {
        return new PlaceholderVisual();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return new ArrayList<>();
    }

    @Override
    protected List<String> getStyleClasses() {
        return new ArrayList<>();
    }

    @Override
    protected double getPlaceholderWidth(List<PlaceholderType> placeholderChangeList) {
        return 0;
    }
}
