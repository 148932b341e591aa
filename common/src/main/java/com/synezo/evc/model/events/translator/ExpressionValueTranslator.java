/*
 * Converts expression operands (AbstractValue) to and from JDOM "Value" elements. getElementObject
 * picks a branch by runtime class and writes a type attribute. It adds children holding constant
 * text, an embedded image, or the UUID and name of the referenced holder, variable or object
 * attribute. loadObject reverses this by dispatching on the type string and resolving references
 * through the TranslatorsUtilities project lookups. It falls back to EmptyValue whenever a
 * reference cannot be resolved or the type is not recognised. loadObject450 uses the same dispatch
 * but resolves variables and attributes by name only and has no image branch.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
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
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.EVCImageTranslator;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

public class ExpressionValueTranslator implements IElementTranslator<AbstractValue>
{
    /**
     * Lazily created shared instance; the class holds no other state, so every caller of
     * getInstance works with this one object.
     */
    protected static ExpressionValueTranslator et = null;
    
    public static ExpressionValueTranslator getInstance()
    {
        if (et == null)
        {
            et = new ExpressionValueTranslator();
        }
        return et;
    }
    
    /**
     * Builds one Value element from exp. The instanceof checks run in order and only the first
     * match writes anything, so a subclass of ExpressionConstant always takes the constant branch;
     * an exp matching no branch yields a bare Value element with no type attribute and no
     * children.
     */
    @Override
    public Element getElementObject(AbstractValue exp,
            TranslatorsUtilities utils) throws
            com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {
        Element exprValueElement = new Element("Value");
        if(exp instanceof ExpressionConstant)
        {
            // The constant's own name becomes the type attribute, so for a round trip
            // getConstantName must return one of the strings loadObject tests, such as
            // textConstant or dateConstant.
            exprValueElement.setAttribute("type", 
                    ((ExpressionConstant)exp).getConstantName());
            // System date and system time constants are written as a type attribute alone, with no
            // value child; loadObject rebuilds them from the type string without reading any
            // value.
            if(!((ExpressionConstant)exp).getValueType().
                    equals(AbstractValue.ValueType.EXPRESSION_CONSTANT_SYSTEMDATE)
               && !((ExpressionConstant)exp).getValueType().
                    equals(AbstractValue.ValueType.EXPRESSION_CONSTANT_SYSTEMTIME))
            {
                Element constantElement = new Element("value");
                constantElement.setText(XMLUtils.removeUnsupportedChars(((ExpressionConstant)exp).getValue()));
                // An image constant gets both the text and, when it has an image, a nested element
                // from EVCImageTranslator inside the same value element, which loadObject looks
                // for as evc-image; the cast to ExpressionConstantImage is reached only after the
                // value type is IMAGE, because && short-circuits.
                if(((ExpressionConstant)exp).getValueType()
                        == AbstractValue.ValueType.EXPRESSION_CONSTANT_IMAGE
                   && ((ExpressionConstantImage)exp).getEVCImage() != null)
                {
                    constantElement.addContent(EVCImageTranslator.getInstance().
                        getElementObject(((ExpressionConstantImage)exp).getEVCImage(),
                        utils));
                }
                exprValueElement.addContent(constantElement);
            }
        }
        else if(exp instanceof MutableExpressionValue)
        {
            // A mutable value is stored as its holder's UUID plus the integer mutableType;
            // loadObject looks the holder up again and uses mutableType to choose its selected
            // value (1) or its plain mutable value (any other number).
            exprValueElement.setAttribute("type", "mutable");
            Element holderElement = new Element("holderId");
            holderElement.setText(((MutableExpressionValue)exp).getMutableValue().getHolder().getUuid());
            exprValueElement.addContent(holderElement);
            exprValueElement.setAttribute("mutableType", 
                    Integer.toString(((MutableExpressionValue)exp).getMutableValue().getMutableType()));
        }
        else if(exp instanceof VariableExpressionValue)
        {
            // Both the UUID and the name are written: loadObject uses the UUID when a holderId
            // child exists and falls back to variableName otherwise, while loadObject450 reads
            // only the name.
            exprValueElement.setAttribute("type", "variable");
            Element variableElementID = new Element("holderId");
            variableElementID.setText(((VariableExpressionValue)exp).getVariable().getUuid());
            Element variableElement = new Element("variableName");
            variableElement.setText(((VariableExpressionValue)exp).getVariable().getName());
            exprValueElement.addContent(variableElementID);
            exprValueElement.addContent(variableElement);
        }
        else if(exp instanceof ObjectAttributeExpressionValue)
        {
            // An attribute reference carries its UUID, its own name and the name of its parent
            // business object, giving loadObject a UUID lookup and loadObject450 a
            // business-object-then-attribute name lookup.
            exprValueElement.setAttribute("type", "attribute");
            Element attElementID = new Element("holderId");
            attElementID.setText(((ObjectAttributeExpressionValue)exp).
                    getObjectAttribute().getUuid());
            exprValueElement.addContent(attElementID);
            Element attElement = new Element("attributeName");
            attElement.setText(((ObjectAttributeExpressionValue)exp).
                    getObjectAttribute().getName());
            Element boElement = new Element("businessObject");
            boElement.setText(((ObjectAttributeExpressionValue)exp).
                    getObjectAttribute().getParent().getName());
            exprValueElement.addContent(attElement);
            exprValueElement.addContent(boElement);
        }
        else if(exp instanceof RandomValue)
        {
            // Random and empty values carry no data, so the type attribute alone is enough for the
            // loader to recreate them.
            exprValueElement.setAttribute("type", "random");
        }
        else if(exp instanceof EmptyValue)
        {
            exprValueElement.setAttribute("type", "empty");
        }
        
        return exprValueElement;
    }

    /**
     * Rebuilds a value from a Value element. Only a null or AbstractFunction parent is accepted;
     * any other parent returns null without reading the element. The parent, possibly null, is
     * passed to each created value as its owning function.
     */
    @Override
    public AbstractValue loadObject(Element element, Object parentObject,
            TranslatorsUtilities utils) throws
            com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {
        if(parentObject == null || parentObject instanceof AbstractFunction)
        {
            AbstractFunction functionParent = (AbstractFunction)parentObject;
            String type = element.getAttributeValue("type");
            // Each branch returns directly; unrecognised type strings and the explicit empty type
            // both produce an EmptyValue rather than an exception.
            if(type.equals("dateConstant"))
            {
                // getChildText returns null when the value child is absent, so the date constant
                // can receive null text.
                String value = element.getChildText("value");
                return new ExpressionConstantDate(functionParent, value);
            }
            else if(type.equals("imageConstant"))
            {
                Element value = element.getChild("value");
                EVCImage evcimage = null;
                // An image constant without an evc-image child still loads, holding a null
                // EVCImage; the untyped parentObject, not the cast function, is forwarded to the
                // image translator.
                if (value.getChild("evc-image") != null)
                {
                    evcimage = EVCImageTranslator.getInstance().loadObject(
                            value.getChild("evc-image"),parentObject, utils);
                }
                return new ExpressionConstantImage(functionParent, evcimage);
            }
            else if(type.equals("textConstant"))
            {
                String value = element.getChildText("value");
                return new ExpressionConstantText(functionParent, value);
            }
            else if(type.equals("systemDate"))
            {
                return new ExpressionConstantSystemDate(functionParent);
            }
             else if(type.equals("systemTime"))
            {
                return new ExpressionConstantSystemTime(functionParent);
            }
            else if(type.equals("mutable"))
            {
                String idHolder = element.getChildText("holderId");
                // Example: a holderId naming a project element that implements IMutableValueItem
                // goes straight to the mutableType check; one naming a project element of another
                // kind returns EmptyValue at once; one absent from the project is retried as a
                // business object before giving up.
                Object holderModel = 
                        utils.getElementFromCurrentProject(idHolder);
                if (holderModel == null)
                {//Could be holder of object attributes, in that case we can't search 
                    //by uuid
                    holderModel = utils.getProject().getBusiness_objects_manager().
                            getBusinessObject(idHolder);
                    if(holderModel == null)
                        return new EmptyValue(functionParent);
                }
                else if (!(holderModel instanceof IMutableValueItem))
                {
                    return new EmptyValue(functionParent);
                }
                String sMutableType = element.getAttributeValue("mutableType");
                // mutableType must be a decimal integer; a missing or non-numeric attribute makes
                // parseInt throw NumberFormatException out of loadObject.
                int iMutableType = Integer.parseInt(sMutableType);
                
                ExpressionProperty mutable;
                // type 1 refers to the selected value of the holder
                if(iMutableType == 1)
                {
                    // For type 1 the holder is cast to IMutableSelectedValueItem, so it must
                    // implement that interface too; any other number, e.g. 0, reads the plain
                    // mutable value instead.
                    mutable = ((IMutableSelectedValueItem)holderModel).
                                getMutableSelectedValue();
                }
                else
                {
                    mutable = ((IMutableValueItem)holderModel).getMutableValue();
                }
                return new MutableExpressionValue(
                        functionParent, mutable);
            }
            else if(type.equals("variable"))
            {
                ModelVariable variable = null;
                String variableID = element.getChildText("holderId");
                // A holderId child takes precedence and the name is read only when it is absent,
                // so an element whose UUID no longer resolves yields EmptyValue even if its name
                // would still match a variable.
                if (variableID != null)
                {
                    variable = utils.getProject().getVariablesManager().
                            getVariableFromId(variableID);
                }
                else
                {
                    String variableName = element.getChildText("variableName");
                    variable = utils.getProject().getVariablesManager().
                        getVariable(variableName);
                }
                // An unresolved variable gives an empty operand instead of an exception, so the
                // enclosing function still loads.
                if(variable == null)
                {
                    return new EmptyValue(functionParent);
                }
                return new VariableExpressionValue(
                        functionParent, variable);
            }
            else if(type.equals("attribute"))
            {
                ObjectAttribute oa = null;
                String oaID = element.getChildText("holderId");
                // Same precedence as for variables: UUID lookup first, and only without a holderId
                // child the business object name followed by the attribute name.
                if (oaID != null)
                {
                    oa = utils.getProject().getBusiness_objects_manager().
                            getObjectAttributeFromId(oaID);
                }
                else
                {
                    String attributeName = element.getChildText("attributeName");
                    String boName = element.getChildText("businessObject");
                    BusinessObject bObject = utils.getProject().getBusiness_objects_manager().
                                getBusinessObject(boName);
                    // A missing business object and a missing attribute on an existing one both
                    // end in EmptyValue.
                    if(bObject == null)
                    {
                        return new EmptyValue(functionParent);
                    }
                    oa = bObject.getObjectAttribute(attributeName);
                }
                if(oa == null)
                {
                    return new EmptyValue(functionParent);
                }
                return new ObjectAttributeExpressionValue(
                        functionParent, oa);
            }
            else if(type.equals("random"))
            {
                return new RandomValue(functionParent);
            }
            else if(type.equals("isNumber"))
            {
                // Each isX type keeps its argument text in a value child and passes it, possibly
                // null, to the matching RegExp value class.
                String value = element.getChildText("value");
                return new RegExpIsNumber(functionParent, 
                        value);
            }
            else if(type.equals("isEmail"))
            {
                String value = element.getChildText("value");
                return new RegExpIsMail(functionParent, 
                        value);
            }
            else if(type.equals("isPercentage"))
            {
                String value = element.getChildText("value");
                return new RegExpIsPercentage(functionParent, 
                        value);
            }
            else if(type.equals("isMoney"))
            {
                String value = element.getChildText("value");
                return new RegExpIsMoney(functionParent, 
                        value);
            }
            else if(type.equals("isPhone"))
            {
                String value = element.getChildText("value");
                return new RegExpIsPhone(functionParent, 
                        value);
            }
            else if(type.equals("isPostalCode"))
            {
                String value = element.getChildText("value");
                return new RegExpIsPostalCode(functionParent, 
                        value);
            }
            else if(type.equals("isCreditCard"))
            {
                String value = element.getChildText("value");
                return new RegExpIsCreditCard(functionParent, 
                        value);
            }
            else if(type.equals("isUrl"))
            {
                String value = element.getChildText("value");
                return new RegExpIsURL(functionParent, 
                        value);
            }
            else if(type.equals("empty"))
            {
                return new EmptyValue(functionParent);
            }
            else
            {
               return new EmptyValue(functionParent);
            }
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Same contract and null-parent rule as loadObject, with two differences: variables and
     * attributes are resolved by name only, ignoring any holderId child, and there is no
     * imageConstant branch, so such an element becomes EmptyValue here.
     */
    public AbstractValue loadObject450(Element element, Object parentObject,
            TranslatorsUtilities utils) throws
            com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {
        if(parentObject == null || parentObject instanceof AbstractFunction)
        {
            AbstractFunction functionParent = (AbstractFunction)parentObject;
            String type = element.getAttributeValue("type");
            if(type.equals("dateConstant"))
            {
                String value = element.getChildText("value");
                return new ExpressionConstantDate(functionParent, value);
            }
            else if(type.equals("textConstant"))
            {
                String value = element.getChildText("value");
                return new ExpressionConstantText(functionParent, value);
            }
            else if(type.equals("systemDate"))
            {
                return new ExpressionConstantSystemDate(functionParent);
            }
             else if(type.equals("systemTime"))
            {
                return new ExpressionConstantSystemTime(functionParent);
            }
            else if(type.equals("mutable"))
            {
                String idHolder = element.getChildText("holderId");
                Object holderModel = 
                        utils.getElementFromCurrentProject(idHolder);
                if (holderModel == null)
                {//Could be holder of object attributes, in that case we can't search 
                    //by uuid
                    holderModel = utils.getProject().getBusiness_objects_manager().
                            getBusinessObject(idHolder);
                    if(holderModel == null)
                        return new EmptyValue(functionParent);
                }
                else if (!(holderModel instanceof IMutableValueItem))
                {
                    return new EmptyValue(functionParent);
                }
                String sMutableType = element.getAttributeValue("mutableType");
                int iMutableType = Integer.parseInt(sMutableType);
                
                ExpressionProperty mutable;
                // type 1 refers to the selected value of the holder
                if(iMutableType == 1)
                {
                    mutable = ((IMutableSelectedValueItem)holderModel).
                                getMutableSelectedValue();
                }
                else
                {
                    mutable = ((IMutableValueItem)holderModel).getMutableValue();
                }
                return new MutableExpressionValue(
                        functionParent, mutable);
            }
            else if(type.equals("variable"))
            {
                // Only variableName is read; a name that matches no variable gives EmptyValue.
                String variableName = element.getChildText("variableName");
                ModelVariable variable = utils.getProject().getVariablesManager().
                            getVariable(variableName);
                if(variable == null)
                {
                    return new EmptyValue(functionParent);
                }
                return new VariableExpressionValue(
                        functionParent, variable);
            }
            else if(type.equals("attribute"))
            {
                // Lookup goes business object first, then attribute name within it; a miss at
                // either step yields EmptyValue.
                String attributeName = element.getChildText("attributeName");
                String boName = element.getChildText("businessObject");
                BusinessObject bObject = utils.getProject().getBusiness_objects_manager().
                            getBusinessObject(boName);
                if(bObject == null)
                {
                    return new EmptyValue(functionParent);
                }
                ObjectAttribute oa = bObject.getObjectAttribute(attributeName);
                if(oa == null)
                {
                    return new EmptyValue(functionParent);
                }
                return new ObjectAttributeExpressionValue(
                        functionParent, oa);
            }
            else if(type.equals("random"))
            {
                return new RandomValue(functionParent);
            }
            else if(type.equals("isNumber"))
            {
                String value = element.getChildText("value");
                return new RegExpIsNumber(functionParent, 
                        value);
            }
            else if(type.equals("isEmail"))
            {
                String value = element.getChildText("value");
                return new RegExpIsMail(functionParent, 
                        value);
            }
            else if(type.equals("isPercentage"))
            {
                String value = element.getChildText("value");
                return new RegExpIsPercentage(functionParent, 
                        value);
            }
            else if(type.equals("isMoney"))
            {
                String value = element.getChildText("value");
                return new RegExpIsMoney(functionParent, 
                        value);
            }
            else if(type.equals("isPhone"))
            {
                String value = element.getChildText("value");
                return new RegExpIsPhone(functionParent, 
                        value);
            }
            else if(type.equals("isPostalCode"))
            {
                String value = element.getChildText("value");
                return new RegExpIsPostalCode(functionParent, 
                        value);
            }
            else if(type.equals("isCreditCard"))
            {
                String value = element.getChildText("value");
                return new RegExpIsCreditCard(functionParent, 
                        value);
            }
            else if(type.equals("isUrl"))
            {
                String value = element.getChildText("value");
                return new RegExpIsURL(functionParent, 
                        value);
            }
            else if(type.equals("empty"))
            {
                return new EmptyValue(functionParent);
            }
            else
            {
               return new EmptyValue(functionParent);
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * This translator builds no lists and always returns null; values are read one element at a
     * time through loadObject.
     */
    @Override
    public List<AbstractValue> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }    
}
