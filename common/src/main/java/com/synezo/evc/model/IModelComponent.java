/*
 * Declares the model component kinds as an enum whose constants each carry a lower-case label, and
 * the interface through which a model component reports its kind. This enum has its own constants,
 * separate from the look-and-feel kinds. Printing a kind yields its label, and parsing matches the
 * constant name ignoring case. Two kinds with the same name in both enums are still distinct
 * values that cannot be compared directly.
 */
package com.synezo.evc.model;

import java.util.Locale;

public interface IModelComponent {
    public enum ModelComponentType {
        NONE("none"),
        RICHTEXT("richtext"),
        TEXT_RANGE("textrange"),
        IMAGE("image"),
        TABLE("table"),
        TEXT_TABLE("textTable"),
        CELL("cell"),
        TEXT_CELL("textCell"),
        LABEL("label"),
        RECTANGLE("rectangle"),
        ELLIPSE("ellipse"),
        TRIANGLE("triangle"),
        CALLOUT("callout"),
        LAYEREDCONTAINER("layeredcontainer"),
        TAB("tab"),
        HORIZONTALLINE("horizontalline"),
        VERTICALLINE("verticalline"),
        INPUTTEXT("inputtext"),
        PASSWORD("password"),
        INPUTNUMBER("inputnumber"),
        TEXTAREA("textarea"),
        CHECKBOX("checkbox"),
        RADIOBUTTON("radiobutton"),
        INPUTDATE("inputdate"),
        INPUTTIME("inputtime"),
        INPUTDATETIME("inputdatetime"),
        INPUTFILE("inputfile"),
        DROPDOWN("dropdown"),
        NATIVEDROPDOWN("nativedropdown"),
        SELECTIONLIST("selectionlist"),
        RADIOBUTTONLIST("radiobuttonlist"),
        MULTISELECTIONLIST("multiselectionlist"),
        CHECKBOXLIST("checkboxlist"),
        BUTTON("button"),
        TREE("tree"),
        TREENODE("treenode"),
        MENU("menu"),
        MENUITEM("menuitem"),
        IMAGEMAP("imagemap"),
        DATAGRID("datagrid"),
        GRIDCELL("gridcell"),
        DATALIST("datalist"),
        ROW("row"),
        ROWCELL("rowcell"),
        ROWCELLINSTANCE("rowcellinstance"),
        ROWINSTANCE("rowinstance"),
        SUMMARY("summary"),
        INDEX("index"),
        HTML("html"),
        URL("url"),
        DOCUMENT("document"),
        FLASH("flash"),
        WEBSITE("website"),
        SCREEN("screen"),
        SCENARIO("scenario"),
        TEMPLATE("template"),
        MASTER("master"),
        WIDGETCANVAS("widgetcanvas"),
        CUSTOMCOMPONENTITEM("customcomponentitem"),
        VARIABLE("variable"),
        GROUPCONTAINER("groupcontainer"),
        BUSINESSOBJECT("businessobject"),
        OBJECTATTRIBUTE("objectattribute"),
        ITEMGROUP("itemgroup"),
        TABLELINE("tableline"),
        ABSTRACTFOLDER("abstractfolder"),
        CANVASFOLDER("canvasfolder"),
        AUDIO("audio"),
        ROOTCOMPONENT("rootcomponent"),
        PATH("path"),
        CLIPPINGMASK("clippingmask"),
        SLICE("slice"),
        DECISION("decision"),
        ACTION("action"),
        NOTE("note"),
        SCENARIOSCREEN("scenarioscreen"),
        SCENARIOIMAGE("scenarioimage"),
        SCENARIOTEXT("scenariotext"),
        CONNECTOR("connector");

        /**
         * Text form of the kind, fixed at construction and returned by toString instead of the
         * constant name.
         */
        private String label;

        ModelComponentType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Parsing is by constant name after English-locale upper-casing, not by label. So
         * "dropdown" gives DROPDOWN, and "textrange" fails because the constant is TEXT_RANGE. An
         * unknown name throws IllegalArgumentException, and null throws NullPointerException.
         */
        public static ModelComponentType getModelComponentType(String s) {
            return ModelComponentType.valueOf(s.toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Each model component returns its fixed kind here, so callers can branch on type without
     * instanceof checks.
     */
    public ModelComponentType getModelComponentType();
}
