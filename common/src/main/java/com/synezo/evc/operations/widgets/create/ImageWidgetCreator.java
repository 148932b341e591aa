/*
 * Creates an image widget. createInstance delegates to buildImageWidget, which makes an
 * ImageComponent through the overridable createWidgetModel. When the IMAGE setting holds a path,
 * that file is wrapped with the project's file tree, as an SvgImageFile with a png preview or as a
 * plain ImageFile. configure hands the model to configureWidget, an empty hook for subclasses.
 * isCreationAllowed refuses creation only when the creation origin reads widgets_palette.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.io.IOException;

/**
 * Builds an ImageComponent widget and attaches an ImageResource when an IMAGE path is set.
 */
public class ImageWidgetCreator extends CreateWidgetOperation {

    public ImageWidgetCreator(ModelElement originator) {
        super(originator);
    }

    protected ImageComponent buildImageWidget() {
        ImageFile image;
        String url;
        url = settings.getTyped(String.class,ParameterKeyType.IMAGE.name());


        ImageComponent ret= createWidgetModel();

        if (url != null) {
            File file = new File(url);
            try {
                // Only the suffix is tested; "icons/logo.svg" yields the preview path
                // "icons/logo.png", and since replace acts on every ".svg", each one in the path
                // changes.
                if (url.endsWith("svg")) {
                    File preview = new File(url.replace(".svg", ".png"));
                    image = new SvgImageFile(preview, file, getContainer().getProject().getFileTree());
                } else {
                    image=new ImageFile(file, getContainer().getProject().getFileTree());
                }
            } catch (IOException ex) {
                // A file that cannot be read yields null instead of a widget, and createInstance
                // passes that null on.
                return null;
            }
            ret.setImageFile(image);
        }
        

        return ret;
    }

    protected void configureWidget(ImageComponent ret)
    {
    }

    @Override
    public SharedPropertyBag getSettings(){
        return super.getSettings();
    }
    
    
    protected ImageComponent createWidgetModel(){
        return new ImageComponent();
    }
    
    public boolean isCreationAllowed() {
        Object originOperation = settings.getTyped(Object.class,ParameterKeyType.CREATION_ORIGIN.name());
        // The origin's toString is lower-cased first, so "Widgets_Palette" also blocks creation; a
        // missing origin always allows it.
        if (originOperation!=null && originOperation.toString().toLowerCase().equals("widgets_palette")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void configure(CanvasComponentModel model) {
        configureWidget((ImageComponent)model);
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return buildImageWidget();
    }

}
