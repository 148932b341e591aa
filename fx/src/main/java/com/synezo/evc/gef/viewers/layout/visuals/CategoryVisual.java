/*
 * Stacks a category group and a top-border text label in one StackPane and shows only one of them,
 * chosen by setType. The group comes from the supplier passed to the constructor, and item lists
 * go straight through to it. getActiveGroup, getPrimaryRegion and getSecondaryRegion return the
 * group's parts or the label's parts depending on the current type. Type is null until setType is
 * called, so those three methods need setType first.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;

import java.util.List;
import java.util.function.Supplier;

import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class CategoryVisual<T extends AbstractCategoryGroupVisual> extends StackPane {
    /**
     * Null until setType is called.
     */
    CategoryVisualType type;

    private T group;

    private TopBorderTextContainer label;

    public CategoryVisual(Supplier<T> itemCreator) {
        // The supplier is called once, and the instance it returns is kept for the life of this
        // visual.
        group = itemCreator.get();
        getChildren().add(group);

        label = new TopBorderTextContainer();
        label.attachFigure();
        // A label that does not fit its content wraps its lines.
        label.getFigure().setFitContent(false);
        getChildren().add(label);
    }

    public void setType(CategoryVisualType type) {
        this.type = type;
        // Clearing managed takes the hidden child out of layout so it takes no space, and clearing
        // visible hides it; for either type, exactly one of the two children is managed and
        // visible.
        group.setManaged(type.equals(CategoryVisualType.GROUP));
        group.setVisible(type.equals(CategoryVisualType.GROUP));
        label.setManaged(type.equals(CategoryVisualType.LABEL));
        label.setVisible(type.equals(CategoryVisualType.LABEL));
    }

    public CategoryVisualType getType() {
        return type;
    }

    public TopBorderTextContainer getLabel() {
        return label;
    }

    public T getGroup() {
        return group;
    }

    public TextVisual getActiveGroup() {
        if (type.equals(CategoryVisualType.GROUP))
            return group;
        else
            return label.getFigure();
    }

    public void setItems(List<String> items) {
        group.setItems(items);
    }

    public List<String> getItems() {
        return group.getItemNames();
    }

    public Region getPrimaryRegion() {
        if (type.equals(CategoryVisualType.GROUP))
            return ((PeerStackPane) group).getInnerPane();
        else
            return label.getInnerPane();
    }

    public Region getSecondaryRegion() {
        if (type.equals(CategoryVisualType.GROUP))
            return ((PeerStackPane) group).getOuterPane();
        else
            return label.getOuterPane();
    }

    @Override
    public void setPrefSize(double width, double height) {
        // Both children get the same preferred size, so switching the type does not change the
        // size of the visual.
        super.setPrefSize(width, height);
        group.setPrefSize(width, height);
        label.setPrefSize(width, height);
    }

    public boolean hasSelection() {
        return group.isHorizontalBarVisible();
    }

    public boolean isGroupEnabled() {
        return group.isVerticalBarVisible();
    }

    public enum CategoryVisualType {
        LABEL,
        GROUP
    }
}
