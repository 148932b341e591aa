/*
 * Exports the first selected model element to image files, one per requested format, either by
 * handing a Slice to ImageExportAction or by rendering the element itself. createTask reads the
 * path, trim, background, colour and format list from the operation parameters and writes them
 * back to the project settings. It then works out the snapshot bounds, widening them to cover drop
 * shadows through requiresRasterization, computeGroupBounds and computeShadowBounds. Raster
 * formats go through the editor's snapshot renderer at a scale chosen for each format. SVG is
 * either copied from a backing image file and cropped with applyViewBox, or generated by
 * SvgExporter. getParams fills the parameters from the saved settings and reports whether SVG can
 * be offered.
 */
package com.synezo.evc.gui.main.actions.export.images;

import com.synezo.evc.gui.main.Application;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.render.RenderOptions;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.EffectFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.CustomComponentInstance;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.model.settings.images.ExportImagesSettingsIO;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.SvgVersionDocumentFactory;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.svg.SvgFillTransforms;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SaveAsImagesAction extends ExportImageAction {

    /**
     * The selection to export; createTask only renders the first entry, while the generated SVG
     * path serialises all of them.
     */
    private List<ModelElement> items;

    public SaveAsImagesAction(List<ModelElement> items){
        this.items = items;
    }

    @Override
    protected StatusTask createTask() {
        return () -> {
            this.path = params.get(String.class, ParameterKeyType.PATH.name());
            boolean trim = params.get(Boolean.class, ParameterKeyType.TRIM.name());
            boolean background = params.get(Boolean.class, ParameterKeyType.BACKGROUND.name());
            EVCColor color = params.get(EVCColor.class, ParameterKeyType.COLOR.name());
            // Each pair holds a size token in first, used in the file name and by parseSize, and
            // the output format in second.
            List<Pair<String, ExportImagesSettings.ImageExportExtension>> values = params.get(List.class, ParameterKeyType.VALUE.name());
            // Settings are persisted before any rendering, so the chosen options are kept even if
            // the export then fails.
            saveSettings(params);
            SnapshotParameters snapParams = new SnapshotParameters();
            // Transparent fill is the default; it is replaced with the chosen colour only when
            // background is set.
            snapParams.setFill(Color.TRANSPARENT);
            // An empty selection throws here, outside the try block, so the exception leaves the
            // task instead of becoming ERROR.
            ModelElement element = items.get(0);
            // The Object cast lets the instanceof compile even though the static type is
            // ModelElement.
            if ((Object) element instanceof Slice) {
                // A Slice is exported entirely by ImageExportAction; the options read above are
                // passed on and the path is put into its parameters before file names are
                // initialised.
                ImageExportAction imageExportAction = new ImageExportAction(Arrays.asList((Slice) (Object) element), trim, background, color, values);
                imageExportAction.getParams().put(ParameterKeyType.PATH.name(), this.path);
                imageExportAction.initFileNames();
                // The delegate task runs on the current thread, and its status is returned in
                // place of this action's own.
                return imageExportAction.createTask().call();
            } else {
                // the file's name: a screen's name, a widget's the one its outline row shows (getName gives its type)
                String name = element instanceof AbstractCanvas ? element.getName() : ((AbstractStyledComponent) element).buildDisplayName();
                // The element's own position and size, used as-is unless a drop shadow makes the
                // rendered area larger.
                Rectangle2D bounds = new Rectangle2D(((AbstractStyledComponent) element).getPosition().x, ((AbstractStyledComponent) element).getPosition().y, ((AbstractStyledComponent) element).getSize().width, ((AbstractStyledComponent) element).getSize().height);
                // True when the element, or for a non-mask group any descendant, carries a drop
                // shadow.
                boolean isGroupElem = requiresRasterization(element, true);
                if (element instanceof GroupContainer && !(element instanceof ClippingMask) && isGroupElem) {
                    // For a group, the bounds become the union of all children, each widened by
                    // its own shadow, and the viewport crops the snapshot to that area.
                    Rectangle bbox = computeGroupBounds((GroupContainer) element);
                    bounds = new Rectangle2D(bbox.getX(), bbox.getY(), bbox.getWidth(), bbox.getHeight());
                    snapParams.setViewport(bounds);
                } else if (isGroupElem) {
                    // Reached for a shadowed non-group element or a shadowed ClippingMask; the
                    // mask is sized from its own shadow only, not its children.
                    Rectangle bbox = computeShadowBounds(element, null);
                    bounds = new Rectangle2D(bbox.getX(), bbox.getY(), bbox.getWidth(), bbox.getHeight());
                    snapParams.setViewport(bounds);
                }
                try {
                    if(trim && element instanceof CanvasComponentModel){
                        double xOffset = bounds.getMinX();
                        double yOffset = bounds.getMinY();
                        // The renderer trims the area within the current viewport and bounds.
                        bounds = EditorContext.getSnapshotRenderer().trimBounds((CanvasComponentModel)element, snapParams, bounds);
                        if (isGroupElem) {
                            // When a shadow viewport was set, the trimmed rectangle is shifted by
                            // the viewport's earlier origin to give absolute coordinates again.
                            bounds = new Rectangle2D(xOffset + bounds.getMinX(), yOffset + bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
                        }
                        snapParams.setViewport(bounds);
                    }
                    if(background){
                        snapParams.setFill((FxStyleUtils.toColor(color)));
                    }
                    for (Pair<String, ExportImagesSettings.ImageExportExtension> pair : values) {
                        // Shows progress per format, naming the size token of the current pair.
                        getWrapper().setTaskName(new MessageFormat(Messages.getMessage("SaveAsImagesAction.progress")).format(new Object[]{pair.first}));
                        if (pair.second.equals(ExportImagesSettings.ImageExportExtension.SVG)) {
                            if (element instanceof ImageComponent && (((ImageComponent)element).getImageFile() instanceof ImageFile)) {
                                String path = ((ImageComponent)element).getImageFile().getFilePath();
                                // SVG names carry no size suffix, so every SVG entry in values
                                // writes to the same file.
                                String outputPathSvg = this.path + File.separator + name + "." + "svg";
                                path = ThreadUtils.prepareSvgFile(false, path, -1, -1, true, ((ImageComponent)element).getStyle().getSvgBackgroundStyle(), false);
                                FileUtils.copyFileTo(path, outputPathSvg);
                                // The copied file is only rewritten when cropping or a background
                                // colour is asked for.
                                if(trim || background){
                                    Rectangle2D elementBounds = new Rectangle2D(((AbstractStyledComponent) element).getPosition().x, ((AbstractStyledComponent) element).getPosition().y, ((AbstractStyledComponent) element).getSize().width, ((AbstractStyledComponent) element).getSize().height);
                                    // A null colour makes applyViewBox leave the root style alone.
                                    EVCColor bgColor = background ? color : null;
                                    // the bounds measured from the element's corner, as applyViewBox takes them
                                    applyViewBox(outputPathSvg, new Rectangle2D(bounds.getMinX() - elementBounds.getMinX(), bounds.getMinY() - elementBounds.getMinY(), bounds.getWidth(), bounds.getHeight()), elementBounds, bgColor);
                                }
                            } else {
                                // Elements that are not NamedComponent write no SVG file and leave the
                                // status untouched.
                                if (element instanceof NamedComponent) {
                                    // Text layouts and fill transforms are brought up to date on
                                    // the element before SvgExporter serialises it.
                                    SvgTextLayoutUpdater.applyTextLayouts(Arrays.asList((CanvasComponentModel) element));
                                    SvgFillTransforms.applyTransforms(Arrays.asList((CanvasComponentModel) element));
                                    // Every selected item is cast to NamedComponent here; a
                                    // failing cast is caught below and ends the task with ERROR.
                                    String svgXml = SvgExporter.toSvg(items.stream().map(NamedComponent.class::cast).toArray(NamedComponent[]::new));
                                    String outputPathSvg = this.path + File.separator + name + "." + "svg";
                                    File file = new File(outputPathSvg);
                                    // createNewFile does nothing if the file exists; the stream
                                    // below then overwrites its contents.
                                    file.createNewFile();
                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        fos.write(svgXml.getBytes());
                                    }
                                }
                            }
                        } else {
                            // Scale for this size token, worked out by parseSize from the token
                            // and the current bounds, applied as a uniform transform.
                            double scale = parseSize(pair.first, bounds);
                            snapParams.setTransform(new Scale(scale, scale));
                            Image screenShot = snapshot(element, snapParams);
                            // A failed render marks the whole task as ERROR but the remaining
                            // formats are still tried.
                            if (screenShot == null) {
                                status = ActionStatus.ERROR;
                                continue;
                            }
                            saveImage(toBufferedImage(screenShot, pair.second), this.path + File.separator + name + "@" + pair.first
                                    + "." + pair.second.name().toLowerCase(), pair.second);

                        }
                    }
                } catch (Exception e) {
                    // Any exception stops at once, and formats not yet written are skipped.
                    return ActionStatus.ERROR;
                }
            }
            // status is inherited and only changed above when a raster snapshot comes back null.
            return status;
        };
    }

    /**
     * With recursive set, a non-mask group answers for its descendants and an empty group is
     * false; otherwise only the element's own effect list is checked for a DropShadowEffect.
     */
    protected boolean requiresRasterization(ModelElement element, boolean recursive) {
        if(recursive && element instanceof GroupContainer && !(element instanceof ClippingMask)) {
            // Nested groups recurse with the same flag, so a shadow at any depth counts.
            return ((GroupContainer)element).getChildren().stream()
                    .anyMatch(k -> requiresRasterization((ModelElement) k,recursive));
        } else if(((AbstractStyledComponent) element).getStyle().getEffects() != null && ((AbstractStyledComponent) element).getStyle().getEffects().getEffects().stream()
                .anyMatch(DropShadowEffect.class::isInstance)){
            return true;
        }
        return false;
    }

    /**
     * Renders either a component or a whole canvas; any other element type gets no render and
     * returns null.
     */
    private Image snapshot(ModelElement element, SnapshotParameters params) throws Exception {
        Image screenShot = null;
        if (element instanceof CanvasComponentModel && !(element instanceof AbstractCanvas)) {
            // A custom component instance is rendered through its target.
            CanvasComponentModel el = (CanvasComponentModel)(element instanceof CustomComponentInstance ? ((CustomComponentInstance) element).getTarget() : element);
            if (element instanceof ActionComponent && ((ActionComponent) element).isHidden()) {
                // A hidden component is copied and the copy unhidden, so it renders without
                // changing the visible model.
                el = (CanvasComponentModel) ((ActionComponent) element).copy(null);
                ((ActionComponent) el).setHidden(false);
            }
            screenShot = EditorContext.getSnapshotRenderer().snapshot(el, null, params);
            // The renderer is reset after each component snapshot so the next render starts clean.
            EditorContext.getSnapshotRenderer().reset();
        } else if (element instanceof AbstractCanvas) {
            RenderOptions options = new RenderOptions();
            if (params.getTransform() != null) {
                // Canvases ignore the viewport; only the x scale of the transform reaches the
                // render options.
                options.scale = params.getTransform().getMxx();
            }
            screenShot = EditorContext.getSnapshotRenderer().snapshot((AbstractCanvas) element, options);
        }
        // Null when the element is neither a CanvasComponentModel nor an AbstractCanvas.
        return screenShot;
    }

    /**
     * Rewrites an SVG file's root size and viewBox so it shows only newBounds, and optionally sets
     * a CSS background. orgBounds is the element's full area in the same units as newBounds; when
     * null, the existing viewBox is used and newBounds is taken as absolute.
     */
    protected void applyViewBox(String filePath, Rectangle2D newBounds, Rectangle2D orgBounds, EVCColor bgColor){
        try {
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory docFactory = new SvgVersionDocumentFactory(parser);
            Document doc = docFactory.createSVGDocument(new File(filePath).toURI().toString());
            doc.getDocumentElement().normalize();
            // Every svg element, nested ones included, is adjusted the same way.
            NodeList list = doc.getElementsByTagName("svg");
            for (int i = 0; i < list.getLength(); i++) {

                Element svgElement = (Element) list.item(i);
                String style = svgElement.getAttribute("viewBox");
                // Elements without a viewBox get no crop, only the background style.
                if (newBounds != null && style.length()>0) {
                    svgElement.setAttribute("width", String.valueOf(newBounds.getWidth())+"px");
                    svgElement.setAttribute("height", String.valueOf(newBounds.getHeight()) +"px");
                    // Splitting on single spaces needs the viewBox numbers to be separated by
                    // exactly one space.
                    String[] stylePieces = style.split(" ");
                    // Strip any unit suffix, keeping only the numeric part
                    double minValue0 = Double.parseDouble(stylePieces[0].replaceAll("[^0-9.-]","" ));
                    double minValue1 = Double.parseDouble(stylePieces[1].replaceAll("[^0-9.-]","" ));
                    // Width and height also lose any minus sign, so they are always read as
                    // non-negative.
                    double width = Double.parseDouble(stylePieces[2].replaceAll("[^0-9.]","" ));
                    double height = Double.parseDouble(stylePieces[3].replaceAll("[^0-9.]","" ));

                    if(orgBounds == null) {
                        orgBounds = new Rectangle2D(minValue0, minValue1, width, height);
                        // newBounds is made relative to the viewBox origin so it matches the
                        // orgBounds built above.
                        newBounds = new Rectangle2D(newBounds.getMinX() - minValue0, newBounds.getMinY() - minValue1, newBounds.getWidth(), newBounds.getHeight());
                    }

                    // New bounds relative to the original size, mapped onto the existing viewBox
                    Rectangle scaledBounds = new Rectangle(
                            newBounds.getMinX()/orgBounds.getWidth(),
                            newBounds.getMinY()/orgBounds.getHeight(),
                            newBounds.getWidth()/orgBounds.getWidth(),
                            newBounds.getHeight()/orgBounds.getHeight());
                    // Each fraction maps back into viewBox units: with viewBox "0 0 200 100",
                    // orgBounds 100x50 and newBounds (10,5,50,25), the fractions are 0.1, 0.1,
                    // 0.5, 0.5 and the result is "20.0 10.0 100.0 50.0".
                    svgElement.setAttribute("viewBox", minValue0+scaledBounds.getX()*width + " "
                            +(minValue1+scaledBounds.getY()*height)+ " " +
                            +width*scaledBounds.getWidth()+" "+height*scaledBounds.getHeight());
                }
                if(bgColor != null) {
                    svgElement.setAttribute("style", "background: " + bgColor.toCssString() + ";");
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            File oldFile = new File(filePath);
            // The old file is deleted before the transformed document is written to the same path.
            oldFile.delete();
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                StreamResult result = new StreamResult(out);
                transformer.transform(source, result);
            }
        } catch (Exception e) {
           // Errors are only printed; the caller carries on with whatever file is left at the
           // path.
           System.out.println(e);
        }
    }

    /**
     * Copies the export options into the project's image settings and saves them; any failure is
     * ignored so the export goes ahead.
     */
    private void saveSettings(OperationParameters operationParameters) {
        try{
            EVCProjectModel project = Application.instance.getEditorManager().getProject();
            ExportImagesSettings settings = project.getExportImagesSettings();
            settings.setFormats(operationParameters.get(List.class, ParameterKeyType.VALUE.name()));
            settings.setTrim(operationParameters.get(Boolean.class, ParameterKeyType.TRIM.name()));
            settings.setBackground(operationParameters.get(Boolean.class, ParameterKeyType.BACKGROUND.name()));
            settings.setBackgroundColor(operationParameters.get(EVCColor.class, ParameterKeyType.COLOR.name()));
            ExportImagesSettingsIO.saveSettings(project);
        } catch(Exception ex){}
    }

    @Override
    public OperationParameters getParams() {
        // The stored format list, trim flag, background flag and colour are added on top of the
        // inherited parameters, so the dialog opens with the last used choices.
        OperationParameters params = super.getParams();
        params.put(ParameterKeyType.VALUE.name(), Application.instance.getEditorManager().getProject().getExportImagesSettings().getFormats());
        params.put(ParameterKeyType.TRIM.name(), Application.instance.getEditorManager().getProject().getExportImagesSettings().isTrim());
        params.put(ParameterKeyType.BACKGROUND.name(), Application.instance.getEditorManager().getProject().getExportImagesSettings().hasBackground());
        params.put(ParameterKeyType.COLOR.name(), Application.instance.getEditorManager().getProject().getExportImagesSettings().getBackgroundColor());
        // True only if every item can give SVG: a NamedComponent that supports it, a composite whose
        // children all do, or an image backed by an ImageFile. An empty list or an empty
        // composite counts as true.
        params.put(ParameterKeyType.HAS_SVG.name(),
                items.stream().allMatch(item -> (item instanceof NamedComponent && ((NamedComponent)item).isExportable())
                        || ((Object) item instanceof Slice
                        && ((Slice)(Object)item).getChildren().stream().allMatch(k -> k instanceof NamedComponent && ((NamedComponent)k).isExportable()))
                        || (item instanceof ImageComponent && (((ImageComponent)item).getImageFile() instanceof ImageFile))));
        // The returned object is the inherited parameter set with these entries added to it.
        return params;
    }

    /**
     * Union of the children's bounds in the group's coordinate space; nested groups, clipping
     * masks included, recurse and shadowed children add their blurred shadow area.
     */
    public Rectangle computeGroupBounds(GroupContainer group) {
        Position min = new Position(Double.MAX_VALUE, Double.MAX_VALUE);
        Position max = new Position(-Double.MAX_VALUE, -Double.MAX_VALUE);
        // Children that are not ModelElement instances add nothing to the union.
        List<CanvasComponentModel> childElems = group.getChildren();

        for (CanvasComponentModel child : childElems) {
            Rectangle childShadowBounds;
            if (child instanceof ModelElement) {
                if (child instanceof GroupContainer) {
                    childShadowBounds = computeGroupBounds((GroupContainer) child);
                } else if (requiresRasterization((ModelElement) child, false)) {
                    // The non-recursive check means this child has a drop shadow of its own, so
                    // computeShadowBounds gets a non-null effect list.
                    childShadowBounds = computeShadowBounds((ModelElement) child, null);
                } else {
                    Position pos = new Position(((AbstractStyledComponent) child).getPosition());
                    Size size = ((AbstractStyledComponent) child).getSize();
                    childShadowBounds = new Rectangle(pos.x, pos.y, size.width, size.height);
                }
                // Children at (0,0,10,10) and (20,5,10,10) give min (0,0) and max (30,15), so the
                // result is (0,0,30,15).
                min.x = Math.min(min.x, childShadowBounds.getX());
                min.y = Math.min(min.y, childShadowBounds.getY());
                max.x = Math.max(max.x, childShadowBounds.getX() + childShadowBounds.getWidth());
                max.y = Math.max(max.y, childShadowBounds.getY() + childShadowBounds.getHeight());
            }
        }


        // With no ModelElement children the sentinels stay: x and y are Double.MAX_VALUE and width
        // and height overflow to negative infinity.
        return new Rectangle(min.x, min.y, max.x - min.x, max.y - min.y);
    }


    // Union of the element bounds with the blurred, offset bounds of each drop shadow
    public Rectangle computeShadowBounds(ModelElement element, ModelElement group) {
        // With no group the bounds start at the element's own position.
        Position groupPos = group != null? new Position(((AbstractStyledComponent) group).getPosition()) : new Position(((AbstractStyledComponent) element).getPosition());
        // Precondition: the element has at least one DropShadowEffect, otherwise the result is
        // null; the effects container is not null-checked.
        Size size = ((AbstractStyledComponent) element).getSize();
        Rectangle elemShadowBounds = null;

        List<JPEffect> effects = (List) ((AbstractStyledComponent) element).getStyle().getEffects().getEffects();

        for (JPEffect effect : effects) {
            if (effect instanceof DropShadowEffect) {
                BoxShadow shadow = ((ShadowEffect) effect).getShadow();

                // The shadow offset starts as (-distance, 0) and is turned by the negated angle.
                int newOffset = shadow.getDistance();
                Point translatedOffset = GeometryUtils.rotatePoint(new Point(-newOffset, 0), -shadow.getAngleValue());

                // The blur radius, scaled by EffectFactory, widens the shadow rectangle by the
                // same amount on every side.
                double expandFactor = EffectFactory.scaleRadius(shadow.getBlur());
                Rectangle originalRect = new Rectangle(groupPos.x-expandFactor, groupPos.y-expandFactor,
                        size.width + 2*expandFactor, size.height + 2*expandFactor);
                Rectangle currentRect = originalRect.getTranslated(translatedOffset.x, translatedOffset.y);

                // The first shadow is joined with the element rectangle so the element itself
                // stays inside; later shadows only widen the union. A 100x50 element at (0,0) with
                // zero distance and an expand factor of 5 yields (-5,-5,110,60).
                if (elemShadowBounds == null) {
                    Rectangle elementRect = new Rectangle(groupPos.x, groupPos.y, size.width, size.height);
                    elemShadowBounds = currentRect.union(elementRect);
                } else {
                    elemShadowBounds = elemShadowBounds.union(currentRect);
                }
            }
        }
        return elemShadowBounds;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ContextMenu.saveAsImage");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SAVE_AS_IMAGE;
    }

}
