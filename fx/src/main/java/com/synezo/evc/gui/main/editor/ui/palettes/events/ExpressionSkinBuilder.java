/*
 * Fills a pane with a row of small labels that depicts an expression. Nested arrays are first
 * flattened depth-first into one ordered list. Value types, function types and expression marks
 * each become a label whose style classes select an icon, and strings become text labels. A lone
 * string is wrapped in parenthesis marks.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.events;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Pane;

public class ExpressionSkinBuilder {
    public static void render(Pane pane, Object[] expression) {
        try {
            // Clearing first makes each call replace the previous rendering instead of appending
            // to it.
            pane.getChildren().clear();
            List<Object> expression_items = flatten(expression);
            PLabel tempObject = null;
            pane.getStyleClass().add("expression-skin");
            for (int i = 0; i < expression_items.size(); i++) {
                Object object = expression_items.get(i);
                tempObject = null;
                // Matches on the exact runtime class, so an item of any other class produces no
                // label and is skipped.
                if (object.getClass() == AbstractValue.ValueType.class) {
                    tempObject = ComponentFactory.create(PLabel.class);
                    tempObject.getStyleClass().addAll("value", ((AbstractValue.ValueType) object).name().toLowerCase() + "_mini_icon");
                } else if (object.getClass() == FunctionType.class) {
                    tempObject = ComponentFactory.create(PLabel.class);
                    tempObject.getStyleClass().addAll("function", ((FunctionType) object).getName().toLowerCase() + "_mini_icon");
                } else if (object.getClass() == AbstractExpressionItem.ExpressionItems.class) {
                    tempObject = ComponentFactory.create(PLabel.class);
                    tempObject.getStyleClass().addAll("mark", ((AbstractExpressionItem.ExpressionItems) object).toString().toLowerCase() + "_mini_icon");
                } else if (object.getClass() == String.class) {
                    tempObject = ComponentFactory.create(PLabel.class);
                    tempObject.setText("'" + object.toString() + "'");
                    // A string is quoted by default but shown bare when another item follows that
                    // is not an expression mark. For example, a string then a FunctionType shows
                    // x, a string then a mark shows 'x', and a final string stays quoted.
                    if (i < expression_items.size() - 1 && expression_items.get(i + 1).getClass() != AbstractExpressionItem.ExpressionItems.class) {
                        tempObject.setText(object.toString());
                    }
                    tempObject.setPrefHeight(18.0d);
                }
                if (tempObject != null) {
                    pane.getChildren().add(tempObject);
                }
            }
            // Checks the top-level first element, not the flattened one. The size test runs first,
            // so an empty expression never indexes expression[0].
            if (expression_items.size() == 1 && expression[0].getClass() == String.class) {
                PLabel parentesiLeft = ComponentFactory.create(PLabel.class);
                parentesiLeft.getStyleClass().addAll("mark", AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT.toString().toLowerCase() + "_mini_icon");
                PLabel parentesiRight = ComponentFactory.create(PLabel.class);
                parentesiRight.getStyleClass().addAll("mark", AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT.toString().toLowerCase() + "_mini_icon");
                pane.getChildren().add(0, parentesiLeft);
                pane.getChildren().add(parentesiRight);
            }
        } catch (Exception e) {
            // rendering errors are silently ignored
        }
    }

    /**
     * Recurses into nested Object[] entries in order, so "a", [F, ["b"]] becomes a, F, b. A null
     * entry is kept as an item, and render then throws on it, leaving only the labels added before
     * it.
     */
    private static List<Object> flatten(Object[] expression) {
        List<Object> expression_items = new ArrayList<>();
        List<Object> aux = new ArrayList<>();
        for (int i = 0; i < expression.length; i++) {
            if (!(expression[i] instanceof Object[])) {
                expression_items.add(expression[i]);
            } else {
                aux = flatten((Object[]) expression[i]);
                expression_items.addAll(aux);
            }
        }
        return expression_items;
    }
}
