/*
 * Writes an ImageComponent as an "image" element and reads it back. toElement adds the id, the
 * object and field binding, the image file with its original name, the library ref, the override
 * flag and SVG bounds, then style, an optional viewport and crop size, and the flip flags.
 * fromElement reads the same children, builds the component through the overridable createBean,
 * resolves the business-object field and registers the result in ProjectState. Some write failures
 * are collected in documentWriteErrors. Others are rethrown as SiteXmlSchemaException through
 * toSiteException, and @SneakyThrows lets checked exceptions pass undeclared.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectDefaults;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.general.LibraryAttributeWriter;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom2.Element;

public class ImageTranslator implements ComponentRefTranslator<ImageComponent>, ObjectFieldAttributeWriter, LibraryAttributeWriter {

	protected static ImageTranslator instance = null;

	public static ImageTranslator getInstance() {
		if (instance == null) {
			instance = new ImageTranslator();
		}
		return instance;
	}

	/**
	 * Translates a canvasImage component into xml Element
	 * 
	 * @param component
	 *            object to translate
	 * @return Element representing canvasImage
	 * @throws SiteXmlSchemaException
	 */
	@Override
	@SneakyThrows
	public Element toElement(ImageComponent component, List<Exception> documentWriteErrors, ProjectState solvedReferences) throws SiteXmlSchemaException {
		Element elem = new Element("image");
		// A freshly generated uuid is passed as the fallback value, so one is computed on every
		// call even when the component already has a uuid.
		DocumentWriter.setAttribute("id", elem, () -> component.getUuid(), ModelElement.generateUuid(), documentWriteErrors);
		// fromElement reads this binding back from the object, objectID, field and fieldID
		// children.
		writeObjectFieldAttributes(component, elem, documentWriteErrors, solvedReferences);

		// All file-related children are written only when a file is set. On reading, they are read
		// only when image-name is present.
		if (component.getImageFile() != null) {
			elem.addContent(EvcImageTranslator2.getInstance().toXmlNamed(component.getImageFile(), "image-name", documentWriteErrors, solvedReferences));
			DocumentWriter.addTextElement("original-name", elem, () -> component.getImageFile().getName(), "", documentWriteErrors);
			Property imageRef = component.getImageRef();
			// The ref element is added only when the property holds a reference. An exception here
			// is recorded, the ref is skipped, and writing goes on.
			if (imageRef.hasRef()) {
				Element refElem = new Element("ref");
				try {
					refElem.setText(component.getImageRef().getReference());
					writeLibraryAttributes(refElem, imageRef);
					elem.addContent(refElem);
				} catch (Exception e) {
					documentWriteErrors.add(e);
				}
			}
			try {
				// The override element is written only when the flag is true. On reading, an
				// absent override element leaves the reference's flag untouched.
				if (imageRef.isOverride()) {
					DocumentWriter.addTextElement("override", elem, () -> "true", "false", documentWriteErrors);
				}
			} catch (Exception e) {
				throw toSiteException(e);
			}
			if (component.getImageFile() instanceof SvgImageFile) {
				try {
					// PositionTranslator gets a temporary error list that is separate from
					// documentWriteErrors. Only exceptions it throws are recorded, each preceded
					// by a message naming the component label.
					if (((SvgImageFile) component.getImageFile()).getBounds() != null) {
						elem.addContent(PositionTranslator.getInstance().toElement(((SvgImageFile) component.getImageFile()).getBounds(), new ArrayList<Exception>(), solvedReferences));
					}
				} catch (Exception e) {
					documentWriteErrors.add(new Exception(component.getLabel() + " svg position bean crash"));
					documentWriteErrors.add(e);
				}
			}

		}
		elem.addContent(LookAndFeelStyleTranslator.getInstance().toElement(component.getStyle(), documentWriteErrors, solvedReferences));

		// The viewport and crop size are written only for viewport-enabled components. If viewport
		// is null, no image-viewport element is written, so reading it back leaves the viewport
		// disabled.
		if (component.isViewportEnabled()) {
			Element imageViewportEl = new Element("image-viewport");
			Bounds viewport = component.getImageViewport();
			try {
				if (viewport != null) {
					// fromElement expects left, top, width and height attributes on this element.
					DocumentWriter.writeBounds(viewport, null, imageViewportEl, documentWriteErrors);
					elem.addContent(imageViewportEl);
				}
			} catch (Exception e) {
				throw toSiteException(e);
			}
			Size size = component.getSvgCropSize();
			if (size != null) {
				Element svgCropEl = new Element("svgCropSize");
				// fromElement reads width and height attributes from svgCropSize.
				DocumentWriter.writeSize(size, null, svgCropEl, documentWriteErrors);
				elem.addContent(svgCropEl);
			}
		}

		// The flip element is always written. The pair's first value is horizontal and its second
		// is vertical.
		Element imageFlipEl = new Element("image-flip");
		DocumentWriter.setAttribute("horizontal", imageFlipEl, () -> Boolean.toString(component.getImageFlip().first), "false", documentWriteErrors);
		DocumentWriter.setAttribute("vertical", imageFlipEl, () -> Boolean.toString(component.getImageFlip().second), "false", documentWriteErrors);
		elem.addContent(imageFlipEl);

		return elem;
	}

	/**
	 * Overridable factory, so a subclass can build a subtype of ImageComponent.
	 */
	protected ImageComponent createBean(ComponentContainer container) {
		return new ImageComponent(container);
	}

	@Override
	@SneakyThrows
	public ImageComponent fromElement(Element elem, Object parent, ProjectState solvedReferences) throws SiteXmlSchemaException {
		String id = elem.getAttributeValue("id");
		String objectName = elem.getChildText("object");
		String objectId = elem.getChildText("objectID");
		String fieldName = elem.getChildText("field");
		String fieldId = elem.getChildText("fieldID");
		boolean convertToPath = false;
		try {
			// An absent attribute gives false. Boolean.parseBoolean is true only for "true" in any
			// case, so a value such as "yes" also gives false.
			convertToPath = elem.getAttributeValue("convertToPath") != null ? Boolean.parseBoolean(elem.getAttributeValue("convertToPath")) : false;
		} catch (SiteXmlSchemaException dfe) {
			throw toSiteException(dfe);
		}
		Element imageName = elem.getChild("image-name");
		Element originalName = elem.getChild("original-name");

		ImageComponent view = createBean((ComponentContainer) parent);
		view.setUuid(id);

		if (imageName != null) {
			// The image file is read with a null parent and is attached to the view only after all
			// other children are processed.
			ImageFile imageFile = EvcImageTranslator2.getInstance().fromElement(imageName, (Object) null, solvedReferences);
			try {
				// ActionRegistry.add is called only for an SVG file whose element has
				// convertToPath set to true.
				if (imageFile instanceof SvgImageFile && convertToPath) {
					ActionRegistry.add(view);
				}
				if (originalName != null) {
					// original-name replaces whatever name the image-name translator assigned.
					imageFile.setName(originalName.getText());
				}
				Element elemRef = elem.getChild("ref");
				if (elemRef != null) {
					// The library name and id are XML-unescaped. putStyle then records the
					// reference property together with its owning view in solvedReferences.
					view.getImageRef().setReference(elemRef.getText());
					if (elemRef.getAttributeValue("library") != null) {
						view.getImageRef().setLibraryName(XMLUtils.unescapeXml(elemRef.getAttributeValue("library")));
					}
					if (elemRef.getAttributeValue("libraryID") != null) {
						view.getImageRef().setLibraryId(XMLUtils.unescapeXml(elemRef.getAttributeValue("libraryID")));
					}
					solvedReferences.putStyle(view.getImageRef(), view);
				}
				Element override = elem.getChild("override");
				if (override != null) {
					view.getImageRef().setOverride(Boolean.parseBoolean(override.getText()));
				}
				Element viewport = elem.getChild("image-viewport");
				if (viewport != null) {
					view.setViewportEnabled(true);
					Bounds bounds = new Bounds();
					// A missing attribute makes Double.parseDouble throw NullPointerException, and
					// bad text throws NumberFormatException. Neither is caught by the
					// SiteXmlSchemaException handler below, so both propagate.
					bounds.x = Double.parseDouble(viewport.getAttributeValue("left"));
					bounds.y = Double.parseDouble(viewport.getAttributeValue("top"));
					bounds.width = Double.parseDouble(viewport.getAttributeValue("width"));
					bounds.height = Double.parseDouble(viewport.getAttributeValue("height"));
					view.setImageViewport(bounds);
				}
				Element svgCropSize = elem.getChild("svgCropSize");
				if (svgCropSize != null) {
					Size size = new Size();
					size.width = Double.parseDouble(svgCropSize.getAttributeValue("width"));
					size.height = Double.parseDouble(svgCropSize.getAttributeValue("height"));
					view.setSvgCropSize(size);
				}
				Element imageFlipEl = elem.getChild("image-flip");
				if (imageFlipEl != null) {
					// Missing flip attributes parse as false, giving a pair of (false, false).
					Pair<Boolean, Boolean> flip = new Pair<>(false, false);
					flip.first = Boolean.parseBoolean(imageFlipEl.getAttributeValue("horizontal"));
					flip.second = Boolean.parseBoolean(imageFlipEl.getAttributeValue("vertical"));
					view.setImageFlip(flip);
				}

				// Bounds are read from the image element itself, where toElement appended the
				// position child.
				if (imageFile instanceof SvgImageFile) {
					((SvgImageFile) imageFile).setBounds(PositionTranslator.getInstance().fromElement(elem, imageFile, solvedReferences));
				}
			} catch (SiteXmlSchemaException dfe) {
				throw toSiteException(dfe);
			}
			view.setImageFile(imageFile);
		}

		try {
			// Binding is attempted only when field and a non-empty object name are both present. A
			// fieldID alone is not enough.
			if (fieldName != null && objectName != null && objectName.length() > 0) {
				BusinessObject bo = null;
				// An objectID takes precedence over the object name when looking up the business
				// object.
				if (objectId != null) {
					bo = solvedReferences.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectId);
				} else if (objectName != null) {
					bo = solvedReferences.getModel().getBusinessObjectManager().getByName(objectName);
				}
				// In ProjectDefaults, an object found by objectID replaces the one from the model
				// manager.
				if (solvedReferences instanceof ProjectDefaults) {
					BusinessObject scopeBO = ((ProjectDefaults) solvedReferences).findByUuid(objectId);
					if (scopeBO != null) {
						bo = scopeBO;
					}
				}
				ObjectAttribute field = null;
				// A fieldID takes precedence over the field name.
				if (bo != null && fieldId != null) {
					field = bo.getFieldByUuid(fieldId);
				} else if (bo != null && fieldName != null) {
					field = bo.getFieldByName(fieldName);
				}

				// If no field is found, setAttribute stays true and the view gets a null
				// attribute. A found field is set only when the view's value text is valid for the
				// field's type.
				boolean setAttribute = true;
				if (field != null) {
					setAttribute = DataMasterUtils.isValidValue(field.getType(), view.getValueText());
				}

				if (setAttribute) {
					view.setAttribute(field);
				}
			}
		} catch (SiteXmlSchemaException dfe) {
			throw toSiteException(dfe);
		}

		view.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(elem.getChild("style"), view, solvedReferences));

		view.setParent((ComponentContainer) parent);
		// Registers the view under its id so later references in the document can resolve it.
		solvedReferences.putElement(elem.getAttributeValue("id"), view);
		return view;
	}

	@Override
	public List<ImageComponent> fromElementList(Element elem, Object parent, ProjectState solvedReferences) {
		return null;
	}

	private static SiteXmlSchemaException toSiteException(Exception e) {
		// SiteXmlSchemaException instances pass through unchanged, and any other exception is
		// wrapped as its cause.
		return e instanceof SiteXmlSchemaException ? (SiteXmlSchemaException) e : new SiteXmlSchemaException(e);
	}

}
