package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a cell container on the screens in the model
 *
 */
public final class ModelLayout extends ContextModel {

    public static final String FREE_LAYOUT = "free";
    public static final String VERTICAL_LAYOUT = "vertical";
    public static final String HORIZONTAL_LAYOUT = "horizontal";

    /**
     * Holds one of the three layout constants below; hasFreeLayout and getClasses compare it with
     * equals.
     */
    protected transient String layout;
    protected transient String align;
    protected transient String valign;
    protected transient String vspacing;
    protected transient String hspacing;
    protected transient String id;
    protected transient String parentId;
    protected transient List<ModelComponent> components;

    /**
     * Indicates whether it is necessary to wrap the components inside this layout
     */
    public transient boolean wrap = false;

    /**
     * True only for a horizontal layout whose horizontal spacing is not zero.
     */
    public transient boolean hSpaced = false;

    /**
     * Constructor taking a {@link ILayout}
     *
     * @param layout {@link ILayout} to model
     */ 
    protected ModelLayout(ILayout layout) {

        // Only the layout type decides which fields are set. A free layout keeps null alignments
        // and forces both spacings to "0".
        switch (layout.getApiLayoutType()) {
            case FREE:
                this.layout = FREE_LAYOUT;
                this.vspacing = String.valueOf(0);
                this.hspacing = String.valueOf(0);
                break;

            case VERTICAL:
                this.layout = VERTICAL_LAYOUT;
                this.valign = layout.getApiVerticalAlignment().toString();
                this.align = layout.getApiHorizontalAlignment().toString();
                this.vspacing = String.valueOf(layout.getApiVerticalSpacing());
                this.hspacing = String.valueOf(layout.getApiHorizontalSpacing());
                break;

            case HORIZONTAL:
                this.layout = HORIZONTAL_LAYOUT;
                this.valign = layout.getApiVerticalAlignment().toString();
                this.align = layout.getApiHorizontalAlignment().toString();
                this.hspacing = String.valueOf(layout.getApiHorizontalSpacing());
                this.vspacing = String.valueOf(layout.getApiVerticalSpacing());
                // Only horizontal layouts set hSpaced, so vertical and free layouts report false
                // even with non-zero spacing.
                if (layout.getApiHorizontalSpacing() != 0) {
                    this.hSpaced = true;
                }
                break;
        }
        // Ids start empty, so getClasses on a non-free layout before setId/setParentId ends with
        // two blank tokens, e.g. "layout vertical insertionpoint verticalalign  ".
        this.components = new ArrayList<>();
        this.id = "";
        this.parentId = "";
    }

    /**
     * Copy constructor: copies the layout type, the alignments and the list of contained components
     *
     * @param layout layout to copy
     */
    protected ModelLayout(final ModelLayout layout) {
        // Only the type, the alignments and the components are copied. Spacings, ids, wrap and
        // hSpaced keep their field defaults (null or false).
        this.layout = layout.layout;
        this.align = layout.align;
        this.valign = layout.valign;
        // A new list holding the same component objects, so adding or removing components in the
        // copy leaves the source list unchanged.
        this.components = new ArrayList<>(layout.components);
    }


    /**
     * Activates the wrapping attribute for this layout.
     *
     * @param component This layout's component
     */
    public void setWrap(ICanvasComponent component) {
        // The four types read overflow through different interfaces, hence one cast per branch.
        // Wrap is on if either direction wraps. Any other type resets it to false.
        final TypeAdaptor.ComponentType type = TypeAdaptor.getComponentType(component);
        switch (type) {
            case PANEL:
                IPanel panel = (IPanel)component;
                wrap = panel.getApiHorizontalOverflow() == ILayout.ApiOverflowType.WRAP
                            || panel.getApiVerticalOverflow() == ILayout.ApiOverflowType.WRAP;
                break;
            case CELLCONTAINER:
                ICellContainer cc = (ICellContainer)component;
                wrap = cc.getApiHorizontalOverflow() == ILayout.ApiOverflowType.WRAP
                            || cc.getApiVerticalOverflow() == ILayout.ApiOverflowType.WRAP;
                break;
            case GRIDCELL:
                IDataGridCell header = (IDataGridCell)component;
                wrap = header.getApiHorizontalOverflow() == ILayout.ApiOverflowType.WRAP
                            || header.getApiVerticalOverflow() == ILayout.ApiOverflowType.WRAP;
                break;
            case DATACELL:
                IDataCell row = (IDataCell)component;
                wrap = row.getApiHorizontalOverflow() == ILayout.ApiOverflowType.WRAP
                            || row.getApiVerticalOverflow() == ILayout.ApiOverflowType.WRAP;
                break;
            default:
                wrap = false;
                break;
        }
    }

    public void setId(ICanvasComponent component) {
        this.id = component.getApiId();
    }

    public void setParentId(ICanvasComponent component) {
        this.parentId = component.getApiId();
    }

    /**
     * In a wrapping layout we place a fake HorizontalLayout and place *the* vertical layout (with all its contained elements)
     * inside it. Because of this, for instance, when we wrap a vertical layout we will put it within a "horizontal verticalWrap"
     *
     * @return the class the actual layout must have when wrapped
     */
    private String swapLayouts() {
        // Only vertical layouts change when wrapped. Horizontal and free come back as they are.
        if (layout.equals(VERTICAL_LAYOUT)) {
            return HORIZONTAL_LAYOUT + " " + "verticalWrap";
        } else {
            return layout;
        }
    }

    public String getLayout() {
        return layout;
    }

    public String getAlign() {
        return align;
    }

    public String getValign() {
        return valign;
    }

    public List<ModelComponent> getComponents() {
        return components;
    }

    public Boolean hasFreeLayout() {
        return layout.equals(FREE_LAYOUT);
    }

    public String getVspacing() {
        return vspacing;
    }

    public String getHspacing() {
        return hspacing;
    }

    public boolean getIsHSpaced() {
        return hSpaced;
    }

    /**
     * Returns the html classes to add to the container.
     *
     * @return The class values
     */
    public String getClasses() {
        // Example: a wrapped vertical layout with id "a" and parent "b" gives "layout horizontal
        // verticalWrap insertionpoint verticalalign wrap a b".
        StringBuilder classBuilder = new StringBuilder();

        classBuilder.append("layout");
        classBuilder.append(" ");
        classBuilder.append(wrap ? swapLayouts() : layout);
        classBuilder.append(" ");

        classBuilder.append("insertionpoint");
        classBuilder.append(" ");
        
        classBuilder.append("verticalalign");
        classBuilder.append(wrap? " wrap" : "");

        // Free layouts get no id or parent id classes.
        if (!layout.equals(ModelLayout.FREE_LAYOUT)) {
            classBuilder.append(" ");
            classBuilder.append(id);
            classBuilder.append(" ");
            classBuilder.append(parentId);
        }

        return classBuilder.toString();
    }

}
