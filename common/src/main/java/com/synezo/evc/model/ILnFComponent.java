/*
 * Declares the look-and-feel component kinds as an enum whose constants each carry a lower-case
 * label, and the interface through which a component reports its kind. Printing a kind gives its
 * label, while parsing goes by the constant name.
 */
package com.synezo.evc.model;

import java.util.Locale;

public interface ILnFComponent {
    public enum LnFComponentType {
        NONE("none"),
        RICHTEXT("richtext"),
        IMAGE("image"),
        TABLE("table"),
        CELL("cell"),
        TEXT_TABLE("textTable"),
        TEXT_CELL("textCell"),
        LABEL("label"),
        RECTANGLE("rectangle"),
        ELLIPSE("ellipse"),
        TRIANGLE("triangle"),
        CALLOUT("callout"),
        HORIZONTALLINE("horizontalline"),
        VERTICALLINE("verticalline"),
        INPUTTEXT("inputtext"),
        TEXTAREA("textarea"),
        RADIOBUTTON("radiobutton"),
        CHECKBOX("checkbox"),
        SELECTIONLIST("selectionlist"),
        SELECTIONGROUP("selectiongroup"),
        SELECT("select"),
        NATIVEDROPDOWN("nativedropdown"),
        BUTTON("button"),
        TREE("tree"),
        TREENODE("treenode"),
        MENU("menu"),
        MENUITEM("menuitem"),
        IMAGEMAP("imagemap"),
        DATALIST("datalist"),
        DATAGRID("datagrid"),
        GRIDCELL("gridcell"),
        ROW("row"),
        ROWCELL("rowcell"),
        HEADERCELL("headercell"),
        SUMMARY("summary"),
        INDEX("index"),
        HTML("html"),
        URL("url"),
        DOCUMENT("document"),
        FLASH("flash"),
        WEBSITE("website"),
        TEXT_HEADER("textheader"),
        TEXT_ROW("textrow"),
        SCENARIO_ITEM("scenarioitem"),
        SCENARIO_NOTE("scenarionote"),
        PATH("path"),
        SCENARIO_SHAPE("scenarioshape"),
        SCENARIO_DEVICE("scenariodevice"),
        SCENARIO_IMAGE("scenarioimage");


        /**
         * Text form of the kind, set once by the constructor and returned by toString.
         */
        private String label;

        LnFComponentType(String l) {
            label = l;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Upper-cases with the English locale so that "i" always becomes "I", whatever the default
         * locale, then calls valueOf. The lookup is by constant name, so "richtext" gives
         * RICHTEXT. A label parses back only when it equals the constant name apart from case. An
         * unknown name throws IllegalArgumentException, and a null one throws
         * NullPointerException.
         */
        public static LnFComponentType getLnFComponentType(String s) {
            return LnFComponentType.valueOf(s.toUpperCase(Locale.ENGLISH));
        }

    }

    /**
     * Lets callers branch on a component's look-and-feel kind without checking its class.
     */
    public LnFComponentType getLnFComponentType();
}
