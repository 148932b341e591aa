/*
 * Loads an SVG file through Batik and turns its elements into canvas model objects added to a
 * GroupContainer. loadSvg parses the file, sizes the site from the root element, and converts the
 * children recursively through createShape. createShape sends basic shapes to SvgPathConverter,
 * text to SvgTextLayouter and images to SvgImageConverter, and handles groups and use references
 * itself. Transforms and filters are accumulated down the tree and passed to each converter, and
 * clip-path or mask references wrap the clipped content in a ClippingMask. Two per-instance maps
 * cache converted symbols and clip shapes, and every cache hit is copied so each use gets its own
 * model.
 */
package com.synezo.evc.utils.svg;

import com.synezo.evc.gef.viewers.utils.PathFinderUtils;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.utils.SvgVersionDocumentFactory;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGGraphicsElement;
import org.apache.batik.anim.dom.SVGOMCircleElement;
import org.apache.batik.anim.dom.SVGOMClipPathElement;
import org.apache.batik.anim.dom.SVGOMDocument;
import org.apache.batik.anim.dom.SVGOMElement;
import org.apache.batik.anim.dom.SVGOMEllipseElement;
import org.apache.batik.anim.dom.SVGOMFilterElement;
import org.apache.batik.anim.dom.SVGOMGElement;
import org.apache.batik.anim.dom.SVGOMImageElement;
import org.apache.batik.anim.dom.SVGOMLineElement;
import org.apache.batik.anim.dom.SVGOMMaskElement;
import org.apache.batik.anim.dom.SVGOMPathElement;
import org.apache.batik.anim.dom.SVGOMPolygonElement;
import org.apache.batik.anim.dom.SVGOMPolylineElement;
import org.apache.batik.anim.dom.SVGOMRectElement;
import org.apache.batik.anim.dom.SVGOMSVGElement;
import org.apache.batik.anim.dom.SVGOMSymbolElement;
import org.apache.batik.anim.dom.SVGOMTextElement;
import org.apache.batik.anim.dom.SVGOMUseElement;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.BridgeException;
import org.apache.batik.bridge.CSSUtilities;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.svg12.SVG12BridgeContext;
import org.apache.batik.css.engine.SVGCSSEngine;
import org.apache.batik.css.engine.value.Value;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGTransformList;
import org.w3c.dom.svg.SVGTransformable;

/**
 * Converts one SVG file into model elements on a GroupContainer. State is kept per instance:
 * bridgeContext is set by parseDocument and read by every later lookup, so parsing must come
 * before any conversion.
 */
public class SvgLoader {
	/**
	 * Keyed by the raw href of a use element. resolveUse stores a converted symbol here so later
	 * uses of the same href copy it instead of converting again.
	 */
	private HashMap<String, NamedComponent> namedShapes = new HashMap();
	/**
	 * Keyed by the clip-path or mask reference string and holding untransformed clip shapes. It is
	 * also handed to SvgPathConverter, so shapes and groups share one cache.
	 */
	private HashMap<String, PathModel> pathCache = new HashMap();
	private BridgeContext bridgeContext;

	/**
	 * Only the root element's children are converted. False is returned only when accepts rejects
	 * a root element, and true is returned in every other case, including when parsing gave no
	 * document.
	 */
	public boolean loadSvg(String path, GroupContainer site) {
		Document doc = parseDocument(path);
		if (doc != null) {
			NodeList children = doc.getChildNodes();

			// Only SVGOMSVGElement children of the document are handled, so comments or processing
			// instructions at document level are skipped.
			for (int it = 0; it < children.getLength(); ++it) {
				Node curNode = children.item(it);
				if (curNode instanceof SVGOMSVGElement) {
					SVGOMSVGElement svgElem = (SVGOMSVGElement) curNode;
					if (!this.accepts(svgElem)) {
						return false;
					}

					this.applyViewBox(site, svgElem);
					// The root's own transform list, if it has one, becomes the starting transform
					// inherited by every converted child.
					AffineTransform transform = this.accumulateTransform(svgElem, new AffineTransform());
					Iterator shapes = this.convertChildren(svgElem, transform, (SVGOMFilterElement) null)
							.iterator();

					while (shapes.hasNext()) {
						CanvasComponentModel newModelElem = (CanvasComponentModel) shapes.next();
						site.addChild((ActionComponent) newModelElem);
						((ActionComponent) newModelElem).setParent(site);
					}

					// resolveGroups gets a snapshot because it replaces and removes children of
					// the site while it walks the list.
					List<CanvasComponentModel> allElems = new ArrayList(site.getChildren());
					this.resolveGroups(allElems, site);
					// a single top-level group is unwrapped into the site itself
					if (site.getChildren().size() == 1) {
						// A ClippingMask is left as is even when it is the only child, so the clip
						// stays paired with its content.
						boolean group = site.getChildren().get(0) instanceof GroupContainer
								&& !(site.getChildren().get(0) instanceof ClippingMask);
						if (group) {
							GroupContainer innerGroup = (GroupContainer) site.getChildren().get(0);
							site.removeChild(innerGroup);
							// The inner children are re-parented to the site one by one, and their
							// order is kept.
							Iterator innerElems = innerGroup.getChildren().iterator();

							while (innerElems.hasNext()) {
								CanvasComponentModel elem = (CanvasComponentModel) innerElems.next();
								((ActionComponent) elem).setParent(site);
								site.addChild((ActionComponent) elem);
							}
						}
					}

					// Every ModelElement child gets a freshly generated id as its label. Its name
					// is taken from getName2 when that is non-null, and from the label otherwise.
					// Each such child must also be a NamedComponent, or the cast throws
					// ClassCastException.
					Iterator contextElems = site.getChildren().iterator();

					while (contextElems.hasNext()) {
						CanvasComponentModel elem = (CanvasComponentModel) contextElems.next();
						if (elem instanceof ModelElement) {
							String newItemName = elem.generateId();
							elem.setLabel(newItemName);
							String label = ((NamedComponent) elem).getName2() != null ? ((NamedComponent) elem).getName2()
									: elem.getLabel();
							((ModelElement) elem).setName(label);
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * DOM getAttribute gives an empty string for a missing attribute, so the empty check is the
	 * case that matters. Example: viewBox="10 20 100 50" gives Bounds(10, 20, 100, 50). Without a
	 * viewBox, the bounding box size is used with the origin at (0, 0).
	 */
	private void applyViewBox(GroupContainer site, SVGOMSVGElement svgElem) {
		String viewBoxAttr = svgElem.getAttribute("viewBox");
		if (viewBoxAttr == null || viewBoxAttr.isEmpty()) {
			site.setBounds(new Bounds(0.0D, 0.0D, (double) svgElem.getBBox().getWidth(),
					(double) svgElem.getBBox().getHeight()));
			return;
		}

		SVGRect viewBox = svgElem.getViewBox().getBaseVal();
		site.setBounds(new Bounds((double) viewBox.getX(), (double) viewBox.getY(), (double) viewBox.getWidth(),
				(double) viewBox.getHeight()));
	}

	/**
	 * Each branch builds its own converter instance. The loader passes itself and the shared cache
	 * to SvgPathConverter so the converter can call back into it. Any node type not listed here
	 * gives null, and callers drop it. This covers text nodes, defs, clipPath and symbol elements.
	 * useElement is non-null only when resolveUse builds a referenced element.
	 */
	private CanvasComponentModel createShape(Node node, AffineTransform transform, SVGOMFilterElement svgFilter,
			SVGOMUseElement useElement) {
		Object shape = null;
		if (node instanceof SVGOMRectElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMPathElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMCircleElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMEllipseElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMPolygonElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMPolylineElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMLineElement) {
			shape = (new SvgPathConverter()).buildShape((SVGOMElement) node, transform, svgFilter, this.pathCache,
					this.bridgeContext, this, useElement);
		} else if (node instanceof SVGOMTextElement) {
			SvgTextLayouter textLayouter = new SvgTextLayouter();
			shape = textLayouter.layoutText((SVGOMTextElement) node, transform, svgFilter, this.bridgeContext);
		} else if (node instanceof SVGOMGElement) {
			shape = this.convertGroup((SVGOMGElement) node, transform, svgFilter);
		} else if (node instanceof SVGOMUseElement) {
			shape = this.resolveUse((SVGOMUseElement) node, transform, svgFilter);
		} else if (node instanceof SVGOMImageElement) {
			SvgImageConverter imageConverter = new SvgImageConverter();
			shape = imageConverter.convert((SVGOMImageElement) node, transform, svgFilter, this.bridgeContext);
		}

		return (CanvasComponentModel) shape;
	}

	/**
	 * Nested svg elements are flattened into the same list with the same transform and filter. A
	 * shape that is NamedComponent must also be a ModelElement, or the name assignment throws
	 * ClassCastException.
	 */
	private List<CanvasComponentModel> convertChildren(SVGOMElement node, AffineTransform transform,
			SVGOMFilterElement svgFilter) {
		// Results keep document order, and children that convert to null are left out.
		ArrayList children = new ArrayList();
		NodeList childNodes = node.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); ++i) {
			Node curNode = childNodes.item(i);
			if (curNode instanceof SVGOMSVGElement) {
				children.addAll(this.convertChildren((SVGOMSVGElement) curNode, transform, svgFilter));
			} else {
				CanvasComponentModel newshape = this.createShape(curNode, transform, svgFilter, (SVGOMUseElement) null);
				if (newshape != null) {
					children.add(newshape);
					// The id is written through both interfaces, so the shape's two name
					// properties end up equal.
					if (curNode instanceof SVGOMElement && newshape instanceof NamedComponent
							&& ((SVGOMElement) curNode).getId() != null
							&& !((SVGOMElement) curNode).getId().isEmpty()) {
						((NamedComponent) newshape).setName(((SVGOMElement) curNode).getId());
						((ModelElement) newshape).setName(((SVGOMElement) curNode).getId());
					}
				}
			}
		}

		return children;
	}

	/**
	 * Builds one mask-flagged PathModel from a clipPath or mask element, using the identity
	 * transform; resolveClipValue places it later. An element without an id, or with children that
	 * are not all path shapes, gives null.
	 */
	public PathModel convertGraphic(SVGGraphicsElement node) {
		SVGOMFilterElement filter = null;
		String clipId = ((SVGOMElement) node).getId();
		if (clipId != null && !clipId.isEmpty()) {
			PathModel newShape = null;
			// The clip's children are converted like ordinary content. A g inside the clip becomes
			// a GroupContainer, so the allMatch check fails and the result is null.
			List children = this.convertChildren((SVGOMElement) node, new AffineTransform(),
					filter);
			if (children.size() > 1 && children.stream().allMatch(x -> {
				return x instanceof PathModel;
			})) {
				// With two or more path shapes, all are combined in order; a null result from
				// any combine makes the whole result null.
				PathModel firstShape = (PathModel) children.get(0);
				PathModel secondShape = (PathModel) children.get(1);
				// The shapes are united left to right. Example: three paths A, B and C give
				// unite(unite(A, B), C).
				PathModel compositeShape = PathFinderUtils.unite(firstShape, secondShape);
				for (int i = 2; compositeShape != null && i < children.size(); ++i) {
					compositeShape = PathFinderUtils.unite(compositeShape, (PathModel) children.get(i));
				}
				if (compositeShape != null) {
					compositeShape.setName(clipId);
					newShape = compositeShape;
				}
			} else if (children.size() == 1 && children.get(0) instanceof PathModel) {
				((PathModel) children.get(0)).setName(clipId);
				newShape = (PathModel) children.get(0);
			}

			if (newShape != null) {
				newShape.setAttached2(true);
			}

			return newShape;
		} else {
			return null;
		}
	}

	private CanvasComponentModel resolveUse(SVGOMUseElement node, AffineTransform parentTransform,
			SVGOMFilterElement svgFilter) {
		// The href is used as the cache key exactly as written, for example "#icon". A null or
		// empty href gives null.
		String href = node.getHref().getBaseVal();
		CanvasComponentModel result = null;
		if (href != null && !href.isEmpty()) {
			NamedComponent shape = this.namedShapes.get(href);
			if (shape != null && shape instanceof CanvasComponentModel) {
				// The cached model is never handed out itself. Every use receives a copy, and then
				// the use element's position and transform are applied to that copy.
				result = (CanvasComponentModel) ((ActionComponent) shape).copy(null);
				this.applyUseTransform(node, result, parentTransform);
				return result;
			} else {
				try {
					// Resolution goes through the bridge context set up by parseDocument. A
					// BridgeException from a bad reference is swallowed, and the use gives null.
					Element referencedElement = this.bridgeContext.getReferencedElement(node, href);
					if (referencedElement != null) {
						if (referencedElement instanceof SVGOMSymbolElement) {
							SVGOMSymbolElement referencedShape = (SVGOMSymbolElement) referencedElement;
							shape = this.convertSymbol(referencedShape);
							if (shape instanceof CanvasComponentModel) {
								result = (CanvasComponentModel) shape;
							}
						} else {
							// A referenced non-symbol element is built with the identity
							// transform. The use's placement and the parent transform are applied
							// afterwards by applyUseTransform.
							result = this.createShape((Node) referencedElement, new AffineTransform(), svgFilter,
									node);
						}

						if (result != null) {
							// In the symbol branch, shape holds the converted symbol, so the
							// original is stored and only its copy is placed.
							this.namedShapes.put(href, shape);
							result = (CanvasComponentModel) ((ActionComponent) result).copy(null);
						}
					}

					if (result != null) {
						this.applyUseTransform(node, result, parentTransform);
					}
				} catch (BridgeException ignored) {
					;
				}

				return result;
			}
		} else {
			return result;
		}
	}

	/**
	 * Only a computed value with primitive type CSS_URI is resolved as a reference. Any other value, a
	 * non-filter target or a failed lookup gives null.
	 */
	private SVGOMFilterElement findFilter(SVGOMElement shapeElement) {
		SVGOMFilterElement svgFilter = null;
		// A computed value of primitive type CSS_URI comes from a url(...) filter reference. The
		// string value is the reference handed to the bridge context.
		Value filterStyle = CSSUtilities.getComputedStyle(shapeElement, SVGCSSEngine.FILTER_INDEX);
		short filterType = filterStyle.getPrimitiveType();
		if (filterType == CSSPrimitiveValue.CSS_URI) {
			try {
				Element referenced = this.bridgeContext.getReferencedElement(shapeElement,
						filterStyle.getStringValue());
				if (referenced instanceof SVGOMFilterElement) {
					svgFilter = (SVGOMFilterElement) referenced;
				}
			} catch (BridgeException ignored) {
				;
			}
		}

		return svgFilter;
	}

	/**
	 * Walks the copied model and applies the use offset to each leaf. Paths go to SvgPathConverter
	 * and text to SvgTextLayouter. Any other leaf type is left untouched.
	 */
	private void applyUseTransform(SVGOMUseElement node, CanvasComponentModel element, AffineTransform parentTransform) {
		if (element instanceof GroupContainer) {
			GroupContainer group = (GroupContainer) element;
			// In a composite group, only its RichTextModel children are offset, all in one call.
			// Its other children are not touched, and a composite group without text returns at
			// once.
			if (group.isComposite()) {
				List labels = new ArrayList();
				Iterator shape = group.getChildren().iterator();

				while (shape.hasNext()) {
					CanvasComponentModel notLabel = (CanvasComponentModel) shape.next();
					if (notLabel instanceof RichTextModel) {
						labels.add((RichTextModel) notLabel);
					}
				}

				if (labels.isEmpty()) {
					return;
				}

				(new SvgTextLayouter()).applyUseOffset(node, labels, parentTransform);
			} else {
				Iterator children = group.getChildren().iterator();

				while (children.hasNext()) {
					this.applyUseTransform(node, (CanvasComponentModel) children.next(), parentTransform);
				}
			}
		} else if (element instanceof PathModel) {
			(new SvgPathConverter()).applyUseTransform(node, (PathModel) element, parentTransform);
		} else if (element instanceof RichTextModel) {
			(new SvgTextLayouter()).applyUseOffset(node, Arrays.asList((RichTextModel) element), parentTransform);
		}
	}

	/**
	 * Needs a non-empty id, otherwise null. Several children are wrapped in a new group carrying
	 * the id, and a single NamedComponent child carries the id itself. No children gives null.
	 */
	private NamedComponent convertSymbol(SVGOMSymbolElement node) {
		String id = node.getId();
		if (id == null || id.isEmpty()) {
			return null;
		}

		Object symbol = null;
		// Symbol content is converted without any inherited transform or filter. The result is a
		// template that resolveUse copies and places for each use.
		List children = this.convertChildren(node, new AffineTransform(), (SVGOMFilterElement) null);
		if (children.size() > 1) {
			// The wrapper group carries the symbol id even when none of its children are named.
			GroupContainer group = new GroupContainer(null);
			Iterator childIterator = children.iterator();

			while (childIterator.hasNext()) {
				CanvasComponentModel child = (CanvasComponentModel) childIterator.next();
				group.addChild((ActionComponent) child);
				((ActionComponent) child).setParent(group);
			}

			group.setName(id);
			symbol = group;
		} else if (children.size() == 1 && children.get(0) instanceof NamedComponent) {
			((NamedComponent) children.get(0)).setName(id);
			symbol = (NamedComponent) children.get(0);
		}

		return (NamedComponent) symbol;
	}

	private GroupContainer convertGroup(SVGOMGElement node, AffineTransform transform, SVGOMFilterElement svgFilter) {
		// getCopy keeps the caller's transform unchanged for sibling elements. The group's
		// transform list is concatenated item by item in list order. Example: for translate(10,0)
		// scale(2), a point (1,1) is scaled to (2,2) and then moved to (12,2), before the parent
		// transform applies.
		AffineTransform localTransform = transform.getCopy();
		SVGTransformList transforms = node.getTransform().getBaseVal();

		for (int i = 0; i < transforms.getNumberOfItems(); ++i) {
			SVGMatrix matrix = transforms.getItem(i).getMatrix();
			AffineTransform fxMatrix = new AffineTransform((double) matrix.getA(), (double) matrix.getB(),
					(double) matrix.getC(), (double) matrix.getD(), (double) matrix.getE(),
					(double) matrix.getF());
			localTransform = localTransform.concatenate(fxMatrix);
		}

		SVGOMFilterElement groupFilter = this.findFilter(node);
		// The group's own filter overrides the inherited one. Without its own filter, the
		// inherited filter passes down to all descendants.
		groupFilter = groupFilter != null ? groupFilter : svgFilter;
		List children = this.convertChildren((SVGOMElement) node, localTransform, groupFilter);
		// A group that yields no children gives null. Any clip on that group is then never
		// resolved.
		if (!children.isEmpty()) {
			GroupContainer group = new GroupContainer(null);
			Iterator childIterator = children.iterator();

			while (childIterator.hasNext()) {
				CanvasComponentModel typedChild = (CanvasComponentModel) childIterator.next();
				group.addChild((ActionComponent) typedChild);
				((ActionComponent) typedChild).setParent(group);
			}

			// The parent transform is passed rather than localTransform because resolveClipValue
			// adds the group's own transform list itself.
			ActionComponent clip = this.resolveClip(node, this.bridgeContext, this.pathCache, transform);
			if (clip != null && clip instanceof CanvasComponentModel) {
				// the group is wrapped in a clipping model holding the clip shape and the content
				ClippingMask clipModel = new ClippingMask(null);
				((ViewBackedComponent) clip).setAttached2(true);
				clip.setParent(clipModel);
				clipModel.setEndPoint((ViewBackedComponent) clip);
				// With a single child, that child is clipped directly and the new group is
				// discarded. With more children, the whole group becomes the clipped content.
				if (group.getChildren().size() == 1) {
					CanvasComponentModel onlyChild = (CanvasComponentModel) group.getChildren().get(0);
					clipModel.setStartPoint((ClippableComponent) onlyChild);
					((ActionComponent) onlyChild).setParent(clipModel);
				} else {
					clipModel.setStartPoint((ClippableComponent) group);
					group.setParent((ComponentContainer) clipModel);
				}

				return clipModel;
			}

			return group;
		}

		return null;
	}

	/**
	 * The copy is extended by the element's transform list in list order. An element that is not
	 * SVGTransformable gets back an unchanged copy of the given transform.
	 */
	public static AffineTransform accumulateTransform(SVGOMElement curNode, AffineTransform transform) {
		AffineTransform localTransform = transform.getCopy();
		if (curNode instanceof SVGTransformable) {
			SVGTransformable svgTransformable = (SVGTransformable) curNode;
			SVGTransformList baseVal = svgTransformable.getTransform().getBaseVal();

			for (int i = 0; i < baseVal.getNumberOfItems(); ++i) {
				SVGMatrix matrix = baseVal.getItem(i).getMatrix();
				AffineTransform fxMatrix = new AffineTransform((double) matrix.getA(), (double) matrix.getB(),
						(double) matrix.getC(), (double) matrix.getD(), (double) matrix.getE(),
						(double) matrix.getF());
				localTransform = localTransform.concatenate(fxMatrix);
			}
		}

		return localTransform;
	}

	private ActionComponent resolveClipValue(Value clipStyle, SVGOMElement curNode, BridgeContext context,
			HashMap<String, PathModel> cache, AffineTransform transform) {
		String clipId = clipStyle.getStringValue();
		Object clip = null;
		// A key that is present but maps to null counts as a miss, so the reference is converted
		// again.
		if (cache.containsKey(clipId) && cache.get(clipId) != null) {
			clip = cache.get(clipId).copy((ComponentContainer) null);
		} else {
			try {
				Element referenced = context.getReferencedElement(curNode, clipId);
				// Only clipPath and mask targets are converted. Any other target, or a failed
				// lookup, leaves clip null, and the method returns null.
				if (referenced != null
						&& (referenced instanceof SVGOMClipPathElement || referenced instanceof SVGOMMaskElement)) {
					clip = this.convertGraphic((SVGGraphicsElement) referenced);
				}

				if (clip != null) {
					// The untransformed original goes into the cache, and only a copy is placed
					// for this element. That lets the same clip serve elements with different
					// transforms.
					cache.put(clipId, (PathModel) clip);
					clip = ((PathModel) clip).copy((ComponentContainer) null);
				}
			} catch (BridgeException ignored) {
				;
			}
		}

		if (clip != null && clip instanceof PathModel) {
			PathModel mask = (PathModel) clip;
			// The element's own transform is added to the passed transform, and all sub paths are
			// mapped into that space.
			AffineTransform globalTransform = accumulateTransform(curNode, transform);
			List pathList = mask.getSubPaths();
			pathList = PathUtils.transformPaths(pathList,
					Geometry2FX.toFXAffine(globalTransform));
			// The clip's position is set to the top-left of the transformed sub paths. Example:
			// sub paths spanning x 5..15 and y 8..20 give position (5, 8).
			Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(pathList);
			mask.setPosition(bounds.x, bounds.y);
			mask.setSubPaths(pathList);
		}

		return (ActionComponent) clip;
	}

	/**
	 * clip-path takes precedence; mask is checked only when clip-path is not of primitive type CSS_URI.
	 */
	public ActionComponent resolveClip(SVGOMElement curNode, BridgeContext context,
			HashMap<String, PathModel> cache, AffineTransform transform) {
		// Both properties are read before either is checked. When neither value is a CSS_URI, as
		// with none, the result is null.
		Value clipPathStyle = CSSUtilities.getComputedStyle(curNode, SVGCSSEngine.CLIP_PATH_INDEX);
		short clipPathType = clipPathStyle.getPrimitiveType();
		Value maskStyle = CSSUtilities.getComputedStyle(curNode, SVGCSSEngine.MASK_INDEX);
		short maskType = maskStyle.getPrimitiveType();
		if (clipPathType == CSSPrimitiveValue.CSS_URI) {
			return this.resolveClipValue(clipPathStyle, curNode, context, cache, transform);
		} else {
			return maskType == CSSPrimitiveValue.CSS_URI
					? this.resolveClipValue(maskStyle, curNode, context, cache, transform)
					: null;
		}
	}

	private boolean accepts(Element element) {
		return true;
	}

	// groups left with a single element are replaced by it, empty groups are removed
	private void resolveGroups(List<CanvasComponentModel> allElems, ComponentContainer container) {
		Iterator elemIterator = allElems.iterator();

		while (elemIterator.hasNext()) {
			CanvasComponentModel elem = (CanvasComponentModel) elemIterator.next();
			if (elem instanceof GroupContainer) {
				GroupContainer group = (GroupContainer) elem;
				// The loop iterates over a copy because replaceChild and removeChild change the
				// container's list.
				List groupElems = new ArrayList(group.getChildren());
				this.resolveGroups(groupElems, group);
				if (group.getChildren().size() == 1) {
					CanvasComponentModel newItem = (CanvasComponentModel) group.getChildren().get(0);
					container.replaceChild((ActionComponent) elem, (ActionComponent) newItem);
					((ActionComponent) newItem).setParent(container);
				} else if (group.getChildren().size() == 0) {
					container.removeChild(group);
				}
			} else if (elem instanceof ComponentContainer) {
				this.resolveGroups(new ArrayList(((ComponentContainer) elem).getChildren()), (ComponentContainer) elem);
			}
		}
	}

	/**
	 * Any exception is printed and swallowed. A parse failure gives null. A failure after parsing
	 * returns the document, but bridgeContext may not have been set by this call.
	 */
	private Document parseDocument(String uri) {
		Document document = null;

		try {
			String parserClassName = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory f = new SvgVersionDocumentFactory(parserClassName);
			// The file path is turned into a file URI because the factory loads documents by URI.
			document = f.createSVGDocument((new File(uri)).toURI().toString());
			document.getDocumentElement().normalize();
			SVGOMDocument doc = (SVGOMDocument) document;
			// The PNG transcoder is used only to supply a UserAgent for the bridge context.
			PNGTranscoder transcoder = new PNGTranscoder();
			SvgLoader.ContextCallbacks bridgeContext;
			// SVG 1.2 documents need the SVG 1.2 bridge context. All other documents use the plain
			// one.
			if (doc.isSVG12()) {
				bridgeContext = new SvgLoader.Svg12Context(transcoder.getUserAgent());
			} else {
				bridgeContext = new SvgLoader.SvgContext(transcoder.getUserAgent());
			}

			bridgeContext.setDocument(doc);
			bridgeContext.initializeDocument(doc);
			// The context is stored before prepareFilters and the build, so every later lookup in
			// this instance uses this document's context.
			this.bridgeContext = (BridgeContext) bridgeContext;
			this.prepareFilters(doc);
			GVTBuilder builder = new GVTBuilder();
			// The built graphics tree is not kept. The call is made for its effect on the bridge
			// context and document, which the later conversions query.
			builder.build((BridgeContext) bridgeContext, document);
		} catch (Exception ex) {
			System.out.println(ex);
		}

		return document;
	}

	/**
	 * The document is edited before the graphics tree is built. Every filter is forced to sRGB
	 * interpolation, replacing any value already set.
	 */
	private void prepareFilters(SVGOMDocument doc) {
		NodeList filters = doc.getElementsByTagName("filter");

		for (int i = 0; i < filters.getLength(); ++i) {
			Element filter = (Element) filters.item(i);
			filter.setAttribute("color-interpolation-filters", "sRGB");
		}

		NodeList feComposites = doc.getElementsByTagName("feComposite");

		for (int i = 0; i < feComposites.getLength(); ++i) {
			Element feComposite = (Element) feComposites.item(i);
			// DOM getAttribute returns an empty string when in2 is absent, so only a missing or
			// empty in2 is replaced with SourceGraphic.
			if ("".equals(feComposite.getAttribute("in2"))) {
				feComposite.setAttribute("in2", "SourceGraphic");
			}
		}
	}

	/**
	 * Both context subclasses implement this interface so parseDocument can call setDocument and
	 * initializeDocument through one type, whichever class was chosen.
	 */
	private interface ContextCallbacks {
		void setDocument(SVGOMDocument document);

		void initializeDocument(SVGOMDocument document);
	}

	/**
	 * Forwards both calls unchanged to the SVG 1.2 bridge context.
	 */
	private class Svg12Context extends SVG12BridgeContext implements SvgLoader.ContextCallbacks {
		public Svg12Context(UserAgent userAgent) {
			super(userAgent);
		}

		@Override
		public void setDocument(SVGOMDocument doc) {
			super.setDocument(doc);
		}

		@Override
		public void initializeDocument(SVGOMDocument doc) {
			super.initializeDocument(doc);
		}
	}

	/**
	 * Forwards both calls unchanged to the plain Batik bridge context.
	 */
	private class SvgContext extends BridgeContext implements SvgLoader.ContextCallbacks {
		public SvgContext(UserAgent userAgent) {
			super(userAgent);
		}

		@Override
		public void setDocument(SVGOMDocument doc) {
			super.setDocument(doc);
		}

		@Override
		public void initializeDocument(SVGOMDocument doc) {
			super.initializeDocument(doc);
		}
	}
}
