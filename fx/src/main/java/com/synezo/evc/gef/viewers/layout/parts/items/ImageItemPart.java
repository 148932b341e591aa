package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.CheckBoxVisual;
import com.synezo.evc.gef.viewers.layout.visuals.StatefulImageVisual;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.image.Image;

/**
 * Part of a check box: its control shows the input's selected image when the input's value is
 * true and its unselected image otherwise, or a drawn box, ticked when true, where the input has
 * no image. A disabled input is shown dimmed.
 */
public class ImageItemPart extends StyledVisualPart<StatefulImageVisual> implements ViewerBoundComposite {

    @Override
    protected StatefulImageVisual doCreateVisual() {
        return createControl();
    }

    protected StatefulImageVisual createControl() {
        return new CheckBoxVisual();
    }

    @Override
    public BooleanInput getTargetTransform() {
        return (BooleanInput) super.getTargetTransform();
    }

    @Override
    protected void doRefreshVisual(StatefulImageVisual visual) {
        BooleanInput input = getTargetTransform();
        visual.setTrueImage(loadImage(input.getFirstPin()));
        visual.setFalseImage(loadImage(input.getSecondPin()));
        Size size = input.getItemSize() != null ? input.getItemSize() : new Size(BooleanInput.ICON_SIZE, BooleanInput.ICON_SIZE);
        visual.setState(Boolean.parseBoolean(String.valueOf(input.getValueObject())), size);
        visual.setDimmed(input.isEnabled());
        super.doRefreshVisual(visual);
    }

    private Image loadImage(ImageFile image) {
        return image != null ? GefContext.getInstance().getModelThumbnail(image) : null;
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
