/*
 * Turns each selected path element into an image input, passing the rasterized image under IMAGE
 * alongside TYPE IMAGE. toImageModel exports the element to SVG text and writes it to a fixed file
 * name in the temporary directory. It then rasterizes that file at the element's layout size with
 * its SVG background style, and wraps both files for the current project's storage. Because the
 * name is fixed, each conversion writes to the same SVG path.
 */
package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SvgToImageAction extends InputConversionAction {
	public SvgToImageAction(List<ModelElement> items) {
		super(items);
	}
	
	@Override
    public String getMenuLabel() {
        return Messages.getMessage("TurnSVGIntoImageAction.img");
    }
	
	@Override
	protected OperationParameters createOperation(ModelElement item) {
		OperationParameters params = super.createOperation(item);
		params.setParameter(ParameterKeyType.TYPE.name(), TurnSVGIntoOperation.TurnIntoType.IMAGE);
		// The image is rendered while the parameters are built, before any operation runs; a
		// failed render leaves IMAGE null and the operation is still created.
		params.setParameter(ParameterKeyType.IMAGE.name(), toImageModel(item));
		return params;
	}
	
	private ImageFile toImageModel(ModelElement item) {
    	ImageFile iRes = null;
    	
    	// A rotated path is exported from a copy whose rotation is set to 0.0, so setRotation
    	// never touches the selected element. For example, a path at 45.0 yields a copy at 0.0,
    	// while a path already at 0.0 is exported directly.
    	if (item instanceof PathModel && ((PathModel)item).getRotation() != 0.0) {
    		PathModel shape = ((PathModel)item).copy(((PathModel)item).getActionType());

    		//Exports an unrotated copy of the shape
    		shape.getLookAndFeel().setDefinition(shape);
    		shape.setRotation(0.0);
    		item = shape;
    	}    	
        // The exporter is given an array holding just this one component.
        String svgString = SvgExporter.toSvg(new NamedComponent[]{(NamedComponent) item});
        String svgName = "SVG.svg";

        try {
            // The temp directory string is joined directly with the file name, so it must end with
            // a separator for the file to land inside it.
            String origImgPath = FileUtils.getTempDir() + svgName;

            File origImgFile = new File(origImgPath);
            // The boolean result is ignored; if the file already exists, the stream below
            // overwrites its contents.
            origImgFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(origImgFile);
            // getBytes encodes with the platform default charset.
            fos.write(svgString.getBytes());
            fos.close();

            //Gets the SVG element size
            double svgWidth = -1.0;
            // The -1.0 defaults reach rasterizeSvg only when the element has no look and feel.
            double svgHeight = -1.0;
            // The style stays null unless the look and feel has a background set.
            SVGBackgroundStyle style = null;
            
            if (item instanceof ModelElement) {
            	if (((AbstractStyledComponent) item).getLookAndFeel() != null && ((AbstractStyledComponent) item).getLookAndFeel().getBackground() != null) {
            		style = ((AbstractStyledComponent) item).getLookAndFeel().getSvgBackgroundStyle();
            	}
            	if (((AbstractStyledComponent) item).getLookAndFeel() != null) {
            		svgWidth = ((AbstractStyledComponent) item).getLookAndFeel().getDimensionLayout().width;
            		svgHeight = ((AbstractStyledComponent) item).getLookAndFeel().getDimensionLayout().height;
            	}
            }

            //converts the svg into an image
            String imgPath = ThreadUtils.rasterizeSvg(origImgPath, svgWidth, svgHeight, style, false);

            // The SvgImageFile keeps both the raster file and the written SVG file, tied to the
            // current project's storage.
            iRes = new SvgImageFile(new File(imgPath), origImgFile, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getStorage());
        }catch (Exception e){
            //the svg could not be converted
            return null;
        }
		
		// The result is non-null only when every step from writing the file to wrapping the image
		// succeeded.
		return iRes;
	}
}
