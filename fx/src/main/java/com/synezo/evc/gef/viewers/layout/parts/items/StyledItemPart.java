/*
 * Binds a SelectListAttributeForm to a CategoryVisual with a text group. Each refresh forces
 * vertical layout and sets the selection fill and stroke from the form's background and foreground
 * colours. applyStyle lets the selection style properties override those colours until the next
 * refresh. Padding is spread over the group's items.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.RegionProvider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.AbstractCategoryGroupVisual.CategoryGroupOrientation;
import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.TextCategoryGroupVisual;
import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;

/**
 * Part that represents a SelectListAttributeForm.
 */
public class StyledItemPart extends CategoryItemPart<CategoryVisual<TextCategoryGroupVisual>> implements RegionProvider {
    @Override
    public SelectListAttributeForm getTargetTransform() {
        return (SelectListAttributeForm) super.getTargetTransform();
    }

    @Override
    protected CategoryVisual<TextCategoryGroupVisual> createCategoryVisual() {
        return new CategoryVisual<>(TextCategoryGroupVisual::new);
    }

    @Override
    protected void doRefreshVisual(CategoryVisual<TextCategoryGroupVisual> visual) {
        super.doRefreshVisual(visual);
        // The list form holds no orientation of its own: the group keeps its vertical one.
        getVisual().getGroup().setOrientation(CategoryGroupOrientation.VERTICAL);
        // The model's background colour fills the selected items and its foreground colour strokes
        // them.
        getVisual().getGroup().setSelectedFill(FxStyleUtils.toColor(getTargetTransform().getBackgroundColor()));
        getVisual().getGroup().setSelectedStroke(FxStyleUtils.toColor(getTargetTransform().getForegroundColor()));
        // The selection is refreshed after both colours are set, so it shows them together.
        getVisual().getGroup().refreshSelection();
    }

    @Override
    public void applyPadding(Region region, PaddingStyle context) {
        // Each item of the group receives the padding in top, right, bottom, left order.
        getVisual().getGroup().setItemPadding(context.getTop(), context.getRight(), context.getBottom(), context.getLeft());
    }

    @Override
    public void applyStyle(StyleProperty key, Paint value, String fileName) {
        // Each selection colour is applied and the selection refreshed at once. All other keys
        // fall through to super.
        if (key.equals(StyleProperty.P_SELECTION_BACKGROUND_COLOR)) {
            getVisual().getGroup().setSelectedFill(value);
            getVisual().getGroup().refreshSelection();
        } else if (key.equals(StyleProperty.P_SELECTION_FOREGROUND_COLOR)) {
            getVisual().getGroup().setSelectedStroke(value);
            getVisual().getGroup().refreshSelection();
        } else {
            super.applyStyle(key, value, fileName);
        }
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getTransform() {
        return getTargetTransform();
    }
}
