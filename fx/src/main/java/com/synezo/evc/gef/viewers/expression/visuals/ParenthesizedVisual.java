/*
 * Lays an operator and its arguments out in a row inside the inherited container: a left
 * parenthesis region, then boxes for the left, middle and right slots, then a right parenthesis
 * region. Callers add and remove nodes slot by slot, and within a slot the nodes keep the order in
 * which they were added. The parentheses are empty regions whose look comes from their style
 * classes.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/**
 * Visual of an operator between its arguments, enclosed in parentheses: the first argument on the
 * left, the operator in the middle and the further arguments on the right.
 */
public class ParenthesizedVisual extends PlaceholderSlotVisual
{
    private HBox left = new HBox();
    private HBox middle = new HBox();
    private HBox right = new HBox();

    public ParenthesizedVisual()
    {
        // The 8 pixels fall between each pair of the five children.
        container.setSpacing(8d);
        container.setAlignment(Pos.CENTER_LEFT);

        Region leftParenthesis = new Region();
        leftParenthesis.getStyleClass().addAll("punctuation", "parenthesisLeft");
        Region rightParenthesis = new Region();
        rightParenthesis.getStyleClass().addAll("punctuation", "parenthesisRight");

        // An empty slot box stays in the row, so it still takes a spacing gap.
        container.getChildren().addAll(leftParenthesis, left, middle, right, rightParenthesis);
    }

    public void addLeft(Node node)
    {
        left.getChildren().add(node);
    }

    public void addMiddle(Node node)
    {
        middle.getChildren().add(node);
    }

    public void addRight(Node node)
    {
        right.getChildren().add(node);
    }

    public void removeLeft(Node node)
    {
        // Removing a node that is not in the box leaves the box unchanged.
        left.getChildren().remove(node);
    }

    public void removeMiddle(Node node)
    {
        middle.getChildren().remove(node);
    }

    public void removeRight(Node node)
    {
        right.getChildren().remove(node);
    }
}
