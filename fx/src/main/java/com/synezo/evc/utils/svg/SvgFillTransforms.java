/*
 * Walks a list of imported canvas components, recursing into group children, and gives each image
 * component that has an ImageFile a fill transform. The transform maps the image's source bounds
 * onto the component's position and size, with horizontal or vertical flips. Source bounds come
 * from fill-transform values already stored on the ImageFile or, when none exist yet, from loading
 * the image file as SVG into a temporary group. The resulting translation and 2x2 matrix entries
 * are written back into the same FillTransform object.
 */
package com.synezo.evc.utils.svg;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Bounds;

import java.util.List;

import javafx.scene.transform.Affine;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;

/**
 * Applies SVG fill transforms to all imported elements after loading.
 */
public class SvgFillTransforms {

    /**
     * Iterates the imported models, recursing into groups, and sets the computed
     * fill transform on every image element whose fill is an ImageFile.
     */
    public static void applyTransforms(List<CanvasComponentModel> svgModelElements) {
        //Complete fill transform data for all fills
        for (CanvasComponentModel svgModelElement : svgModelElements) {
            if (svgModelElement instanceof GroupContainer) {
                applyTransforms(((GroupContainer) svgModelElement).getChildren());
            }
            else if (svgModelElement instanceof ImageComponent) {
                // A null result from computeFillTransform is stored as is, leaving the fill
                // transform unset.
                if (((ImageComponent) svgModelElement).getImageFile() != null && ((ImageComponent) svgModelElement).getImageFile() instanceof ImageFile) {
                    ((ImageComponent) svgModelElement).getImageFile().setFillTransform(computeFillTransform((ImageComponent) svgModelElement));
                }
            }
        }
    }

    /**
     * Calculates the correct fill tranform, taking bounding box, translation
     * and flip into account.
     */
    private static ImageFile.FillTransform computeFillTransform(ImageComponent imageElement) {
        ImageFile imageModel = imageElement.getImageFile();
        ImageFile.FillTransform fillTransform = null;
        boolean needsToLoadSvg = true;
        if (imageModel != null) {
            fillTransform = imageModel.getFillTransform();
            if (fillTransform != null) {
                // A stored transform already holds the source bounds in x, y, width and height, so
                // the file is not loaded again.
                needsToLoadSvg = false;
            }
        }
        if (fillTransform == null) {
            fillTransform = new ImageFile.FillTransform();
        }

        // Empty group used only as the load target; its bounds after loading give the SVG's own
        // extent.
        GroupContainer actionFillElement = new GroupContainer(null);
        Bounds originalImageBounds = null;
        boolean loadOk = false;
        if (needsToLoadSvg) {
            SvgLoader loader = new SvgLoader();
            loadOk = loader.loadSvg(imageModel.getFullPath(), actionFillElement);
            if (loadOk) {
                originalImageBounds = actionFillElement.getBounds();
                if (originalImageBounds != null) {
                    fillTransform.x = originalImageBounds.x;
                    fillTransform.y = originalImageBounds.y;
                    fillTransform.width = originalImageBounds.width;
                    fillTransform.height = originalImageBounds.height;
                }
            }
        }
        // If the load failed, there are no bounds to scale against and no fill transform is stored.
        if (needsToLoadSvg && originalImageBounds == null) {
            // When a load was needed, fillTransform was null on entry, so the returned null leaves
            // the image's transform still unset.
            return null;
        }
        // If there was no load, the bounds fall back to the values stored in fillTransform.
        if (!needsToLoadSvg || !loadOk) {
            originalImageBounds = new Bounds(fillTransform.x, fillTransform.y, fillTransform.width, fillTransform.height);
        }

        double aux = -1;
        // A flip becomes a negative scale factor; unflipped axes keep 1.
        double flipH = (imageElement.getImageFlip().first) ? aux : 1;
        double flipV = (imageElement.getImageFlip().second) ? aux : 1;
        // Moves the mirrored image back by the component's size on each flipped axis.
        Translate translationFlip = new Translate((imageElement.getImageFlip().first) ? imageElement.getSize().width : 0, (imageElement.getImageFlip().second) ? imageElement.getSize().height : 0);
        // The scale pivots on the component position; for a 200x50 component with 100x100 source
        // bounds and a horizontal flip, the factors are -1*200/100 = -2 and 50/100 = 0.5.
        Scale scaling = new Scale(flipH * (imageElement.getSize().width / originalImageBounds.width), flipV * (imageElement.getSize().height / originalImageBounds.height), imageElement.getPosition().x, imageElement.getPosition().y);
        Translate translation = new Translate(imageElement.getPosition().x, imageElement.getPosition().y);
        Affine affine = new Affine();
        // JavaFX append multiplies on the right, so points get the position translation first,
        // then the scaling, then the flip offset.
        affine.append(translationFlip);
        affine.append(scaling);
        affine.append(translation);
        // Converted to the GEF type to read the matrix entries.
        AffineTransform imageTransform = FX2Geometry.toAffineTransform(affine);
        // Only translation and linear parts are overwritten; x, y, width and height keep the
        // source bounds for later calls.
        fillTransform.translateX = imageTransform.getTranslateX();
        fillTransform.translateY = imageTransform.getTranslateY();
        fillTransform.m00 = imageTransform.getM00();
        fillTransform.m01 = imageTransform.getM01();
        fillTransform.m10 = imageTransform.getM10();
        fillTransform.m11 = imageTransform.getM11();

        return fillTransform;
    }
}
