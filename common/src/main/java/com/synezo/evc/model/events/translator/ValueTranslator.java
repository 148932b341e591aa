/*
 * Writes expression values to a JDOM Value element and reads them back; these are constants,
 * property references, variables, business-object attributes, random values and empty values.
 * toElement records the concrete kind in a type attribute, plus child elements that hold ids,
 * names or constant text. fromElement dispatches on that attribute and resolves ids against the
 * active project. It falls back to EmptyValue whenever a reference cannot be resolved or the type
 * is unknown. parseValue is a second reader for a narrower set of types; it looks references up by
 * name and reads the mutable type only as a number.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantCursorX;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantCursorY;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowHeight;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowScrollX;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowScrollY;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowWidth;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.RandomValue;
import com.synezo.evc.model.businessLogic.values.RegExpIsCreditCard;
import com.synezo.evc.model.businessLogic.values.RegExpIsMail;
import com.synezo.evc.model.businessLogic.values.RegExpIsMoney;
import com.synezo.evc.model.businessLogic.values.RegExpIsNumber;
import com.synezo.evc.model.businessLogic.values.RegExpIsPercentage;
import com.synezo.evc.model.businessLogic.values.RegExpIsPhone;
import com.synezo.evc.model.businessLogic.values.RegExpIsPostalCode;
import com.synezo.evc.model.businessLogic.values.RegExpIsURL;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.projects.modelManagers.VariableManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.evc.model.site.translator.EvcImageTranslator2;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class ValueTranslator implements ComponentRefTranslator<AbstractValue> {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    protected static ValueTranslator instance = null;

    public static ValueTranslator getInstance() {
        if (instance == null)
            instance = new ValueTranslator();
        return instance;
    }

    /**
     * True for constants whose value is stored in the document. False for the eight kinds read at
     * run time: system date and time, window width and height, the two window scroll offsets, and
     * the two cursor coordinates.
     */
    private boolean isPlainConstant(ExpressionConstant constant) {
        AbstractValue.ValueType type = constant.getValueType();

        return type != AbstractValue.ValueType.EXPRESSION_CONSTANT_SYSTEMDATE &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_SYSTEMTIME &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_WINDOW_WIDTH &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_WINDOW_HEIGHT &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_WINDOW_SCROLL_X &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_WINDOW_SCROLL_Y &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_CURSOR_X &&
                type != AbstractValue.ValueType.EXPRESSION_CONSTANT_CURSOR_Y;
    }

    @Override
    public Element toElement(AbstractValue model, List<Exception> warnings, ProjectState activeProject) throws SiteXmlSchemaException {
        // Every branch writes into this one element; a model of any subtype not listed below comes
        // back as a bare Value element with no type attribute.
        Element result = new Element("Value");

        if (model instanceof ExpressionConstant) {
            // fromElement later dispatches on the name written here, so a name it does not
            // recognise reads back as an EmptyValue.
            result.setAttribute("type", ((ExpressionConstant) model).getTypeName());

            if (!isPlainConstant((ExpressionConstant) model))   // non-plain constants only store their type, not a value
                return result;

            // xml:space="preserve" keeps leading, trailing and repeated whitespace of the
            // constant's text through XML processing that honours it.
            Element subElement = new Element("value").setAttribute(new Attribute("space", "preserve", Namespace.XML_NAMESPACE));

            // Characters that XMLUtils treats as unsupported are stripped, so the stored text can
            // differ from the model's value.
            subElement.setText(XMLUtils.removeUnsupportedChars(((ExpressionConstant) model).getValue()));

            // An image constant nests its image element inside the value child, after the text;
            // fromElement looks for an evc-image child of value.
            if (((ExpressionConstant) model).getValueType() == AbstractValue.ValueType.EXPRESSION_CONSTANT_IMAGE && ((ExpressionConstantImage) model).getImage() != null) {
                subElement.addContent(EvcImageTranslator2.getInstance().toElement(((ExpressionConstantImage) model).getImage(), warnings, activeProject));
            }
            result.addContent(subElement);
        } else if (model instanceof MutableExpressionValue) {
            // Only the owner's uuid and the property type are stored; fromElement rebuilds the
            // property by looking the owner up and asking it for a property of that type.
            result.setAttribute("type", "mutable");
            Element id = new Element("holderId");
            // holderId holds the uuid of the property's owner, not of the property itself.
            id.setText(((MutableExpressionValue) model).getProperty().getOwner().getUuid());
            result.addContent(id);

            // The context is optional and written only when set, which is why the reader treats a
            // missing contextID as no context.
            if (((MutableExpressionValue) model).getContext() != null) {
                Element contextId = new Element("contextID");
                contextId.setText(((MutableExpressionValue) model).getContext().getUuid());
                result.addContent(contextId);
            }
            // Written as the enum's string form; projects before 6.4.0 held a number here, and
            // fromElement handles both.
            result.setAttribute("mutableType", ((MutableExpressionValue) model).getProperty().getPropertyType().toString());
        } else if (model instanceof VariableExpressionValue) {
            // Both the uuid and the name are written: fromElement prefers the uuid and falls back
            // to the name only when holderId is absent.
            result.setAttribute("type", "variable");
            Element id = new Element("holderId");
            id.setText(((VariableExpressionValue) model).getVariable().getUuid());
            Element name = new Element("variableName");
            name.setText(((VariableExpressionValue) model).getVariable().getName());
            result.addContent(id);
            result.addContent(name);
        } else if (model instanceof ObjectAttributeExpressionValue) {
            result.setAttribute("type", "attribute");
            Element id = new Element("holderId");
            // For attributes holderId is the attribute's own uuid, whereas for mutable values it
            // is the owner's.
            id.setText(((ObjectAttributeExpressionValue) model).getAttribute().getUuid());
            result.addContent(id);

            Element name = new Element("attributeName");
            name.setText(((ObjectAttributeExpressionValue) model).getAttribute().getName());
            result.addContent(name);

            Element businessObject = new Element("businessObject");
            // The owning business object's name is kept so that a reader without a uuid can find
            // the attribute by object name and attribute name.
            businessObject.setText(((ObjectAttributeExpressionValue) model).getAttribute().getDataMaster().getName());
            result.addContent(businessObject);
        } else if (model instanceof RandomValue) {
            // Random and empty values carry no data beyond their type.
            result.setAttribute("type", "random");
        } else if (model instanceof EmptyValue) {
            result.setAttribute("type", "empty");
        }
        return result;
    }

    @Override
    public AbstractValue fromElement(Element inputElement, Object parent, ProjectState activeProject) throws SiteXmlSchemaException {
        // A null parent is accepted and gives values with a null node. Any parent that is not an
        // AbstractFunction yields null instead of a value.
        if (parent != null && !(parent instanceof AbstractFunction))
            return null;

        AbstractFunction node = (AbstractFunction) parent;
        // The element must carry a type attribute, as type is dereferenced at once.
        String type = inputElement.getAttributeValue("type");
        if (type.equals("dateConstant")) {
            // getChildText gives null when there is no value child, and that null is passed on to
            // the constructor.
            String date = inputElement.getChildText("value");
            return new ExpressionConstantDate(node, date);

        } else if (type.equals("imageConstant")) {
            // The value child must be present for image constants; the evc-image inside it is
            // optional, and without it the constant has a null image.
            Element value = inputElement.getChild("value");
            ImageFile image = null;
            if (value.getChild("evc-image") != null) {
                image = EvcImageTranslator2.getInstance().fromElement(value.getChild("evc-image"), parent, activeProject);
            }
            return new ExpressionConstantImage(node, image);
        } else if (type.equals("textConstant")) {
            String text = inputElement.getChildText("value");
            return new ExpressionConstantText(node, text);
        } else if (type.equals("systemDate")) {
            // The constants from here to cursorY take only the node, since their values are read
            // at run time and nothing else was stored.
            return new ExpressionConstantSystemDate(node);

        } else if (type.equals("systemTime")) {
            return new ExpressionConstantSystemTime(node);

        } else if (type.equals("windowWidth")) {
            return new ExpressionConstantWindowWidth(node);

        } else if (type.equals("windowHeight")) {
            return new ExpressionConstantWindowHeight(node);

        } else if (type.equals("windowScrollX")) {
            return new ExpressionConstantWindowScrollX(node);

        } else if (type.equals("windowScrollY")) {
            return new ExpressionConstantWindowScrollY(node);

        } else if (type.equals("cursorX")) {
            return new ExpressionConstantCursorX(node);

        } else if (type.equals("cursorY")) {
            return new ExpressionConstantCursorY(node);

        } else if (type.equals("mutable")) {
            // The owner is sought in three places in turn: project elements by id, then business
            // objects by id, and then, when the project is a UsageCounter, its findByUuid. If all
            // three fail, the value degrades to EmptyValue.
            String id = inputElement.getChildText("holderId");

            ModelElement el = activeProject.getElementById(id);

            if (el == null) {
                BusinessObject bo = activeProject.getModel().getBusiness_objects_manager().getBusinessObject(id);
                if (bo != null)
                    el = bo;
                else {
                    if (activeProject instanceof UsageCounter)
                        bo = ((UsageCounter) activeProject).findByUuid(id);
                    if (bo != null)
                        el = bo;
                    else
                        return new EmptyValue(node);
                }
            }

            String mutableType = inputElement.getAttributeValue("mutableType");

            MutablePropertyType type2;

            // older projects store the mutable type as a number
            if (activeProject.getSettings().compareTo(new ProjectVersion(6, 4, 0)) < 0) {
                // For projects before 6.4.0 the attribute holds a number: 1 selects SELECTED_VALUE
                // and any other number, such as 0 or 2, selects VALUE. Text that is not an integer
                // throws NumberFormatException.
                int mut = Integer.parseInt(mutableType);

                if (mut == 1) {
                    type2 = MutablePropertyType.SELECTED_VALUE;
                } else {
                    type2 = MutablePropertyType.VALUE;
                }
            } else {
                type2 = MutablePropertyType.getMutableType(mutableType);
            }

            // A resolved element that does not hold a property of this type also gives EmptyValue,
            // so a value from this branch never refers to a property its owner lacks.
            if (el instanceof PropertyHolder && ((PropertyHolder) el).hasProperty(type2)) {
                ExpressionProperty property = ((PropertyHolder) el).getProperty(type2);

                MutableExpressionValue result = new MutableExpressionValue(node, property);

                // The context is resolved only against project elements, not business objects, and
                // only when a contextID child exists.
                String contextID = inputElement.getChildText("contextID");
                if (contextID != null)
                    result.setContext(activeProject.getElementById(contextID));

                return result;
            } else {
                return new EmptyValue(node);
            }
        } else if (type.equals("variable")) {
            ModelVariable var = null;

            // Lookup by uuid takes priority; the variable name is used only when no holderId child
            // exists, and a failed uuid lookup does not fall back to the name.
            String id = inputElement.getChildText("holderId");
            if (id != null) {
                var = activeProject.getModel().getVariablesManager().getVariableFromId(id);
            } else {
                String name = inputElement.getChildText("variableName");
                var = activeProject.getModel().getVariablesManager().getVariable(name);
            }

            if (var == null)
                return new EmptyValue(node);

            return new VariableExpressionValue(node, var);

        } else if (type.equals("attribute")) {
            ObjectAttribute att = null;

            // With a uuid, the attribute is searched across every business object of the model,
            // where the first match wins, and then across the keys of the UsageCounter's usage
            // counts.
            String id = inputElement.getChildText("holderId");
            if (id != null) {
                List<BusinessObject> boList = activeProject.getModel().getBusiness_objects_manager().getBusinessObjectsList();
                for (BusinessObject obj : boList) {

                    ObjectAttribute objAtt = obj.getFieldByUuid(id);
                    if (objAtt != null) {
                        att = objAtt;
                        break;
                    }
                }
                if (att == null && activeProject instanceof UsageCounter) {
                    for (BusinessObject obj : ((UsageCounter) activeProject).getUsageCounts().keySet()) {
                        // The null check keeps the first attribute found; later objects in the
                        // loop are still visited but cannot replace it.
                        if (att == null) {
                            att = obj.getFieldByUuid(id);
                        }
                    }
                }
            } else {
                // Without a uuid, the attribute is found by business object name and then by
                // attribute name; an unknown object or field gives EmptyValue.
                String name = inputElement.getChildText("attributeName");
                String businessObjectName = inputElement.getChildText("businessObject");

                BusinessObject bo = activeProject.getModel().getBusiness_objects_manager().getBusinessObject(businessObjectName);
                if (bo == null)
                    return new EmptyValue(node);

                att = bo.getFieldByName(name);
            }

            if (att == null)
                return new EmptyValue(node);

            return new ObjectAttributeExpressionValue(node, att);
        } else if (type.equals("random")) {
            return new RandomValue(node);
        } else if (type.equals("isNumber")) {
            // Each validation type passes the value child's text to its constructor, or null when
            // that child is absent.
            String text = inputElement.getChildText("value");
            return new RegExpIsNumber(node, text);
        } else if (type.equals("isEmail")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsMail(node, text);
        } else if (type.equals("isPercentage")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsPercentage(node, text);
        } else if (type.equals("isMoney")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsMoney(node, text);
        } else if (type.equals("isPhone")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsPhone(node, text);
        } else if (type.equals("isPostalCode")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsPostalCode(node, text);
        } else if (type.equals("isCreditCard")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsCreditCard(node, text);
        } else if (type.equals("isUrl")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsURL(node, text);
        } else if (type.equals("empty")) {
            return new EmptyValue(node);
        }

        // A type string that matches none of the branches reads as an EmptyValue, the same as an
        // explicit empty type.
        return new EmptyValue(node);

    }

    /**
     * Reads the same Value format for a smaller set of types: image, window and cursor constants
     * are not recognised here and fall through to EmptyValue. References are resolved by name, and
     * the mutable type is always read as a number.
     */
    public AbstractValue parseValue(Element inputElement, Object parent, ProjectState activeProject) throws SiteXmlSchemaException {
        if (parent != null && !(parent instanceof AbstractFunction))
            return null;

        AbstractFunction node = (AbstractFunction) parent;
        String type = inputElement.getAttributeValue("type");
        if (type.equals("dateConstant")) {
            String date = inputElement.getChildText("value");
            return new ExpressionConstantDate(node, date);

        } else if (type.equals("textConstant")) {
            String text = inputElement.getChildText("value");
            return new ExpressionConstantText(node, text);

        } else if (type.equals("systemDate")) {
            return new ExpressionConstantSystemDate(node);

        } else if (type.equals("systemTime")) {
            return new ExpressionConstantSystemTime(node);

        } else if (type.equals("mutable")) {
            ExpressionProperty property = null;
            String id = inputElement.getChildText("holderId");

            // The owner is first sought among project elements and then through the model's
            // findElementById; when neither finds it, the value is EmptyValue.
            ModelElement el = activeProject.getElementById(id);

            if (el == null) {
                el = activeProject.getModel().findElementById(id);
                if (el == null)
                    return new EmptyValue(node);
            } else if (!(el instanceof PropertyHolder && ((PropertyHolder) el).hasProperty(MutablePropertyType.VALUE)))
                return new EmptyValue(node);

            // 1 selects SELECTED_VALUE and any other integer selects VALUE, so "0" gives VALUE; a
            // missing or non-numeric attribute throws NumberFormatException.
            int mutable = Integer.parseInt(inputElement.getAttributeValue("mutableType"));
            if (mutable == 1)
                property = ((PropertyHolder) el).getProperty(MutablePropertyType.SELECTED_VALUE);
            else
                property = ((PropertyHolder) el).getProperty(MutablePropertyType.VALUE);
            return new MutableExpressionValue(node, property);
        } else if (type.equals("variable")) {
            // Variables are matched by name only; this reader ignores any holderId child.
            String name = inputElement.getChildText("variableName");
            ModelVariable var = activeProject.getModel().getVariablesManager().getVariable(name);

            if (var == null)
                return new EmptyValue(node);

            return new VariableExpressionValue(node, var);

        } else if (type.equals("attribute")) {
            // Attributes are matched by business object name and attribute name only, with
            // EmptyValue when either lookup fails.
            String name = inputElement.getChildText("attributeName");
            String businessObjectName = inputElement.getChildText("businessObject");

            BusinessObject bo = activeProject.getModel().getBusiness_objects_manager().getBusinessObject(businessObjectName);
            if (bo == null)
                return new EmptyValue(node);

            ObjectAttribute att = bo.getFieldByName(name);
            if (att == null)
                return new EmptyValue(node);

            return new ObjectAttributeExpressionValue(node, att);
        } else if (type.equals("random")) {
            return new RandomValue(node);
        } else if (type.equals("isNumber")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsNumber(node, text);
        } else if (type.equals("isEmail")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsMail(node, text);
        } else if (type.equals("isPercentage")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsPercentage(node, text);
        } else if (type.equals("isMoney")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsMoney(node, text);
        } else if (type.equals("isPhone")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsPhone(node, text);
        } else if (type.equals("isPostalCode")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsPostalCode(node, text);
        } else if (type.equals("isCreditCard")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsCreditCard(node, text);
        } else if (type.equals("isUrl")) {
            String text = inputElement.getChildText("value");
            return new RegExpIsURL(node, text);
        } else if (type.equals("empty")) {
            return new EmptyValue(node);
        }

        return new EmptyValue(node);
    }

    /**
     * List reading is not supported and always yields null.
     */
    @Override
    public List<AbstractValue> fromElementList(Element rootElement, Object holder, ProjectState activeProject) {
        return null;
    }
}
