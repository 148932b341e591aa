/*
 * Models a plain rectangle shape. Every look and feel it receives is forced to have rounded
 * corners. Applying a template swaps in the template's default look for the current look's class
 * while keeping the shape's own dimension and positioning styles. On the API side it reports its
 * four corners from the current dimension style and, as a shape, no text children, field or value.
 */
package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.component.ITextRange;
import java.util.List;
import java.util.ArrayList;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IRectangle;

import java.util.HashMap;

public class Rectangle extends AbstractItem implements IRectangle {

    public Rectangle(AbstractItemGroup parent) {
        super(parent);
        createLookNFeel();
        this.setCommentable(true);
        this.setEventFirer(true);
    }

    @Override
    public String getName() {
        return "Rectangle";
    }

    @Override
    public Rectangle getClone(AbstractItemGroup parent) {
        // Only the look and feel and the flags are copied; size travels with the cloned look,
        // since getApiPoints reads width and height from its dimension style.
        Rectangle clone = new Rectangle(parent);
        clone.setLookNFeel(this.getLookNFeel().getClone());
        clone.setLocked(this.isLocked());
        clone.setHidden(this.isHidden());
        clone.setToolTip(this.getToolTip());
        clone.setInfo(this.getInfo());
        return clone;
    }

    public LookNFeel applyLookNFeel(LnFTemplate lnf, HashMap<Object, LookNFeel> undoStateLnf) {
        // The previous look is returned to the caller, and its dimension and positioning styles
        // are cloned onto the new look, so applying a template changes the styling but not the
        // size or placement.
        LookNFeel result = this.getLookNFeel();
        // Looked up by the concrete class of the current look and cloned, so this call leaves the
        // template's own instance unchanged.
        setLookNFeel(lnf.getDefaultByLookNFeelClass(result.getClass()).getClone());
        getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());
        getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
        return result;
    }

    @Override
    public boolean canGroup() {
        return true;
    }

    @Override
    public String getLocaleKey() {
        return "rectangle";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.RECTANGLE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.RECTANGLE;
    }

    @Override
    public void setLookNFeel(LookNFeel lookNFeel) {
        // Set on the incoming object before it is stored, so template defaults from applyLookNFeel
        // and clones from getClone also get rounded corners; the caller's object is modified.
        lookNFeel.getBorderStyle().setHasCornerRadius(true);
        super.setLookNFeel(lookNFeel);
    }

    @Override
    public String getBaseId() {
        return "Rectangle";
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        return getClone(parent);
    }

    /**
     * Corners in local coordinates, clockwise from the top-left, as RectangleModel.
     */
    public List<IPoint> getApiPoints() {
        // Example: a 100 by 40 rectangle gives (0,0), (100,0), (100,40), (0,40).
        double width = getLookNFeel().getDimensionStyle().getWidth();
        double height = getLookNFeel().getDimensionStyle().getHeight();
        List<IPoint> result = new ArrayList<IPoint>();
        result.add(new Point(0.0, 0.0));
        result.add(new Point(width, 0.0));
        result.add(new Point(width, height));
        result.add(new Point(0.0, height));
        return result;
    }

    /**
     * A shape holds no text ranges and no value, and is bound to no attribute field.
     */
    public List<ITextRange> getApiChildren() {
        return new ArrayList<ITextRange>();
    }

    public IField getApiField() {
        return null;
    }

    public String getApiValue() {
        return "";
    }

    /** The text a new shape starts with; shapes show no text of their own. */
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
