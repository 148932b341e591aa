/*
 * Represents a label: a text box that copies itself field by field into another group and reports
 * its model and look-and-feel types, switching to the text-header look inside a header row cell of
 * a repeater.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.prototyper.api.ui.component.ILabel;

public class Label extends TextBox implements ILabel {

    public Label(AbstractItemGroup parent) {
        super(parent);
    }

    @Override
    public String getLocaleKey() {
        return "label";
    }

    @Override
    public Label getClone(AbstractItemGroup aig) {
        // The target group is given both to the constructor and to setParentItemGroup. The look
        // and feel is cloned, so restyling the copy leaves the source unchanged.
        Label cloneTextBox = new Label(aig);
        cloneTextBox.setPosition(getPosition());
        cloneTextBox.setSize(getSize());
        cloneTextBox.setParentItemGroup(aig);
        cloneTextBox.setText(getText());
        cloneTextBox.setLookNFeel(getLookNFeel().getClone());
        cloneTextBox.setLocked(isLocked());
        cloneTextBox.setHidden(isHidden());
        cloneTextBox.setToolTip(getToolTip());
        cloneTextBox.setInfo(getInfo());
        return cloneTextBox;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.LABEL;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        // A label in a header row cell with a text-box look and feel is styled as a text header.
        // The cast assumes that when isRepeaterItem() is true, the parent is a RowCell.
        if (getParentItemGroup() instanceof ItemGroup
                && ((ItemGroup) getParentItemGroup()).isRepeaterItem()
                && ((RowCell) ((ItemGroup) getParentItemGroup()).getItem()).isHeader()
                && getLookNFeel() instanceof LnFTextBox) {
            // Example: a label with an LnFTextBox look in a header RowCell of a repeater gets
            // TEXT_HEADER; the same label in a non-header cell gets LABEL.
            return ILnFComponent.LnFComponentType.TEXT_HEADER;
        }
        return ILnFComponent.LnFComponentType.LABEL;
    }

    @Override
    public String getBaseId() {
        return "Label";
    }
}
