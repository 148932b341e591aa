package com.synezo.evc.operations.svg.turnIntoInput;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.create.CreateWidgetOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation converting an image widget into an input widget.
 */
public class ImageToInputOperation extends CreateWidgetOperation {

    /**
     * Constructor.
     *
     * @param widget
     *            the source widget.
     */
    public ImageToInputOperation(ModelElement widget) {
        // The source widget is handed unchanged to the create-widget operation.
        super(widget);
    }

    /**
     * Builds the widget with the image given in the settings.
     *
     * @return {@link ImageComponent}
     */
    @Override
    protected ImageComponent buildImageWidget() {
        ImageComponent widget = new ImageComponent();
        // Throws ClassCastException if the IMAGE parameter holds anything other than ImageData.
        widget.setImageFile((ImageFile) settings.getParameter(ParameterKeyType.IMAGE.name()));
        return widget;
    }

}
