package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base action implementation for converting SVG selections into image based choice-like inputs
 */
public abstract class ImageChoiceInputAction extends InputConversionAction {

    public ImageChoiceInputAction(List<ModelElement> items) {
        super(items);
    }
	
	@Override
	public ActionStatus run() {
		// Each pair becomes one operation, and with an odd count the last item has no checked
		// image. For example, 5 items give 3 operations.
		List<Operation> ops = new ArrayList<>();
		// items are taken in pairs: unchecked image first, checked image second
		for (int i = 0; i < items.size(); i += 2) {
			ModelElement uncheckedItem = items.get(i);
			ModelElement checkedItem = items.size() > i + 1 ? items.get(i + 1) : null;
			// The context comes from getOperationType, which in the base class always uses the
			// first item's context.
			TurnSVGIntoOperation op = new TurnSVGIntoOperation(getOperationType(uncheckedItem));
			op.mergeSettings(createChoiceOperation(uncheckedItem, checkedItem));
			ops.add(op);
		}
		return Application.instance.getCommandStack().execute(new CompoundCommand(ops));
	}

	/**
	 * The unchecked item's bounds are passed to renderImage for both images, but renderImage
	 * replaces them with each ModelElement's own bounds. So the -1.0 defaults reach rasterize only
	 * for other items.
	 */
	protected OperationParameters createChoiceOperation(ModelElement uncheckedItem, ModelElement checkedItem) {
		OperationParameters params = createOperation(uncheckedItem);
		double svgWidth = -1.0;
		double svgHeight = -1.0;

		if (uncheckedItem instanceof ModelElement) {
			svgWidth = ((AbstractStyledComponent) uncheckedItem).getLookAndFeel().getDimensionLayout().width;
			svgHeight = ((AbstractStyledComponent) uncheckedItem).getLookAndFeel().getDimensionLayout().height;
		}

		// renderImage returns null on failure, and that null is then stored as the unchecked
		// image.
		params.setParameter(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name(), renderImage(uncheckedItem, svgWidth, svgHeight));

		// Without a checked item, neither CUSTOM_CHECK_IMAGE nor AUX_MODEL is set.
		if (checkedItem != null) {
			params.setParameter(ParameterKeyType.CUSTOM_CHECK_IMAGE.name(), renderImage(checkedItem, svgWidth, svgHeight));
			// The checked item itself is passed under AUX_MODEL next to its rendered image.
			params.setParameter(ParameterKeyType.AUX_MODEL.name(), checkedItem);
		}

		return params;
	}

	/**
	 * This method takes the passed item and converts it into an image, returned as an {@link ImageResource}, after
	 * writing its SVG to the temporary directory.
	 * @param item The model item to convert into an image
	 * @param svgWidth The width of the item
	 * @param svgHeight The height of the item
	 * @return The {@link ImageResource} corresponding to the converted image of the passed model item, or null if the conversion failed
	 */
	private ImageFile renderImage(ModelElement item, double svgWidth, double svgHeight) {
		ImageFile iRes = null;
		String svgString = SvgExporter.toSvg(new NamedComponent[]{(NamedComponent) item});
		String svgName = "SVG.svg";

		try {
			String tmpFolder = FileUtils.getTempDir();
			// Every render writes to the same SVG file name in the temp directory, replacing the
			// previous export.
			String origImgPath = tmpFolder + svgName;

			File origImgFile = new File(origImgPath);
			origImgFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(origImgFile);
			fos.write(svgString.getBytes());
			fos.close();

			//Converts the SVG into an image
			SVGBackgroundStyle style = null;
			if (item instanceof ModelElement) {
				// The style is read only when the look and feel and its background both exist;
				// otherwise rasterize gets a null style.
				if (((AbstractStyledComponent) item).getLookAndFeel() != null && ((AbstractStyledComponent) item).getLookAndFeel().getBackground() != null) {
					style = ((AbstractStyledComponent) item).getLookAndFeel().getSvgBackgroundStyle();
				}
				svgWidth = ((AbstractStyledComponent) item).getLookAndFeel().getDimensionLayout().width;
				svgHeight = ((AbstractStyledComponent) item).getLookAndFeel().getDimensionLayout().height;
			}

			String imgPath = ThreadUtils.rasterizeSvg(origImgPath, svgWidth, svgHeight, style, false);

			// The resource keeps both the rasterized image and the source SVG file, tied to the
			// current project's image store.
			iRes = new SvgImageFile(new File(imgPath), origImgFile, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getStorage());
		}catch (Exception e){
			//the svg could not be converted
		}

		// Stays null if any step in the try block threw.
		return iRes;
	}
}
