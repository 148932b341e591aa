/*
 * Drives a category group whose items show two images, taken from the model's first and second
 * pins, at a size read from the model. Each refresh sets orientation and items, then compares the
 * computed item size with the group's current item size. On a change it writes resized image
 * sources back into the edited model and loads model thumbnails; with no change it loads model
 * icons. A screen-device property change reloads the images as thumbnails without resizing the
 * sources.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.visuals.AbstractCategoryGroupVisual;
import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryGroupVisual;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.scene.image.Image;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.Dimension;

public abstract class CategoryStylePart extends CategoryItemPart<CategoryVisual<ImageCategoryGroupVisual>>
{
    protected Image loadFirstImage(boolean original, ImageSelectInput categoryAction)
    {
        // When original is true the pin's model thumbnail is loaded, otherwise its model icon;
        // with no first pin the result is null and the group gets no first image.
        return categoryAction.getFirstPin() != null ?
            (original ? GefContext.getInstance().getModelThumbnail(categoryAction.getFirstPin()) :
             GefContext.getInstance().getModelIcon(categoryAction.getFirstPin())) : null;
    }

    protected Image loadSecondImage(boolean original, ImageSelectInput categoryAction)
    {
        // Same choice as loadFirstImage, applied to the second pin.
        return categoryAction.getSecondPin() != null ?
            original ? GefContext.getInstance().getModelThumbnail(categoryAction.getSecondPin()) :
            GefContext.getInstance().getModelIcon(categoryAction.getSecondPin()) : null;
    }

    @Override
    public ImageSelectInput getCategoryAction()
    {
        return (ImageSelectInput) super.getCategoryAction();
    }

    @Override
    public ImageSelectInput getLayoutModel()
    {
        return (ImageSelectInput) super.getLayoutModel();
    }

    protected Dimension computeSize(ImageSelectInput action)
    {

        Dimension size;

        // A model with pins uses its Size2 as the item size; without pins a fixed 16 by 16 is
        // used.
        if (action.hasPins())
        {
            size = new Dimension(action.getSize2().width, action.getSize2().height);
        }
        else
        {
            size = new Dimension(16, 16);
        }

        return size;
    }

    @Override
    protected void doRefreshVisual(CategoryVisual<ImageCategoryGroupVisual> visual)
    {
        // Orientation and items are set before the size check, so the group's current item size is
        // the one compared below.
        getVisual().getGroup().setOrientation(getCategoryAction().isHorizontal() ?
                                                      AbstractCategoryGroupVisual.CategoryGroupOrientation.HORIZONTAL :
                                                      AbstractCategoryGroupVisual.CategoryGroupOrientation.VERTICAL);
        getVisual().getGroup().setItems(getCategoryAction().getValues());

        Dimension size = computeSize(getCategoryAction());

        boolean recalculated = false;

        // For example, a group at 16 by 16 and a model with pins and Size2 of 32 by 24 differ in
        // both width and height, so recalculated becomes true, the sources are resized to 32 by
        // 24, and thumbnails are loaded.
        if (size.width != getVisual().getGroup().getItemSize().width || size.height !=
                                                                    getVisual().getGroup().getItemSize().height)
        {
            recalculated = true;
        }

        if (recalculated)
        {
            applyImageSize(size.width, size.height, getCategoryAction());
        }

        // Runs on every refresh; recalculated only selects thumbnails over icons and whether
        // sources were regenerated first.
        applyStyle(recalculated, getCategoryAction(), size);

        super.doRefreshVisual(visual);
    }


    // Regenerates the image sources at the new size, only for the model being edited
    private void applyImageSize(double w, double h, ImageSelectInput action)
    {
        // Only the model being edited gets new sources, compared by identity, so a category action
        // from elsewhere is left unchanged.
        if (action == getLayoutModel())
        {

            if (action.getFirstPin() instanceof ImageFile)
            {
                ImageFile imageAsset = action.getFirstPin();
                String payload = GefContext.getHelper()
                    .createResizedImage(imageAsset.getFilePath(), w, h, null, false);

                // The boolean marks the source as the first image; the second pin below passes
                // false.
                GefContext.getHelper().setImageSource(getLayoutModel(), payload, true);
            }

            if (action.getSecondPin() instanceof ImageFile)
            {

                ImageFile imageAsset = action.getSecondPin();

                String payload = GefContext.getHelper()
                    .createResizedImage(imageAsset.getFilePath(), w, h, null, false);

                GefContext.getHelper().setImageSource(getLayoutModel(), payload, false);
            }
        }
    }

    private void applyStyle(boolean recalculated, ImageSelectInput action, Dimension size)
    {
        // The item size is computed again from the action, and reset runs only after the size and
        // both images are set.
        getVisual().getGroup().setSize(computeSize(action));
        getVisual().getGroup().setFirstImage(loadFirstImage(recalculated, action));
        getVisual().getGroup().setSecondImage(loadSecondImage(recalculated, action));
        getVisual().getGroup().reset();
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent evt)
    {
        // A device change reloads the images as thumbnails at the computed size but leaves the
        // image sources as they are; the parent still handles every event, this one included.
        if (evt.getPropertyName().equals("p_screen_device"))
        {
            ImageSelectInput action = getCategoryAction();
            Dimension size = computeSize(action);

            applyStyle(true, action, size);
        }
        super.onPropertyChange(evt);
    }

    protected String getPlatformName(Device device)
    {
        String dev = "web";

        // iOS is checked before Android, and any other device keeps the web default.
        if (Device.isiOSDevice(device))
        {
            dev = "ios";
        }
        else if (Device.isAndroidDevice(device))
        {
            dev = "android";
        }

        return dev;
    }

    @Override
    public void applyPadding(Region host, PaddingStyle newStyle)
    {
        // Padding goes to each item of the group, in top, right, bottom, left order.
        getVisual().getGroup().setItemPadding(newStyle.getTop(), newStyle.getRight(), newStyle.getBottom(), newStyle.getLeft());
    }

    @Override
    public Object getContent()
    {
        return getCategoryAction();
    }

    @Override
    public ModelElement getModelNode()
    {
        return getCategoryAction();
    }
}
