package com.synezo.evc.utils.svg;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.apache.batik.anim.dom.SVGOMFilterElement;
import org.apache.batik.anim.dom.SVGOMImageElement;
import org.apache.batik.bridge.BridgeContext;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.w3c.dom.svg.SVGTransformable;

/**
 * Converts an SVG {@code <image>} element into an {@link ImageComponent},
 * handling embedded Base64 data URIs, geometry, blend/opacity, and filters.
 */
public class SvgImageConverter {

    /**
     * Converts an SVG image element to an ImageComponent.
     *
     * @param imageElement The SVG image element
     * @param parentTransform The accumulated parent transform
     * @param filterElement The filter element (if any)
     * @param ctx The bridge context
     * @return The converted ImageComponent
     */
    public ImageComponent convert(SVGOMImageElement imageElement,
                                AffineTransform parentTransform,
                                SVGOMFilterElement filterElement,
                                BridgeContext ctx) {
        ImageComponent result = new ImageComponent();
        // Geometry is set first. applyGeometry may replace the raw x/y with a position derived
        // from the accumulated transform.
        applyGeometry(imageElement, result, parentTransform);

        // This is null when the href has no "base64," marker, the type is not jpeg/jpg/png, or
        // decoding or writing fails. The fill is then left unset.
        ImageFile resource = decodeEmbeddedImage(imageElement, ctx);
        if (resource != null) {
            result.setImageFile(resource);
        }

        applyFilters(imageElement, result, filterElement, ctx);
        return result;
    }

    /** Applies x/y/width/height and rotation from the SVG image attributes. */
    private void applyGeometry(SVGOMImageElement imageElement,
                               ImageComponent result,
                               AffineTransform parentTransform) {
        double x = imageElement.getX().getBaseVal().getValue();
        double y = imageElement.getY().getBaseVal().getValue();
        double width = imageElement.getWidth().getBaseVal().getValue();
        double height = imageElement.getHeight().getBaseVal().getValue();

        result.setPosition(x, y);
        result.setSize(width, height);

        // Only here does the accumulated parent and element transform affect the element. Without
        // it, the raw x/y/width/height attributes stand and rotation is not set.
        if (imageElement instanceof SVGTransformable) {
            AffineTransform transform = SvgLoader.accumulateTransform(
                    imageElement, parentTransform);
            Bounds imageBounds = new Bounds(x, y, width, height);

            Point lt = new Point(imageBounds.getTopLeft().x, imageBounds.getTopLeft().y)
                    .getTransformed(transform);
            Point rb = new Point(imageBounds.getBottomRight().x, imageBounds.getBottomRight().y)
                    .getTransformed(transform);
            Point rotCenter = new Point(
                    lt.x + imageBounds.getSize().width / 2,
                    lt.y + imageBounds.getSize().height / 2);
            Point translation = new Point(x + width / 2, y + height / 2)
                    .getDifference(new Point((lt.x + rb.x) / 2, (lt.y + rb.y) / 2));

            Point rotVector = lt.getDifference(rotCenter);
            Point centerVector = lt.getDifference(rb);
            // The rotation is the angle between two vectors: the one from the derived center to
            // the transformed top-left, and the one from the transformed bottom-right to the
            // transformed top-left.
            double rotation = GeometryUtils.getSignedAngle(rotVector, centerVector);

            result.setPosition(x + translation.x, y + translation.y);
            result.setRotation(rotation);
        }
    }

    /**
     * Decodes a Base64-encoded image from an SVG href and saves it to a
     * temporary file.
     *
     * @param imageElement The SVG image element
     * @param ctx The bridge context
     * @return An ImageResource pointing to the decoded temp file, or null
     */
    public ImageFile decodeEmbeddedImage(SVGOMImageElement imageElement, BridgeContext ctx) {
        try {
            String imgData = imageElement.getHref().getBaseVal();
            // Se define el encabezado que indica que el URI es Base64:
            String b64Header = "base64,";
            //Si el encabezado no está presente, la imagen no está encodeada con base 64
            int b64Index = imgData.indexOf(b64Header);
            // Plain file or URL hrefs are not handled here.
            if(b64Index < 0)
                return null;

            //Se determina el tipo de imagen:
            String extension = null;
            int headerEnd = b64Index + b64Header.length();
            // The header is everything up to and including "base64,", e.g.
            // "data:image/png;base64,". The type is detected only from this prefix.
            String headerStr = imgData.substring(0,headerEnd);
            if(headerStr.contains("jpeg")) {
                extension = "jpeg";
            }
            else if(headerStr.contains("jpg")){
                extension = "jpg";
            }
            else if(headerStr.contains("png")) {
                extension = "png";
            }
            //Si el tipo de imagen es ninguno de estos, no puede ser procesada por el software
            if(extension == null)
                return null;
            //Se decodifica el texto Base64 y se escribe la imagen a un directorio temporal
            String b64Encoded = imgData.substring(b64Index + b64Header.length());
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet. Any other decoding failure is turned into a null result by the catch below.
            byte[] imgBytes = Base64.getMimeDecoder().decode(b64Encoded);
            // The generated id serves as a unique file name, so several embedded images never
            // overwrite each other.
            String timestamp = ModelElement.generateUuid();
            // The temp dir string is joined to the name with no separator, so it must already end
            // with one.
            String imagePath = FileUtils.getTempDir() + timestamp + "." + extension;

            File f = new File(imagePath);
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            //Se escribe la imagen:
            fos.write(imgBytes);
            fos.close();

            // The scale comes from the workspace's active project at the time of conversion.
            return new ImageFile(f,Application.instance.getEditorManager().getProject().getStorage());

        }
        catch(Exception ex){
            // Any failure is only printed, so the import goes on with an image that has no fill.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Applies opacity, blend mode, and filter effects from the SVG image
     * attributes.
     *
     * @param imageElement   The SVG image element
     * @param result         The ImageComponent to update
     * @param filterElement  The filter element (if any)
     * @param ctx            The bridge context
     */
    private void applyFilters(SVGOMImageElement imageElement,
                              ImageComponent result,
                              SVGOMFilterElement filterElement,
                              BridgeContext ctx) {
        SvgStyleApplier.applyOpacity(result, imageElement);
        SvgStyleApplier.applyBlendMode(result, imageElement);
        SvgStyleApplier.applyFilter(result, imageElement, filterElement, ctx);
        // The image style is enabled whether or not a fill was decoded.
        result.getStyle().getSvgBackgroundStyle().setEnabled(true);
    }
}
