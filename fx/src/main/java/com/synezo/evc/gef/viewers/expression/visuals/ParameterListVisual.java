package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/**
 * Visual that arranges some children in a list when unfolded
 */
public class ParameterListVisual extends PlaceholderSlotVisual
{
    protected HBox[] slots;
    protected List<String> styleClasses;
    protected int slotCount;

    /**
     * Leaves slots null and slotCount 0; a subclass using this constructor builds its own slots
     * instead of calling buildLayout.
     */
    public ParameterListVisual()
    {
    }

    public ParameterListVisual(List<String> styleClasses, int slotCount)
    {
        this.styleClasses = styleClasses;
        this.slotCount = slotCount;
    }

    /**
     * Builds the layout: a header followed by the parameter slots enclosed in parentheses.
     */
    public void buildLayout()
    {
        // slotCount must be at least 1, since buildSlots indexes slotCount - 1. Each call appends
        // new nodes, so the layout is built once.
        slots = new HBox[slotCount];

        container.setSpacing(8d);

        // Create an expression to contain a function and parameters
        // The numbers on the margins are tuned to obtain a nice positioning of the tiles
        Node header = createHeader(styleClasses);
        container.getChildren().add(header);
        HBox.setMargin(header, new Insets(26d, 0d, 0d, 0d));

        // Add parentheses around the parameters, to highlight them
        Region left = new Region();
        left.getStyleClass().addAll("punctuation","parenthesisLeft");
        container.getChildren().add(left);

        // Add space for the function parameters
        buildSlots(slotCount);

        // Add parentheses around the parameters, to highlight them
        Region right = new Region();
        right.getStyleClass().addAll("punctuation","parenthesisRight");
        container.getChildren().add(right);
    }

    public void buildSlots(int parameterCount)
    {
        // Add space for the function parameters, separated by a comma each
        for (int i = 0; i < parameterCount-1; i++)
        {
            slots[i] = new HBox();
            container.getChildren().add(slots[i]);

            Region comma = new Region();
            comma.getStyleClass().addAll("punctuation","comma");

            container.getChildren().add(comma);
        }
        // Add a further one for the last parameter
        slots[parameterCount-1] = new HBox();
        container.getChildren().add(slots[parameterCount-1]);
    }

    protected Node createHeader(List<String> styleClasses)
    {
        Region header = new Region();
        header.getStyleClass().addAll(styleClasses);
        return header;
    }

    /**
     * slotId ranges from 0 to slotCount - 1.
     */
    public void addToSlot(Node node, int slotId)
    {
        slots[slotId].getChildren().add(node);
    }

    public void removeFromSlot(Node node)
    {
        for (HBox slot : slots)
        {
            // The node is removed only if its parent is one of the slots; otherwise nothing
            // changes.
            if (node.getParent() != null && node.getParent().equals(slot))
            {
                slot.getChildren().remove(node);
                return;
            }
        }
    }
}
