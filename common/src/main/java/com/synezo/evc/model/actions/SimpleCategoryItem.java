package com.synezo.evc.model.actions;

/**
 * Represents a simple select box item in simulation and generation.
 */
public class SimpleCategoryItem extends CategoryItem {
    /**
     * Marks a select box with fixed options, as opposed to SelectBOAttribute.TYPE.
     */
    public static final String TYPE = "fixed";

    /**
     * Constructor for a SimpleCategoryItem
     *
     * @param editable
     * Boolean that indicates if the SimpleCategoryItem can be edited or not.
     */
    public SimpleCategoryItem(boolean editable) {
        super(editable);
    }

    /**
     * Constructor for a SimpleCategoryItem
     *
     * @param editable
     * Boolean that indicates if the SimpleCategoryItem can be edited or not.
     * @param parent
     * Contains the AbstractItemGroup that contains the CategoryItem.
     */
    public SimpleCategoryItem(boolean editable, AbstractItemGroup parent) {
        super(editable, parent);
    }

    /**
     * @see IItem#getClone(AbstractItemGroup)
     */
    @Override public CategoryItem getClone(AbstractItemGroup parent) {
        // The clone is built under the given parent. The object attribute is copied only when set,
        // and the look and feel is cloned so the two items do not share it. Position, size, style,
        // type, default values and flags are copied as they are.
        SimpleCategoryItem copiedAttForm = new SimpleCategoryItem(isEditable(), parent);

        copiedAttForm.setPosition(getPosition());
        copiedAttForm.setSize(getSize());
        copiedAttForm.setOrientation(getOrientation());
        if (attributeStyle != null) {
            copiedAttForm.setStyle(attributeStyle);
        }
        if (getObjectAttribute() != null) {
            copiedAttForm.setObjectAttribute(getObjectAttribute());
        }

        copiedAttForm.setAttType(getAttType());
        copiedAttForm.setLookNFeel(getLookNFeel().getClone());
        copiedAttForm.setDefaultValue(getDefaultValue());
        copiedAttForm.setDefaultSelectedValue(getDefaultSelectedValue());

        copiedAttForm.setLocked(isLocked());
        copiedAttForm.setHidden(isHidden());
        copiedAttForm.setToolTip(getToolTip());
        copiedAttForm.setInfo(getInfo());

        return copiedAttForm;
    }
}
