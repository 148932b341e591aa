/*
 * Converts ellipse components to and from JDOM elements named "ellipse" for project files.
 * toElement writes the object and field binding attributes, the id, the escaped text, the style,
 * the rich-text ranges and, when present, position info. fromElement rebuilds an EllipseModel from
 * the same children and registers it in the ProjectState under its id. It then adjusts auto-fit
 * and sizing according to the project's settings version before re-binding a business-object
 * field. Two further methods read and write the older TranslatorsUtilities form, which carries
 * only the id and the look-and-feel.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectDefaults;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class EllipseTranslator implements ComponentRefTranslator<EllipseModel>,
        ObjectFieldAttributeWriter {

    protected static EllipseTranslator instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static EllipseTranslator getInstance() {
        if (instance == null) {
            instance = new EllipseTranslator();
        }

        return instance;
    }

    /**
     * minorExceptions is handed on to every helper, and a SiteXmlSchemaException from any of them
     * leaves this method through wrapException.
     */
    @Override
    public Element toElement(EllipseModel component, List<Exception> minorExceptions,
                         ProjectState state) throws SiteXmlSchemaException {
        Element element = new Element("ellipse");
        try {
            // Object and field attributes are written first.
            writeObjectFieldAttributes(component, element,
                    minorExceptions, state);

            DocumentWriter.writeId(component, element, minorExceptions, state);

            // The text is XML-escaped here, and fromElement unescapes it again before building the
            // rich-text ranges from it.
            DocumentWriter.addTextElement("text", element, () -> XMLUtils.escapeXml(component.getText()), "", minorExceptions);

            element.addContent(LookAndFeelStyleTranslator.getInstance()
                    .toElement(component.getStyle(), minorExceptions, state));

            element.addContent(TextRangeTranslator.getInstance()
                    .toRichTextElement(component, minorExceptions, state));

            // Position info is written only when getProperties2 is non-null, so an ellipse without
            // it gets no such child.
            if (component.getProperties2() != null) {
                element.addContent(LineInfoTranslator.getInstance().toPositionInfo(component, minorExceptions, state));
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        return element;
    }

    @Override
    public EllipseModel fromElement(Element element, Object context, ProjectState state)
            throws SiteXmlSchemaException {
        // The context must be the ComponentContainer that will own the ellipse, because any other
        // type fails this cast.
        EllipseModel ellipse = new EllipseModel((ComponentContainer) context);
        BusinessObject object = null;
        ObjectAttribute attribute = null;
        // hasAttribute starts true so that a field with no type check to run is still passed to
        // setField; only an incompatible type clears it.
        boolean hasAttribute = true;

        // A missing child reads as null, and the binding block below treats that as no object or
        // no field.
        String objectName = element.getChildText("object");
        String objectUuid = element.getChildText("objectID");
        String attributeName = element.getChildText("field");
        String attributeUuid = element.getChildText("fieldID");

        ellipse.setUuid(element.getAttributeValue("id"));

        ellipse.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(
                element.getChild("style"), ellipse, state));

        // The ellipse is registered under its id as soon as its style is set, before its ranges
        // and field are filled in.
        state.putElement(element.getAttributeValue("id"), ellipse);

        // Position settings of projects older than AUTO_SIZE_VERSION start auto-sized; newer projects keep the stored style.
        if (state.getSettings().compareTo(EVCProjectModel.AUTO_SIZE_VERSION) < 0) {
            ellipse.getStyle().getDimensionStyle().setAutoFit(true);
        }

        // Ranges are rebuilt from the range list together with the unescaped text, and an empty
        // result leaves the ellipse's own ranges untouched.
        List rta = TextRangeTranslator.getInstance()
                .fromElementWithText(element.getChild("rich-text-range-list"),
                        ellipse, state,
                        XMLUtils.unescapeXml(element.getChildText("text")));
        try {

            if (!rta.isEmpty()) {
                ellipse.setRanges(rta);
            }

            // For settings at or below 6.6.0, a stored auto-fit attribute can override the flag
            // set above, so the conversion below sees the file's value.
            applyAutoFitAccordingToProjectState(element, ellipse, state);

            // Older projects are converted here: when getApiAutoFit is true, the current dimension
            // value becomes the cached size and the scale is reset to 1.0, and in every case the
            // ellipse is marked auto-sized and auto-fit is turned off. For example, a project
            // older than AUTO_SIZE_VERSION with no auto-fit attribute ends with autoSized true and
            // autoFit false.
            if(state.getSettings().compareTo(EVCProjectModel.AUTO_SIZE_VERSION) < 0) {
                if(ellipse.getApiAutoFit()) {
                    ellipse.setCachedSize(ellipse.getStyle().getDimensionStyle().getValue());
                    ellipse.getStyle().getDimensionStyle().setScale(1.0);
                }
                ellipse.setAutoSized(true);
                ellipse.getStyle().getDimensionStyle().setAutoFit(false);
            }


            // A field is bound only when the field name is present and the object name is
            // non-empty; otherwise the ellipse keeps no field.
            if (attributeName != null && objectName != null && objectName.length() > 0) {
                if (objectName != null) {
                    // An object id, when present, is used for the lookup in preference to the
                    // name.
                    if (objectUuid != null) {
                        object = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectUuid);
                    } else if (objectName != null)
                        object = state.getModel().getBusinessObjectManager().getByName(objectName);

                    // When the state is a ProjectDefaults, an object it finds by id replaces the
                    // model's result, and a miss keeps that result.
                    if (state instanceof ProjectDefaults) {
                        BusinessObject bo = ((ProjectDefaults) state).findByUuid(objectUuid);

                        if (bo != null) {
                            object = bo;
                        }
                    }
                }

                if (object != null) {
                    // The field is looked up by id when one is given and by name otherwise.
                    if (attributeUuid != null) {
                        attribute = object.getFieldByUuid(attributeUuid);
                    } else if (attributeName != null) {
                        attribute = object.getFieldByName(attributeName);
                    }
                }

                // If no field is found, hasAttribute stays true, so setField receives null. If a
                // field is found but DataMasterUtils reports its type incompatible with the
                // ellipse's attribute type, setField is not called at all.
                if (attribute != null) {
                    hasAttribute = DataMasterUtils.areTypesCompatible(attribute.getType(), ellipse.getAttributeType());
                }

                if (hasAttribute) {
                    ellipse.setField(attribute);
                }
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        return ellipse;
    }

    /**
     * Runs only for settings at or below 6.6.0. An auto-fit attribute, when present, is parsed
     * with Boolean.parseBoolean, so "TRUE" gives true and any other text gives false. A locked
     * dimension style sets the lock type to BOTHSIZES, while later versions keep the style exactly
     * as loaded.
     */
    private void applyAutoFitAccordingToProjectState(Element imageElement, EllipseModel ellipse, ProjectState state) throws SiteXmlSchemaException {
        if (state.getSettings().compareTo(new ProjectVersion(6,6,0)) <= 0) {
            try {
                if (imageElement.getAttributeValue("auto-fit") != null) {
                    ellipse.getStyle().getDimensionStyle().setAutoFit(Boolean.parseBoolean(imageElement.getAttributeValue("auto-fit")));
                }
                if(ellipse.getStyle().getDimensionStyle().isLocked()) {
                    ellipse.setLockType(LockType.BOTHSIZES);
                }
            } catch (SiteXmlSchemaException e) {
                throw wrapException(e);
            }
        }
    }

    @Override
    public List<EllipseModel> fromElementList(Element element, Object context,
                                              ProjectState state) {
        return null;
    }

    private static SiteXmlSchemaException wrapException(SiteXmlSchemaException e) {
        return e;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       IItemTranslator writes and reads a classic ellipse through these. */

    public Element getElementObject(Ellipse element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Writes the older form, which has only the id attribute and the look-and-feel child.
        Element ellipseElem = new Element("ellipse");
        ellipseElem.setAttribute("id", element.getUuid());
        ellipseElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return ellipseElem;
    }

    public Ellipse loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The parent object must be an AbstractItemGroup, and the ellipse is registered with the
        // utilities under its id after its look-and-feel is read.
        Ellipse ellipse = new Ellipse((AbstractItemGroup) parentObject);
        ellipse.setUuid(parent.getAttributeValue("id"));
        ellipse.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), ellipse, utils));
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), ellipse);
        return ellipse;
    }
}
