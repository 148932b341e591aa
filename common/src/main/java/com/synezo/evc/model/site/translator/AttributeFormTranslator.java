/*
 * Converts attribute forms to and from attribute-form elements of the site XML. getElementObject
 * writes the style class name, a type keyword, the look-and-feel, the list or single default
 * values, and the link to a business object or one of its attributes. loadObject reads the same
 * element back and resolves that link against the project's business objects to decide which kind
 * of form to build. It then restores orientation, style, look-and-feel and values, and registers
 * the form with the project under its id. getStringFromAttType and getAttTypeFromString let the
 * type keyword survive the round trip, and both loaders finish through setDefaultValues.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translates an attribute form object into an element of the site.xml configuration file.
 */
public class AttributeFormTranslator implements IElementTranslator<AttributeForm> {

    /**
     * Shared instance handed out by getInstance; null until the first call.
     */
    protected static AttributeFormTranslator et = null;

    /**
     * Returns the shared translator instance, creating it on first use.
     * 
     * @return The instance of AttributeFormTranslator
     */
    public static AttributeFormTranslator getInstance() {
        if (et == null) {
            et = new AttributeFormTranslator();
        }
        return et;
    }

    /**
     * Maps an attribute type to the lowercase keyword written in the type element by testing its
     * class in a fixed order; any other type gives null.
     */
    private String getStringFromAttType(AttributeType attrType) {
        if (attrType instanceof TextObj) {
            return "text";
        } else if (attrType instanceof com.synezo.evc.model.businessObjects.Date) {
            return "date";
        } else if (attrType instanceof com.synezo.evc.model.businessObjects.Boolean) {
            return "boolean";
        } else if (attrType instanceof FileAttributeType) {
            return "file";
        } else if (attrType instanceof Category) {
            return "category";
        } else if (attrType instanceof MultiCategory) {
            return "multicategory";
        }
        return null;
    }

    @Override
    public Element getElementObject(AttributeForm element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The id attribute carries the form uuid; loading reads it back both to set the uuid and
        // as the key for registering the form.
        Element afElem = new Element("attribute-form");
        afElem.setAttribute("id", element.getUuid());

        Element styleElement = new Element("attStyle");
        // Only the simple class name of the style is stored, e.g. RadioButton; loading turns the
        // name back into a style through StyleUtils.getStyleInstance.
        styleElement.setText(element.getAttributeStyle().getClass().getSimpleName());
        afElem.addContent(styleElement);

        Element typeElement = new Element("type");
        typeElement.setText(getStringFromAttType(element.getAttType()));
        afElem.addContent(typeElement);
        // add look&feel
        afElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));

        // Category forms store their list of values and their selection instead of a single
        // default value.
        if (element instanceof CategoryItem) {
            // if there are a selected descriptor value and if the descriptor is out of the list
            // values save it with the key descriptor
            if (!((CategoryItem) element).getDefaultSelectedValue().isEmpty()
                    && !((CategoryItem) element).getDefaultValue().contains(
                            ((CategoryItem) element).getDefaultSelectedValue().get(0))) {
                // For example, selection [X] with values [A, B] writes X as descriptor, and
                // setDefaultValues adds it back to the selection on load.
                Element valueElement = new Element("descriptor");
                valueElement.setText(XMLUtils.escapeXml(((CategoryItem) element).getDefaultSelectedValue().get(0)));
                afElem.addContent(valueElement);
            }
            List<String> listValues = ((CategoryItem) element).getDefaultValue();
            // add Items values
            for (String value : listValues) {
                // Each list value gets its own defaultValue element, flagged selected when it
                // occurs anywhere in the selection: values [A, B] with selection [B] give A false
                // and B true; duplicate list values each produce an element.
                boolean selected = false;
                for (String selection : ((CategoryItem) element).getDefaultSelectedValue()) {
                    if (selection.equals(value)) {
                        selected = true;
                    }
                }
                Element valueElement = new Element("defaultValue");
                valueElement.setAttribute("selected", Boolean.toString(selected));
                valueElement.setText(XMLUtils.escapeXml(value));
                afElem.addContent(valueElement);
            }
            // itemsSumSize is written for every category form, while horizontal is only written
            // when the style's simple class name is RadioButton or CheckBox.
            afElem.setAttribute("itemsSumSize",
                    String.valueOf(((CategoryItem) element).getItemsSumSize()));
            if (element.getAttributeStyle().getClass().getSimpleName().compareTo("RadioButton") == 0
                    || element.getAttributeStyle().getClass().getSimpleName().compareTo("CheckBox") == 0) {
                afElem.setAttribute("horizontal",
                        String.valueOf(((CategoryItem) element).getOrientation()));
            }

        } else {
            // add display element
            Element valueElement = new Element("defaultValue");
            // A non-category form holds a single default value, which this cast requires to be a
            // String.
            valueElement.setText(XMLUtils.escapeXml((String) element.getDefaultValue()));
            afElem.addContent(valueElement);
        }
        if (element.getObjectAttribute() != null) {
            // Both the uuid and the name of the attribute and of its data master are stored;
            // loadObject tries the ids first and uses the names only when an id element is absent.
            Element fieldIDElement = new Element("fieldID");
            fieldIDElement.setText(element.getObjectAttribute().getUuid());
            afElem.addContent(fieldIDElement);

            // maintaining the name-based values to be backwards compatible
            Element fieldElement = new Element("field");
            fieldElement.setText(element.getObjectAttribute().getName());
            afElem.addContent(fieldElement);

            Element objectIDElement = new Element("objectID");
            objectIDElement.setText(element.getObjectAttribute().getDataMaster().getUuid());
            afElem.addContent(objectIDElement);

            Element objectElement = new Element("object");
            objectElement.setText(element.getObjectAttribute().getDataMaster().getName());
            afElem.addContent(objectElement);
        } else if (element instanceof SelectBOAttribute) {
            // assign object
            Element objectIDElement = new Element("objectID");
            // A form tied to a whole business object with no attribute writes only objectID and
            // object; on load, a found object without a matching field gives a SelectBOAttribute
            // again.
            objectIDElement.setText(((SelectBOAttribute) element).getBusinessObject().getUuid());
            afElem.addContent(objectIDElement);

            Element objectElement = new Element("object");
            objectElement.setText(((SelectBOAttribute) element).getBusinessObject().getName());
            afElem.addContent(objectElement);
        }
        // Read back with Boolean.parseBoolean, so any value other than true, in any letter case,
        // loads as not editable.
        afElem.setAttribute("writable", String.valueOf(element.isEditable()));
        return afElem;
    }

    /**
     * Inverse of getStringFromAttType, compared ignoring case so the lowercase keywords match;
     * each branch returns that type's getInstance result, unknown keywords give null, and type
     * must not be null.
     */
    private AttributeType getAttTypeFromString(String type) {
        if (type.equalsIgnoreCase("text")) {
            return TextObj.getInstance();
        } else if (type.equalsIgnoreCase("boolean")) {
            return com.synezo.evc.model.businessObjects.Boolean.getInstance();
        } else if (type.equalsIgnoreCase("date")) {
            return com.synezo.evc.model.businessObjects.Date.getInstance();
        } else if (type.equalsIgnoreCase("file")) {
            return FileAttributeType.getInstance();
        } else if (type.equalsIgnoreCase("Category")) {
            return Category.getInstance();
        } else if (type.equalsIgnoreCase("MultiCategory")) {
            return MultiCategory.getInstance();
        } else {
            return null;
        }
    }

    /**
     * The kind of form built depends on what the link resolves to: a found business object without
     * a matching attribute, a found attribute, or neither.
     */
    @Override
    public AttributeForm loadObject(Element elem, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        AttributeForm newAttForm = null;
        // A missing writable attribute parses as false, giving a read-only form.
        boolean editable = Boolean.parseBoolean(elem.getAttributeValue("writable"));

        String boName = elem.getChildText("object");
        String boId = elem.getChildText("objectID");

        String attName = elem.getChildText("field");
        String attId = elem.getChildText("fieldID");

        ObjectAttribute attribute = null;
        BusinessObject bo = null;

        if (boId != null) {
            // if exist the field objectID we obtaint him, if not the field object and if not the
            // the no object will be used
            bo = utils.getProject().getBusiness_objects_manager().getBusinessObjectFromId(boId);
        } else if (boName != null) {
            // The name is consulted only when objectID is absent, not when an id lookup finds
            // nothing.
            bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(boName);
        }

        if (bo != null && attId != null) {
            // if exist the field fieldID must be because we have objectID if not the we need try to
            // get objectID object (bo is null if objectId no exist) and for compatibility with old
            // versions if there aren't anyone of this, object = parentObject (bo is null) and can
            // be some field that not correspond to any attribute
            attribute = bo.getFieldByUuid(attId);
        } else if (bo != null && attName != null) {
            // The field name is used only when there is no fieldID element; without a resolved
            // object no attribute is looked up at all.
            attribute = bo.getObjectAttribute(attName);
        }

        String type = elem.getChildText("type");

        // Set for each kind of form that is treated as a category item, so the orientation and
        // size attributes below are applied to it.
        boolean category = false;
        // Selected AttributeForm
        if (bo != null && attribute == null) {
            // A resolved object whose field is missing or not given becomes a selection over the
            // whole object; its type still comes from the type element.
            newAttForm = new SelectBOAttribute(editable, (AbstractItemGroup) parentObject, bo, true);
            category = true;
            newAttForm.setAttType(this.getAttTypeFromString(type));
        } else if (attribute != null) {
            // if it is a category attribute we create an object attribute category item
            if ((attribute.getAttributeType().getName().equals("category"))
                    || (attribute.getAttributeType().getName().equals("multicategory"))) {
                // The attribute's own type name replaces the type element's value, so a stored
                // keyword that disagrees with the attribute is ignored.
                newAttForm = new ObjectAttributeCategoryItem(editable,
                        (AbstractItemGroup) parentObject);
                type = attribute.getAttributeType().getName();
                category = true;
            } else {
                // set attributes of the form saving
                newAttForm = new AttributeForm(editable, (AbstractItemGroup) parentObject);
                type = attribute.getAttributeType().getName();
            }
            newAttForm.setObjectAttribute(attribute);

            // The attribute type name is mapped back through getAttTypeFromString, which ignores
            // case, to the shared type instance.
            newAttForm.setAttType(getAttTypeFromString(attribute.getAttributeType().getName()));
        } else {
            // With no business object link the type element alone decides; this check is
            // case-sensitive, unlike getAttTypeFromString, so only the lowercase keywords produce
            // a SimpleCategoryItem.
            if (type.equals("category") || type.equals("multicategory")) {
                newAttForm = new SimpleCategoryItem(editable, (AbstractItemGroup) parentObject);
                newAttForm.setAttType(this.getAttTypeFromString(type));
                category = true;
            } else {
                newAttForm = new AttributeForm(editable, (AbstractItemGroup) parentObject);
                newAttForm.setAttType(this.getAttTypeFromString(type));
            }
        }

        if (category) {
            // Every form created with category set is cast to CategoryItem here; absent attributes
            // keep the item's own values, and itemsSumSize must be a decimal integer or parseInt
            // throws NumberFormatException.
            String orientation = elem.getAttributeValue("horizontal");

            if (orientation != null) {
                ((CategoryItem) newAttForm).setOrientation(Boolean.parseBoolean(orientation));
            }
            String itemsSumSize = elem.getAttributeValue("itemsSumSize");
            if (itemsSumSize != null) {
                ((CategoryItem) newAttForm).setItemsSumSize(Integer.parseInt(itemsSumSize));
            }
        }
        String styleText = elem.getChildText("attStyle");
        // A MultiSelectBox style stored for a single-choice Category type is loaded as SelectBox
        // instead.
        if (styleText.equals("MultiSelectBox")
                && newAttForm.getAttType() instanceof Category) {
            styleText = "SelectBox";
        }
        Style style = StyleUtils.getStyleInstance(styleText);
        // When the stored name yields no style, a form bound to an attribute falls back to that
        // attribute's default style; otherwise the style stays null.
        if (style == null && newAttForm.getObjectAttribute() != null) {
            style = newAttForm.getObjectAttribute().getDefaultStyle();
        }
        newAttForm.setStyle(style);
        newAttForm.setUuid(elem.getAttributeValue("id"));
        // The look-and-feel is read from the child named style, with the new form passed as its
        // owner.
        newAttForm.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(
                elem.getChild("style"), newAttForm, utils));

        // if is a boolean it will only be showed like a checkbox
        if (type != null && type.equalsIgnoreCase("boolean")) {
            // This runs after setLookNFeel so that it overrides what was loaded: a boolean form
            // gets a fixed 13 by 13 size, no resizing, and no background, border, font or text.
            newAttForm.getLookNFeel().getDimensionStyle()
                    .setResizeDimension(DimensionStyle.ResizeProperties.NONE);

            newAttForm.getLookNFeel().getDimensionStyle().setSize(new com.synezo.evc.model.Size(13, 13));

            newAttForm.getLookNFeel().getBackgroundStyle().setCanHaveBackground(false);

            newAttForm.getLookNFeel().getBorderStyle().setHasBorder(false);

            newAttForm.getLookNFeel().getFontStyle().setHasFont(false);

            newAttForm.getLookNFeel().getTextStyle().setHasText(false);
        }
        // Must follow setStyle, because setDefaultValues branches on whether the style is a
        // DropDown; registration comes last, keyed by the element id.
        setDefaultValues(elem, newAttForm);
        utils.addElementToCurrentProject(elem.getAttributeValue("id"), newAttForm);
        return newAttForm;
    }

    /**
     * Loader that links forms only by name: it reads object and field, ignores objectID and
     * fieldID, and lets the type element decide whether a category item is built.
     */
    @SuppressWarnings("unused")
    public AttributeForm loadObject450(Element elem, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        AttributeForm newAttForm = null;
        boolean editable = Boolean.parseBoolean(elem.getAttributeValue("writable"));

        String boName = elem.getChildText("object");
        String boId = elem.getChildText("objectID");

        String attName = elem.getChildText("field");
        String attId = elem.getChildText("fieldID");

        ObjectAttribute attribute = null;
        BusinessObject bo = null;

        if (boName != null) {
            bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(boName);
        }
        if (bo != null && attName != null) {
            attribute = bo.getObjectAttribute(attName);
        }

        String type = elem.getChildText("type");

        // Selected AttributeForm
        if (type.equals("category") || type.equals("multicategory")) {
            // Among category types, a found object without a matching field becomes a
            // SelectBOAttribute; otherwise any object name, found or not, selects
            // ObjectAttributeCategoryItem, and no name gives SimpleCategoryItem.
            if (bo != null && attribute == null) {
                newAttForm = new SelectBOAttribute(editable, (AbstractItemGroup) parentObject, bo,
                        true);
            } else {
                if (boName != null) {
                    newAttForm = new ObjectAttributeCategoryItem(editable,
                            (AbstractItemGroup) parentObject);
                } else {
                    newAttForm = new SimpleCategoryItem(editable, (AbstractItemGroup) parentObject);
                }
            }
            newAttForm.setAttType(this.getAttTypeFromString(type));
            String orientation = elem.getAttributeValue("horizontal");
            if (orientation != null) {
                ((CategoryItem) newAttForm).setOrientation(Boolean.parseBoolean(orientation));
            }
            String itemsSumSize = elem.getAttributeValue("itemsSumSize");
            if (itemsSumSize != null) {
                ((CategoryItem) newAttForm).setItemsSumSize(Integer.parseInt(itemsSumSize));
            }
        } else {
            // set normal attributes of the project form
            newAttForm = new AttributeForm(editable, (AbstractItemGroup) parentObject);
            newAttForm.setAttType(this.getAttTypeFromString(type));
        }

        // A resolved attribute is bound after construction, and its type name replaces the type
        // taken from the element.
        if (attribute != null) {
            newAttForm.setObjectAttribute(attribute);
            newAttForm.setAttType(getAttTypeFromString(attribute.getAttributeType().getName()));
        }

        String styleText = elem.getChildText("attStyle");
        Style style;
        // With no attStyle child, the style comes from the attribute's default style, or else from
        // the first style listed by the attribute type; a stored name is resolved as in
        // loadObject.
        if (styleText == null && newAttForm.getObjectAttribute() != null) {
            style = newAttForm.getObjectAttribute().getDefaultStyle();
        } else if (styleText == null && newAttForm.getAttType() != null) {
            style = newAttForm.getAttType().getStyles().get(0);
        } else {
            if (styleText.equals("MultiSelectBox")
                    && newAttForm.getAttType() instanceof Category) {
                styleText = "SelectBox";
            }

            style = StyleUtils.getStyleInstance(styleText);
        }
        newAttForm.setStyle(style);

        newAttForm.setUuid(elem.getAttributeValue("id"));

        newAttForm.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(
                elem.getChild("style"), newAttForm, utils));

        // if is a boolean it will only be showed like a checkbox
        if (type != null && type.equalsIgnoreCase("boolean")) {
            // Unlike loadObject, the boolean case here keeps the loaded size and only turns off
            // resizing and the visual parts.
            newAttForm.getLookNFeel().getDimensionStyle()
                    .setResizeDimension(DimensionStyle.ResizeProperties.NONE);

            newAttForm.getLookNFeel().getBackgroundStyle().setCanHaveBackground(false);

            newAttForm.getLookNFeel().getBorderStyle().setHasBorder(false);

            newAttForm.getLookNFeel().getFontStyle().setHasFont(false);

            newAttForm.getLookNFeel().getTextStyle().setHasText(false);
        }
        setDefaultValues(elem, newAttForm);
        utils.addElementToCurrentProject(elem.getAttributeValue("id"), newAttForm);
        return newAttForm;
    }

    /**
     * Collects defaultValue children and the descriptor into a value list and a selection list,
     * then stores them on the form; values are unescaped to undo the escaping done when saving.
     */
    private void setDefaultValues(Element elem, AttributeForm newAttForm) {
        List<String> list = new ArrayList<String>();
        List<String> selectedList = new ArrayList<String>();
        // adding the values for the new attribute
        for (Element valueElement : elem.getChildren("defaultValue")) {
            String value = XMLUtils.unescapeXml(valueElement.getText());
            list.add(value);

            String selected = valueElement.getAttributeValue("selected");
            if (selected != null) {
                // For DropDown styles a value flagged selected more than once is added only once;
                // other styles keep the duplicates.
                if (newAttForm.getAttributeStyle() instanceof DropDown) {
                    // in the dropDown just can appear one selected value
                    if (Boolean.parseBoolean(selected) && !selectedList.contains(value)) {
                        selectedList.add(value);
                    }
                } else if (Boolean.parseBoolean(selected)) {
                    selectedList.add(value);
                }
            }
        }
        // add selected descriptor value
        Element descriptorValue = elem.getChild("descriptor");
        if (descriptorValue != null) {
            // The descriptor value is appended after any flagged values.
            selectedList.add(XMLUtils.unescapeXml(descriptorValue.getText()));
        }

        // add default value for list if it is a dropDown category and the List is empty.
        if (newAttForm.getAttributeStyle() instanceof DropDown
                && ((CategoryItem) newAttForm) instanceof SimpleCategoryItem) {
            // For DropDown simple category items, the first selected value is inserted at the head
            // of the list when missing, e.g. values [A, B] with descriptor X give [X, A, B]; with
            // nothing selected an empty string goes first, giving ["", A, B].
            if (selectedList.size() > 0) {
                if (!list.contains(selectedList.get(0))) {
                    list.add(0, selectedList.get(0));
                }
            } else {
                list.add(0, "");
            }
        }

        if (newAttForm instanceof CategoryItem) {
            // An empty list leaves the item's current values untouched rather than clearing them.
            if (!list.isEmpty()) {
                ((CategoryItem) newAttForm).setDefaultValue(list);
            }
            if (!selectedList.isEmpty()) {
                ((CategoryItem) newAttForm).setDefaultSelectedValue(selectedList);
            }
        } else {
            if (!list.isEmpty()) {
                // A plain form keeps only the first defaultValue; any later ones are dropped.
                newAttForm.setDefaultValue(list.get(0));
            }
        }

        // if it is a dropDown category we must only take a value selected
        if (newAttForm instanceof CategoryItem
                && newAttForm.getAttributeStyle() instanceof DropDown
                && !(((CategoryItem) newAttForm) instanceof SimpleCategoryItem)
                && (((CategoryItem) newAttForm).getDefaultSelectedValue().isEmpty() || !((CategoryItem) newAttForm)
                        .getDefaultValue().contains(
                                ((CategoryItem) newAttForm).getDefaultSelectedValue().get(0)))) {
            // Other DropDown category items have their selection reset to the first list value
            // when it is empty or its first entry is not a list value: values [A, B] with
            // descriptor X end with selection [A].
            selectedList.clear();
            selectedList.add(((CategoryItem) newAttForm).getDefaultValue().get(0));
            ((CategoryItem) newAttForm).setDefaultSelectedValue(selectedList);
        }
    }

    @Override
    public List<AttributeForm> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        // Returns null; no list is built here.
        return null;
    }
}
