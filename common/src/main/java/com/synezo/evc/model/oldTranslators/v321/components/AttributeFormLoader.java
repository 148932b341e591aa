/*
 * Builds an AttributeForm, a form field, from one XML element of the older site format. loadObject
 * reads the element's attributes and picks the form subtype in one of three ways: from a named
 * business object's field, from a data source through makeCategoryItem, or from a declared type,
 * where "datamaster" goes through makeTypeBO. It then sets the style, id and look and feel. Next
 * it applies defaults, first from the defaultValue attribute and then from child elements through
 * setDefaultValues, and finally registers the form in the project under its id. Unknown objects or
 * fields raise MalformedSiteXml.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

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
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class AttributeFormLoader {

    /**
     * Build an AttributeForm from an XML Element.
     * 
     * @param me  	XML Element to be created
     * @param parentObject	parent item group
     * @param utils		Translators utilities
     * 
     * @return
     * @throws MalformedSiteXml
     */
    public static AttributeForm loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // extract attributes/content from XML
        AttributeType attrType = null;
        AttributeForm newAttForm = null;
        ObjectAttribute attribute = null;
        // Each flag below is later read with Boolean.parseBoolean, so an absent attribute or any
        // text other than "true", in any case, counts as false.
        String editable = me.getAttributeValue("writable"); //check if this info is on the style
        String objectName = XMLUtils.unescapeXml(me.getAttributeValue("object"));
        String objectAttName = XMLUtils.unescapeXml(me.getAttributeValue("field"));
        String source = me.getAttributeValue("datasource");
        String type = me.getAttributeValue("type");
        String popUp = me.getAttributeValue("popUp");
        String stateAgg = me.getAttributeValue("stateAgg");
        String styleName = me.getAttributeValue("style");
        String category = me.getAttributeValue("category");
        // The orientation variable holds the "horizontal" flag; it is applied only to category
        // items whose style name is RadioButton or CheckBox.
        String orientation = me.getAttributeValue("horizontal");

        // check the attribute information - 3 cases:
        //
        //  1. Type not provided: it should be an attribute from a data object or a category data field
        //  2. Object and field provided: the object must exist in the project; type 'datamaster' takes the
        //     attribute from the associated object.
        //  3. Otherwise: the data type is built into the attribute form from the given type.
        if (type == null) {
            // Case 1 with a named object and field: both must exist in the project, otherwise
            // loading stops with MalformedSiteXml.
            if (objectName != null && objectName.length() > 0 && objectAttName != null) {
                BusinessObject businesObject = utils.getProject().getBusiness_objects_manager().getBusinessObject(objectName);
                if (businesObject == null) {
                    throw new MalformedSiteXml("Object " + objectName + " doesn't exist");
                } else {
                    attribute = businesObject.getObjectAttribute(objectAttName);
                    if (attribute == null) {
                        throw new MalformedSiteXml("Object " + objectName + " does not have the attribute " + objectAttName);
                    } else {

                        // Category and multi-category fields get an ObjectAttributeCategoryItem,
                        // and every other field type gets a plain AttributeForm; both are then
                        // bound to the resolved attribute and its type.
                        if (attribute.getAttributeType().isCategory() || attribute.getAttributeType().isMultiCategory()) {
                            newAttForm = new ObjectAttributeCategoryItem(Boolean.parseBoolean(editable), (AbstractItemGroup) parentObject);
                        } else {
                            newAttForm = new AttributeForm(Boolean.parseBoolean(editable), (AbstractItemGroup) parentObject);
                        }
                        newAttForm.setObjectAttribute(attribute);
                        newAttForm.setAttType(AttributeType.of(attribute.getAttributeType()));
                    }
                }
            } else if (objectName == null || objectName.length() <= 0) {
                if (source != null) {
                    newAttForm = makeCategoryItem(me, source, newAttForm, objectAttName, editable, popUp, category, (AbstractItemGroup) parentObject, utils); // esto dependera de si es category multicategori etc

                } else {
                    newAttForm = new AttributeForm(Boolean.parseBoolean(editable), (AbstractItemGroup) parentObject);
                }

            } else {
                // A non-empty object name without a field is rejected.
                throw new MalformedSiteXml("Object " + objectName + " has no field");
            }
        } else {
            // Case 3: when either the object or the field is missing, the type string alone fixes
            // the attribute type, matched ignoring case. money, text, email, number and percentage
            // all map to TextObj; boolean, date, file, Category and MultiCategory each map to
            // their own type; any other type string leaves the attribute type unset.
            if (objectName == null || objectAttName == null) {
                // create standard form item
                newAttForm = new AttributeForm(Boolean.parseBoolean(editable), (AbstractItemGroup) parentObject);
                if (type.equalsIgnoreCase("money")) {
                    attrType = TextObj.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("text")) {
                    attrType = TextObj.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("email")) {
                    attrType = TextObj.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("boolean")) {
                    attrType = com.synezo.evc.model.businessObjects.Boolean.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("number")) {
                    attrType = TextObj.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("percentage")) {
                    attrType = TextObj.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("date")) {
                    attrType = Date.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("file")) {
                    attrType = FileAttributeType.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("Category")) {
                    attrType = Category.getInstance();
                    newAttForm.setAttType(attrType);
                } else if (type.equalsIgnoreCase("MultiCategory")) {
                    attrType = MultiCategory.getInstance();
                    newAttForm.setAttType(attrType);
                }
            } else {
                // An empty object name skips the lookup and leaves businesObject null; a non-empty
                // one must name an existing object.
                BusinessObject businesObject = null;
                if (!objectName.equals("")) {
                    businesObject = utils.getProject().getBusiness_objects_manager().getBusinessObject(objectName);
                    if (businesObject == null) {
                        throw new MalformedSiteXml("Object " + objectName + " does not exists");
                    }
                }
                // Only "datamaster" builds a form here; other types are rejected. The field is resolved on the object named
                // by "associationBO".
                if (type.equalsIgnoreCase("datamaster")) {
                    // The new form comes entirely from makeTypeBO, which resolves the field on the
                    // associationBO object; the null attribute and form passed here are replaced
                    // there.
                    newAttForm = makeTypeBO(me, utils.getProject(), businesObject, attribute, newAttForm, type, objectAttName, editable, popUp, (AbstractItemGroup) parentObject);
                } else {
                    throw new MalformedSiteXml("Type " + type + " is not supported for object " + objectName);
                }
            }
        }

        // set style and lnf
        Style style;
        // Style choice, in order: with no style attribute, the bound attribute's default style is
        // used, else the first style of the attribute type; an explicit style name is resolved
        // through StyleUtils. A "MultiSelectBox" requested for a single-choice Category is changed
        // to "SelectBox" before lookup.
        if (styleName == null && newAttForm.getObjectAttribute() != null) {
            style = newAttForm.getObjectAttribute().getDefaultStyle();
        } else if (styleName == null && newAttForm.getAttType() != null) {
            style = newAttForm.getAttType().getStyles().get(0);
        } else {
            if (styleName.equals("MultiSelectBox") && (newAttForm.getAttType() instanceof Category)) {
                styleName = "SelectBox";
            }
            style = StyleUtils.getStyleInstance(styleName);
        }
        newAttForm.setStyle(style);
        newAttForm.setUuid(me.getAttributeValue("id"));

        // The look and feel is built from the "style" child element with the new form passed in,
        // after the style has been set.
        newAttForm.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), newAttForm, utils));
        if (type != null) {
            // Boolean fields switch off resizing, background, border, font and text in the loaded
            // look and feel, overriding whatever the "style" child set.
            if (type.equalsIgnoreCase("boolean")) {
                newAttForm.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
                newAttForm.getLookNFeel().getBackgroundStyle().setCanHaveBackground(false);
                newAttForm.getLookNFeel().getBorderStyle().setHasBorder(false);
                newAttForm.getLookNFeel().getFontStyle().setHasFont(false);
                newAttForm.getLookNFeel().getTextStyle().setHasText(false);
            }
        }
        if (newAttForm instanceof CategoryItem) {
            if ("RadioButton".equals(styleName) || "CheckBox".equals(styleName)) {
                ((CategoryItem) newAttForm).setOrientation(Boolean.parseBoolean(orientation));
            }
            // itemsSumSize is parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException and aborts the load.
            if (me.getAttributeValue("itemsSumSize") != null) {
                ((CategoryItem) newAttForm).setItemsSumSize(Integer.parseInt(me.getAttributeValue("itemsSumSize")));
            }
        }

        // For category items the defaultValue attribute is a comma-separated list of selected
        // values, so " a, b ,c" becomes [a, b, c]; other forms keep the whole unescaped string as
        // one value.
        if (me.getAttributeValue("defaultValue") != null) {
            String value = XMLUtils.unescapeXml(me.getAttributeValue("defaultValue"));
            if (newAttForm instanceof CategoryItem) {
                String[] values = value.split(",");
                List<String> selectValues = new ArrayList<String>();
                for (String val : values) {
                    // Trim is used to deal with the white spaces.
                    selectValues.add(val.trim());
                }
                ((CategoryItem) newAttForm).setDefaultSelectedValue(selectValues);
            } else {
                newAttForm.setDefaultValue(value);
            }
        }

        // This must run after the defaultValue attribute is applied: setDefaultValues reads the
        // selections set just above and may replace them with those from child elements.
        setDefaultValues(me, newAttForm);
        // Registration comes last, so the id maps to a fully configured form.
        utils.addElementToCurrentProject(me.getAttributeValue("id"), newAttForm);
        return newAttForm;
    }

    /**
     * Collects option values from the "value" and "defaultValue" child elements in document order,
     * along with the subset marked selected="true". Category items receive the whole list as
     * options plus the selected subset; any other form receives only the first value. Each is set
     * only when non-empty, so values from the defaultValue attribute survive when there are no
     * such children.
     */
    private static void setDefaultValues(Element me, AttributeForm newAttForm) {

        List<String> list = new ArrayList<String>();
        List<String> selectedList = new ArrayList<String>();

        for (int i = 0; i < me.getChildren().size(); i++) {
            if (me.getChildren().get(i).getName().equals("value") || me.getChildren().get(i).getName().equals("defaultValue")) {

                // A child without a value attribute adds nothing to the options, yet if it is
                // marked selected an empty string is added to the selections. Example: children
                // (value="A", selected="true") and (value="B") give options [A, B] and selections
                // [A].
                String value = "";
                if (me.getChildren().get(i).getAttribute("value") != null) {
                    value = XMLUtils.unescapeXml(me.getChildren().get(i).getAttribute("value").getValue());
                    list.add(value);
                }
                if (me.getChildren().get(i).getAttribute("selected") != null && Boolean.parseBoolean(XMLUtils.unescapeXml(me.getChildren().get(i).getAttribute("selected").getValue()))) {
                    selectedList.add(value);
                }
            }

        }
        // For a drop-down SimpleCategoryItem, a selection from the defaultValue attribute that is
        // not yet an option is put first, and when there is no selection an empty string is put
        // first. Example: options [B, C] with selection [A] give [A, B, C]; with no selection they
        // give ["", B, C].
        if (newAttForm.getAttributeStyle() instanceof DropDown && newAttForm instanceof SimpleCategoryItem) {
            List<String> selectedValue = ((CategoryItem) newAttForm).getDefaultSelectedValue();
            if (selectedValue.size() > 0) {
                if (!list.contains(selectedValue.get(0))) {
                    list.add(0, selectedValue.get(0));
                }
            } else {
                list.add(0, "");
            }
        }

        if (newAttForm instanceof CategoryItem) {
            if (!list.isEmpty()) {
                ((CategoryItem) newAttForm).setDefaultValue(list);
            }
            if (!selectedList.isEmpty()) {
                ((CategoryItem) newAttForm).setDefaultSelectedValue(selectedList);
            }
        } else {
            if (!list.isEmpty()) {
                newAttForm.setDefaultValue(list.get(0));
            }

        }

        if (newAttForm instanceof CategoryItem) {

            // Other drop-down category items must show a selection. When none is set, or the first
            // selected value is not among the options, the first option is selected instead.
            // Example: options [X, Y] with selection [Z] end with selection [X]. This relies on at
            // least one option existing.
            if (newAttForm.getAttributeStyle() instanceof DropDown && !(newAttForm instanceof SimpleCategoryItem)) {
                if (((CategoryItem) newAttForm).getDefaultSelectedValue().isEmpty() || !(((CategoryItem) newAttForm).getDefaultValue().contains(((CategoryItem) newAttForm).getDefaultSelectedValue().get(0)))) {
                    selectedList.clear();
                    selectedList.add(((CategoryItem) newAttForm).getDefaultValue().get(0));
                    ((CategoryItem) newAttForm).setDefaultSelectedValue(selectedList);
                }
            }
        }
    }

    /**
     * Resolves objectAttName on the business object named by the element's associationBO attribute
     * and builds a SelectBOAttribute bound to that object, carrying the editable and popUp flags.
     * Loading stops with MalformedSiteXml when the object or its field is missing. The attribute
     * and newAttForm arguments are overwritten, and for any type other than "datamaster" the given
     * form is returned unchanged. No attribute type is set here.
     */
    private static AttributeForm makeTypeBO(Element me, EVCProjectModel project, BusinessObject businesObject, ObjectAttribute attribute,
            AttributeForm newAttForm, String type, String objectAttName, String editable, String popUp, AbstractItemGroup parentObject) throws MalformedSiteXml {

        String associationBoTo = XMLUtils.unescapeXml(me.getAttributeValue("associationBO"));
        BusinessObject businessObjectTo = project.getBusiness_objects_manager().getBusinessObject(associationBoTo);
        if (businessObjectTo == null) {
            throw new MalformedSiteXml("Object " + associationBoTo + " doesn't exist");
        }
        attribute = businessObjectTo.getObjectAttribute(objectAttName);
        if (attribute == null) {
            throw new MalformedSiteXml("Object " + associationBoTo + " does not have the attribute " + objectAttName);
        } else {
            if (type.equalsIgnoreCase("datamaster")) {

                newAttForm = new SelectBOAttribute(Boolean.parseBoolean(editable), parentObject, businessObjectTo, Boolean.parseBoolean(popUp));
            }

        }
        return newAttForm;

    }

    /**
     * Builds a category-style item from the element's datasource, compared case-sensitively.
     * "datamaster" makes a SelectBOAttribute over the associationBO object and requires that
     * object and its field to exist. "datafield" makes an ObjectAttributeCategoryItem bound to the
     * field, and "fixed" makes a SimpleCategoryItem with no data binding. Any other source returns
     * newAttForm as passed.
     */
    private static AttributeForm makeCategoryItem(Element me, String source, AttributeForm newAttForm, String objectAttName, String editable,
            String popUp, String category, AbstractItemGroup parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        BusinessObject businesObject;
        String associationBoTo;
        ObjectAttribute attribute = null;

        if (source.compareTo("datamaster") == 0) {
            String associationName = me.getAttributeValue("associationName");
            associationBoTo = XMLUtils.unescapeXml(me.getAttributeValue("associationBO"));
            businesObject = utils.getProject().getBusiness_objects_manager().getBusinessObject(associationBoTo);
            if (businesObject == null) {
                throw new MalformedSiteXml("Object " + associationBoTo + " doesn't exist");
            }
            attribute = businesObject.getObjectAttribute(objectAttName);
            if (attribute == null) {
                throw new MalformedSiteXml("Object " + associationBoTo + " does not have the attribute " + objectAttName);
            } else {
                newAttForm = new SelectBOAttribute(Boolean.parseBoolean(editable), parentObject, businesObject, Boolean.parseBoolean(popUp));
                // The category attribute must be exactly "Category" for single choice; an absent
                // or differently spelled value yields MultiCategory.
                if (!"Category".equals(category)) {
                    newAttForm.setAttType(MultiCategory.getInstance());
                } else {
                    newAttForm.setAttType(Category.getInstance());
                }
            }

        } else if (source.compareTo("datafield") == 0) {
            newAttForm = new ObjectAttributeCategoryItem(Boolean.parseBoolean(editable), parentObject);
            associationBoTo = XMLUtils.unescapeXml(me.getAttributeValue("associationBO"));
            businesObject = utils.getProject().getBusiness_objects_manager().getBusinessObject(associationBoTo);

            // Unlike datamaster, a missing object here is not an error; the item is then bound to
            // a null attribute.
            if (businesObject != null) {
                attribute = businesObject.getObjectAttribute(objectAttName);
            }
            ((ObjectAttributeCategoryItem) newAttForm).setObjectAttribute(attribute);
            if (!"Category".equals(category)) {
                newAttForm.setAttType(MultiCategory.getInstance());
            } else {
                newAttForm.setAttType(Category.getInstance());
            }
        } else if (source.compareTo("fixed") == 0) {

            newAttForm = new SimpleCategoryItem(Boolean.parseBoolean(editable), parentObject);
            if (!"Category".equals(category)) {
                newAttForm.setAttType(MultiCategory.getInstance());
            } else {
                newAttForm.setAttType(Category.getInstance());
            }
        }
        return newAttForm;

    }
}
