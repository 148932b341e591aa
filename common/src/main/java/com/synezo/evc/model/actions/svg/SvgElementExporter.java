/*
 * Converts one canvas component model into SVG elements: an embedded SVG document, a raster image
 * inlined as a base64 data URI, or an image reference taken from a supplied CSS map, with a border
 * shape added after the image. toSvgElements drives the work: createImageElement places, scales,
 * crops, flips and rotates the image, createBackgroundShape builds the rect or path that
 * SvgExporter then strokes, and a wrapping group carries any effects or blend mode. For embedded
 * SVG, applyBackgroundStyle and applyColorAttribute recolor the fills and strokes of the loaded
 * document in place. When an SvgContext is given, its bounds grow to the union of each exported
 * component's box.
 */
package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.util.xml.LoaderFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.ElementFilter;

public class SvgElementExporter {
	/**
	 * Names of the SVG shape elements whose fill and stroke get recolored by applyBackgroundStyle.
	 */
	private static final String[] SHAPE_TAGS = { "path", "rect", "circle", "ellipse", "line", "polyline", "polygon" };
	/**
	 * Placeholder that stands in for each double quote of a CSS-derived href until
	 * escapeUserDataKey turns it into an escaped apostrophe.
	 */
	private static final String USERDATA_KEY = "_KEY_USERDATA_ID_id-SQ_";
	
	/**
	 * Passes a null document, so the image comes only from the model's image file or from the CSS
	 * map.
	 */
	public static Collection<? extends Element> toSvgElements(CanvasComponentModel model, SvgExporter.SvgContext ctx, Namespace ns, Element parentElement, Map<ICanvasComponent, String> cssStyles) {
		return toSvgElements(model, null, ctx, ns, parentElement, cssStyles);
	}
	/**
	 * Returns the image element followed by the border shape, or one group wrapping both when
	 * effects or a non-default blend mode are set. If no image element is built, no id or shape is
	 * added, and an effect or blend mode still yields an empty group.
	 */
	public static Collection<? extends Element> toSvgElements(CanvasComponentModel model, Document currentSvg, SvgExporter.SvgContext ctx, Namespace ns, Element parentElement, Map<ICanvasComponent, String> cssStyles) {
		List<Element> ret = new ArrayList<>();
		
		Element imageElement = createImageElement(model, currentSvg, ctx, ns, parentElement, cssStyles);
		
		if(imageElement != null) {
			
			imageElement.setAttribute(SvgNames.ID, SvgExporter.buildId(model));
			
			// The shape is added after the image, so it is painted on top of it; its fill is none,
			// so only the stroke shows.
			Element bg = createBackgroundShape(model, ns);
			
			if(bg != null) {
				SvgExporter.applyStroke(bg, model);
			}
			
			ret.add(imageElement);
			if(bg != null) {
				ret.add(bg);
			}
		}
		
		// Either condition alone triggers the wrapper; each is tested again inside so effects and
		// blend mode are applied independently.
		if(!model.getStyle().getEffectStyle().getEffects().isEmpty() || (model.getStyle().getBlendingStyle().getMode() != null && !model.getStyle().getBlendingStyle().getMode().equals(BlendingStyle.BlendingMode.DEFAULT))) {
			Element g = new Element(SvgNames.groupElement);
			g.setNamespace(ns);
			
			g.addContent(ret);
			
			if(!model.getStyle().getEffectStyle().getEffects().isEmpty()) {
				SvgExporter.applyEffects(g, model, parentElement, ctx, ns);
			}
			
			if(model.getStyle().getBlendingStyle().getMode() != null && !model.getStyle().getBlendingStyle().getMode().equals(BlendingStyle.BlendingMode.DEFAULT)){
				SvgExporter.applyBlendMode(g, model);
			}
			
			// The group replaces the loose elements, so callers receive a single child.
			ret.clear();
			ret.add(g);
		}
		
			
		return ret;
	}
	
	/**
	 * Picks one of three sources: an SVG document, a raster file, or an href from cssStyles when
	 * the model has neither. Returns null when the raster path is empty, when the map has no
	 * entry, or when any step throws.
	 */
	private static Element createImageElement(CanvasComponentModel model, Document currentSvg, SvgExporter.SvgContext ctx, Namespace ns, Element parentElement, Map<ICanvasComponent, String> cssStyles) {
		Element imageElement = null;
		try {
			Point pos = model.getPosition();
			Size borderSize = getBorderInset(model);
			Size paddings = model.getCssSize();
			// Example: size 120x80 with CSS size 20x10 gives an image box of 100x70.
			Size imageSize = new Size(model.getSize().width - paddings.width, model.getSize().height - paddings.height);
			
			
			
			// The context box uses the full size, not the image box, and is widened before any
			// branch, so a component that produces no image still enlarges it.
			if(ctx != null) {
				Bounds b = new Bounds(pos.x, pos.y, model.getSize().width, model.getSize().height);
				if(ctx.bounds == null) {
					ctx.bounds = b.copy();
				} else {
					ctx.bounds = ctx.bounds.union(b);
				}
				
			}
				
			if(model.getImageFile() != null || currentSvg != null) {
				if (model.getImageFile() instanceof SvgImageFile || currentSvg != null) {
					
					SvgImageFile siFile = null;
					if(model.getImageFile() instanceof SvgImageFile)
						siFile = (SvgImageFile)model.getImageFile();
					// A passed document is changed by recoloring and loses its children to the new
					// svg element below, so it is consumed by this call.
					Document svgDoc = siFile != null ? LoaderFactory.getLoaderFactory().getLoader().loadFile(siFile.getSvgPath()) : currentSvg;
					Element svgElem = svgDoc.getRootElement();
					applyBackgroundStyle(svgDoc, model.getStyle().getSvgBackgroundStyle());

					SvgImageFile.ViewBox bnd = siFile != null ? siFile.getBounds() : null;
					if(bnd == null) {
						// The viewBox is split on single spaces and needs four numbers; any other
						// layout throws and the method returns null.
						String viewBox = svgElem.getAttributeValue("viewBox");
						if(viewBox != null) {
							String[] originalViewBox = viewBox.split(" ");
							bnd = new SvgImageFile.ViewBox(Double.valueOf(originalViewBox[0]), Double.valueOf(originalViewBox[1]), Double.valueOf(originalViewBox[2]), Double.valueOf(originalViewBox[3]));
							// These fields feed the matrix slots built below: originX and scaleY
							// become the scale terms, rotation and opacity the translation.
							// Example: viewBox 0 0 100 50, image box 200x100 at (10,20) gives
							// scales 2 and 2 and translation 10,20.
							bnd.rotation = pos.x;
							bnd.opacity = pos.y;
							bnd.originX = imageSize.width/Double.valueOf(originalViewBox[2]);
							bnd.scaleY = imageSize.height/Double.valueOf(originalViewBox[3]);

						}
					}
					
					Element g = new Element(SvgNames.groupElement);
					g.setNamespace(ns);
					
					Element embeddedG = new Element(SvgNames.groupElement);
					embeddedG.setNamespace(ns);
					
					Element importedElem = new Element(SvgNames.svgElement);
					importedElem.setNamespace(Namespace.getNamespace(SvgNames.svgNamespaceUri));
					
					// Here the viewport is read as fractions of the view box, whereas the raster
					// branch reads it as pixels.
					Bounds crop = model.getImageViewport();
					// The cropped part of the view box is stretched over the whole image box.
					Size cSize = crop != null ? new Size(1 / crop.width, 1 / crop.height) : new Size(1, 1);
					if(bnd != null) {
					
						double newX = bnd.x;
						double newY = bnd.y;
						double newW = bnd.width;
						double newH = bnd.height;
						
						// Restrict the view box to the cropped region
						if(model.isViewportEnabled()) {
							newX += newW * crop.x;
							newY += newH * crop.y;
							newW = newW * crop.width;
							newH = newH * crop.height;
						}
						
						// Multiplying by 1/crop.width restores the uncropped width (50 × 2 = 100
						// in the example), so the cropped region is stretched over the full box.
						importedElem.setAttribute(SvgNames.widthAttr, String.valueOf(newW * (model.isViewportEnabled() ? cSize.width : 1.0d)));
						importedElem.setAttribute(SvgNames.heightAttr, String.valueOf(newH * (model.isViewportEnabled() ? cSize.height : 1.0d)));
						
						importedElem.setAttribute(SvgNames.viewBoxAttr, newX + " " + newY + " " + newW + " " + newH);
						// Disables aspect preservation so the view box can be stretched unevenly
						// to the component's width and height.
						importedElem.setAttribute(SvgNames.preserveAspectRatioAttr, "none");
					}
					
					// The children are copied first because detaching them while iterating the
					// live child list would modify it during the loop.
					List l = (List) svgElem.getChildren().stream().collect(Collectors.toList());
					
					for (Iterator iter = l.iterator(); iter.hasNext();) {
						Element el = (Element)iter.next();
						
						el.detach();
						importedElem.addContent(el);
					}
					// Slots are ordered as a b c d e f of an SVG matrix; the rotate is prefixed so
					// it turns the already placed image.
					if(bnd != null) {
						String matrix = bnd.originX + " "
								+ bnd.scaleX + " "
								+ bnd.originY + " "
								+ bnd.scaleY + " "
								+ bnd.rotation + " "
								+ bnd.opacity;
						matrix = "matrix(" + matrix + ")";
						// The rotation centre is the translation point plus half the image box,
						// i.e. the middle of the placed image.
						if(model.getRotation() != 0) {
							matrix = "rotate(" + model.getRotation() + " "
									+ (bnd.rotation + imageSize.width/2.0d) + " "
									+ (bnd.opacity + imageSize.height/2.0d)
									+ ") " + matrix;
						}
						embeddedG.setAttribute(SvgNames.transformAttr, matrix);
					}
					embeddedG.addContent(importedElem);
					
					g.addContent(embeddedG);
					
					return g;
					
					
				} else if (model.getImageFile() != null) {
					// A missing or empty path yields no image element.
					if( model.getImageFile().getFilePath() == null
					|| model.getImageFile().getFilePath().isEmpty())
						return null;
					
					imageElement = new Element(SvgNames.imageElement);
					imageElement.setAttribute(SvgNames.preserveAspectRatioAttr, "none");
					imageElement.setNamespace(ns);
					
					// The text after the last dot is both the ImageIO format name and the MIME
					// subtype; "jpg" is renamed because the MIME type is image/jpeg.
					String extension = model.getImageFile().getFilePath().substring(model.getImageFile().getFilePath().lastIndexOf(".") + 1);
					if(extension.equals("jpg"))
						extension = "jpeg";
					BufferedImage img = ImageIO.read(new File(model.getImageFile().getFilePath()));
					
					BufferedImage sub = null;
					// Viewport values are truncated to pixel coordinates; a region outside the
					// image makes getSubimage throw, and the method returns null.
					if(model.getImageViewport() != null && model.getImageViewport().width > 0 && model.getImageViewport().height > 0) {
						sub = img.getSubimage((int)model.getImageViewport().x, (int)model.getImageViewport().y, (int)model.getImageViewport().width, (int)model.getImageViewport().height);
					}
					
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					ImageIO.write(sub != null ? sub : img, extension, outputStream);
					
					byte[] bytes = outputStream.toByteArray();
					
					// Builds a data URI, e.g. data:image/png;base64, followed by the encoded
					// bytes.
					String str = "data:image/" + extension + ";base64,";

					str += Base64.getEncoder().encodeToString(bytes);
					
					imageElement.setAttribute(SvgNames.hrefAttr, str, Namespace.getNamespace(SvgNames.xlinkPrefix, SvgNames.xlinkNamespaceUri));
					
					// With a radius only half the border width is skipped. Example: pos.x 10 and
					// left border 4 give x 14, or 12 with a radius.
					double newX = pos.x + (model.getStyle().getBorder().hasRadius() ? borderSize.width/2 : borderSize.width);
					double newY = pos.y + (model.getStyle().getBorder().hasRadius() ? borderSize.height/2 : borderSize.height);
					
					imageElement.setAttribute(SvgNames.widthAttr, String.valueOf(imageSize.width));
					imageElement.setAttribute(SvgNames.heightAttr, String.valueOf(imageSize.height));
					
					// Without a flip the image keeps its x and y; a rotation needs the extra
					// groups to hold the transform.
					if((!(model.getImageFlip().first)) && (!(model.getImageFlip().second))) {
						if(model.getRotation() != 0) {
							Element g = new Element(SvgNames.groupElement);
							g.setNamespace(ns);
							
							Element embeddedG = new Element(SvgNames.groupElement);
							embeddedG.setNamespace(ns);
							embeddedG.addContent(imageElement);
							
							imageElement.setAttribute(SvgNames.xAttr, String.valueOf(newX));
							imageElement.setAttribute(SvgNames.yAttr, String.valueOf(newY));
							
							embeddedG.setAttribute(SvgNames.transformAttr, "rotate(" + model.getRotation() + " " + (newX + imageSize.width/2.0d) + " " + (newY + imageSize.height/2.0d) + ")");
							
							g.setContent(embeddedG);
							return g;
						} else {
							imageElement.setAttribute(SvgNames.xAttr, String.valueOf(newX));
							imageElement.setAttribute(SvgNames.yAttr, String.valueOf(newY));
							return imageElement;
						}
					} else {
						// A flipped image gets no x or y of its own; the matrix below carries the
						// whole placement.
						int scaleX = model.getImageFlip().first ? -1 : 1;
						int scaleY = model.getImageFlip().second ? -1 : 1;
						
						Element g = new Element(SvgNames.groupElement);
						g.setNamespace(ns);
						
						Element embeddedG = new Element(SvgNames.groupElement);
						embeddedG.setNamespace(ns);
						embeddedG.addContent(imageElement);

						// Flipping mirrors around the origin, so translate by the image size
						double translateX = newX + (model.getImageFlip().first ? imageSize.width : 0);
						double translateY = newY + (model.getImageFlip().second ? imageSize.height : 0);
						
						// Example: horizontal flip, newX 10, width 100 gives matrix(-1 0.0 0.0 1
						// 110 newY), mapping image x 0..100 to 110..10, the same box mirrored.
						String matrix = "matrix(" + scaleX + " 0.0 0.0 " + scaleY + " " + translateX + " " + translateY + ")";
						// Rotation is prefixed so it turns the flipped image about its box centre.
						if(model.getRotation() != 0) {
							matrix = "rotate(" + model.getRotation() + " "
									+ (newX + imageSize.width/2.0d) + " "
									+ (newY + imageSize.height/2.0d)
									+ ") " + matrix;
						}
						embeddedG.setAttribute(SvgNames.transformAttr, matrix);
						g.setContent(embeddedG);
						
						return g;
					}
				}
			} else {
				// Without an image file or SVG document the image reference comes from the supplied map
				if(!cssStyles.containsKey(model))
					return null;
				
				// Each double quote in the map value is replaced by the placeholder key.
				String href = cssStyles.get(model).replaceAll("\"", getUserDataKey());
				
				imageElement = new Element(SvgNames.imageElement);
				imageElement.setAttribute(SvgNames.preserveAspectRatioAttr, "none");
				imageElement.setNamespace(ns);
				imageElement.setAttribute(SvgNames.hrefAttr, href, Namespace.getNamespace(SvgNames.xlinkPrefix, SvgNames.xlinkNamespaceUri));
				
				// Uses the same border offset as the raster branch.
				imageElement.setAttribute(SvgNames.xAttr, String.valueOf(pos.x + (model.getStyle().getBorder().hasRadius() ? borderSize.width/2 : borderSize.width)));
				imageElement.setAttribute(SvgNames.yAttr, String.valueOf(pos.y + (model.getStyle().getBorder().hasRadius() ? borderSize.height/2 : borderSize.height)));
				
				imageElement.setAttribute(SvgNames.widthAttr, String.valueOf(imageSize.width));
				imageElement.setAttribute(SvgNames.heightAttr, String.valueOf(imageSize.height));
				return imageElement;
			}
		}catch (Exception ex) {
			// Any failure is printed to standard output and ends in the null below.
			System.out.println(ex);
		}
		
		
		
		return null;
	}
	
	/**
	 * Does nothing unless a fill color is set. Otherwise every shape element gets its fill and
	 * stroke recolored, and the fill and stroke hex colors inside style elements are rewritten.
	 */
	private static void applyBackgroundStyle(Document doc, SVGBackgroundStyle style) {
		if (style == null || !style.hasColor()) {
			return;
		}
		String jmHex = style.getFill().toHexString();
		String strFilter = "fill";
		for (String tagName : SHAPE_TAGS) {
			ElementFilter shapeFilter = new ElementFilter(tagName);
			for (Element e : doc.getDescendants(shapeFilter)) {
				Attribute transparentFilterAttr = e.getAttribute("style");
				// Both the fill and the stroke call see the style attribute as it stood before
				// either ran.
				boolean clearedFill = applyColorAttribute("fill", transparentFilterAttr, e, jmHex);
                boolean clearedStroke = applyColorAttribute("stroke", transparentFilterAttr, e, jmHex);
                // A shape with no own, inline or inherited color for either property is given an
                // explicit fill.
                if (!clearedFill && !clearedStroke) {
                    e.setAttribute(strFilter, jmHex);
                }
			}
		}
		ElementFilter styleFilter = new ElementFilter("style");
		for (Element e2 : doc.getDescendants(styleFilter)) {
			for (Object styleChildV : e2.getContent()) {
				if (styleChildV instanceof Text) {
					Text tElem = (Text)styleChildV;
					// Only colors written as # plus three to six hex digits are replaced; the
					// result is written without a space after the colon.
					tElem.setText(tElem.getValue().replaceAll("fill: *#[A-Fa-f0-9]{3,6}", strFilter +":" + jmHex));
					tElem.setText(tElem.getValue().replaceAll("stroke: *#[A-Fa-f0-9]{3,6}", "stroke" +":" + jmHex));
				}
			}
		}
	}

	/**
	 * Returns true when the element's color for this property was recolored or deliberately left
	 * as none, and false when neither the element nor any ancestor below the svg root sets it.
	 */
	private static boolean applyColorAttribute(String type, Attribute transparentFilterAttr, Element e, String jmHex){
        boolean restoreNotClearedAttr = false;
        Attribute fillAttr = e.getAttribute(type);
        // An explicit attribute wins: none is kept, anything else becomes the new color.
        if ((fillAttr != null && !fillAttr.getValue().isEmpty())) {
			if (fillAttr.getValue().equals("none")) {
				restoreNotClearedAttr = true;
			} else {
				e.setAttribute(type, jmHex);
				restoreNotClearedAttr = true;
			}
        } else {
            // Next the inline style is tried; none is kept, otherwise the first hex color for the
            // property is replaced.
            if ((transparentFilterAttr != null) && (transparentFilterAttr.getValue().contains(type +":"))) {
                if (transparentFilterAttr.getValue().contains(type +":none")) {
                    restoreNotClearedAttr = true;
                } else {
                   e.setAttribute("style", transparentFilterAttr.getValue().replaceFirst(type +":" + "#[0-9a-fA-F]{3,6}", type + ":" + jmHex)); 
                   restoreNotClearedAttr = true;
                }
            } else {
                // Look up the nearest ancestor below the svg root that defines this color
                Element parent = e.getParentElement();
                boolean resetFill = false;
                boolean keepBaseColor = false;
                // Walks ancestors until an element named svg or the top of the tree; the first
                // ancestor that sets the property decides.
                while (parent != null && !"svg".equals(parent.getName())) {
                    Attribute parentFill = null;
                    Attribute parentStyle = null;
                    for (Attribute a : parent.getAttributes()) {
                        if (a.getName().equals(type)) {
                            parentFill = a;
                        } else if (a.getName().equals("style")) {
                            parentStyle = a;
                        }
                    }
                    String parentFillValue = parentFill != null ? parentFill.getValue() : "";
                    String parentStyleValue = parentStyle != null ? parentStyle.getValue() : "";
                    // The style test here matches the bare property name, so a property such as
                    // stroke-width also counts for stroke.
                    if (!(parentFillValue == null || parentFillValue.isEmpty()) || (parentStyleValue != null && parentStyleValue.contains(type))) {
                        resetFill = true;
                        restoreNotClearedAttr = true;
                        // An ancestor set to none leaves the element unchanged; any other ancestor
                        // color makes the element get the new color directly.
                        keepBaseColor = (parentFillValue != null && parentFillValue.equals("none")) || (parentStyleValue != null && parentStyleValue.contains(type +":none"));
                        break;
                    }
                    parent = parent.getParentElement();
                }
                if (resetFill && !keepBaseColor) {
                    e.setAttribute(type, jmHex);
                }
                // No ancestor sets the property, so the caller may supply a fill instead.
                if (!restoreNotClearedAttr) {
                    return false;
                }
            }
            restoreNotClearedAttr = true;
        }
        return restoreNotClearedAttr;
	}
	
	/**
	 * Returns null when there is neither a visible fill nor a stroke. The result is a path for
	 * unequal corner radii and a rect otherwise, always with fill none.
	 */
	public static Element createBackgroundShape(CanvasComponentModel model, Namespace ns) {
		BackgroundStyle background = model.getStyle().getBackground();
		BorderStyle border = model.getStyle().getBorder();
		
		// A fill only decides whether a shape is built; the shape itself is never filled.
		boolean hasFill = background != null && !background.isTransparent() && background.getBackgroundType() != BackgroundStyle.TRANSPARENT;
		boolean hasStroke = (!border.isHidden() && border.isEnabled()) || border.hasRadius();
		
		if(!hasFill && !hasStroke)
			return null;
		
		Element ret = null;
		
		if(border.hasRadius() && !SvgExporter.hasEqualRadii(border))
			ret = new Element(SvgNames.pathElement);
		else
			ret = new Element(SvgNames.rectElement);
		ret.setNamespace(ns);
		
		Point pos = model.getPosition();
		Size outerSize = model.getAnchor();
		Size borderSize = getBorderInset(model);
		
		Size strokeSize = model.getBorderSize();
		Size paddings = model.getCssSize();
		
		// Half the inset places the centre of the stroke there: left border 4 at pos.x 10 gives x
		// 12, so the stroke covers 10 to 14.
		ret.setAttribute("x", String.valueOf(pos.x + borderSize.width/2.0d));
		ret.setAttribute("y", String.valueOf(pos.y + borderSize.height/2.0d));
		// Example: anchor width 100, stroke width 4 and no padding give width 98.
		ret.setAttribute("width", String.valueOf(outerSize.width - strokeSize.width/2.0d - paddings.width));
		ret.setAttribute("height", String.valueOf(outerSize.height - strokeSize.height/2.0d -paddings.height));
		ret.setAttribute(SvgNames.fillAttr , "none");
		
		if(hasStroke) {
			if(border.hasRadius() && !SvgExporter.hasEqualRadii(border)) {
				String path = SvgExporter.getPathData(model);
				// The path data is set only when the border is enabled or a background object
				// exists.
				if(border.isEnabled() || model.getStyle().getBackground() != null) {
					ret.setNamespace(ns);
					ret.setAttribute(SvgNames.dAttr, path);
				}
			} else if(border.isRounded() && border.getRadius() != 0) {
				String radius = String.valueOf((border.getRadius()));
				ret.setAttribute("rx", radius);
				ret.setAttribute("ry", radius);
			}
		}
		return ret;
	}
	
	/**
	 * Returns the left and top border widths used to offset the image; an absent style or border
	 * gives an unmodified default Size.
	 */
	private static Size getBorderInset (CanvasComponentModel model) {
		Size retSize = new Size();
		if(model.getStyle() == null || model.getStyle().getBorder() == null)
			return retSize;
		BorderStyle borderStyle = model.getStyle().getBorder();
		
		// Only the left and top sides are counted, each skipped when hidden, and nothing when the
		// whole border is hidden or disabled.
		if(!borderStyle.isHidden() && borderStyle.isEnabled()) {
			retSize.width += (borderStyle.isLeftHidden() ? 0 : (borderStyle.getLeftWidth()));
			retSize.height += (borderStyle.isTopHidden() ? 0 : (borderStyle.getTopWidth()));
		}
		return retSize;
	}
	
	public static String getUserDataKey() {
		return USERDATA_KEY;
	}

	/**
	 * Replaces each placeholder key with a backslash followed by an apostrophe; the replacement
	 * string is doubled because replaceAll treats a backslash as an escape.
	 */
	public static String escapeUserDataKey(String userData) {
		return userData.replaceAll(getUserDataKey(), "\\\\\'");
	}
}
