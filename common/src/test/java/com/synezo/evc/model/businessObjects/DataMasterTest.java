/*
 * Checks a data master's own fields and records against the value that expressions and events work
 * on. Each test builds a "Product" data master inside a project rooted in a JUnit temporary
 * folder, with a text name field and a number price field. Records made with record() go into the
 * data master's definition, while FNew, FModify and FDelete change only its value, which value()
 * reads back as a list.
 */
package com.synezo.evc.model.businessObjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A data master: its fields and records, and the record actions of the events on its value. */
class DataMasterTest {

    /**
     * A new folder for each test, used as the root folder of the data master's project.
     */
    @TempDir
    Path folder;

    private BusinessObject products;
    private ObjectAttribute name;
    private ObjectAttribute price;

    @BeforeEach
    void defineProducts() {
        products = new BusinessObject("Product", new EVCProjectModel("shop", folder.toString(), null));
        name = new ObjectAttribute("name", ObjectAttributeType.TEXT, products);
        price = new ObjectAttribute("price", ObjectAttributeType.NUMBER, products);
        products.addField(name);
        products.addField(price);
    }

    private BusinessObjectInstance record(String nameValue, String priceValue) {
        BusinessObjectInstance record = new BusinessObjectInstance(products);
        record.setFieldValue(name, nameValue);
        record.setFieldValue(price, priceValue);
        products.addRecord(record);
        return record;
    }

    @SuppressWarnings("unchecked")
    private List<BusinessObjectInstance> value() {
        // Unchecked cast of the mutable value; the tests expect it to hold the records as a list.
        return (List<BusinessObjectInstance>) products.getMutableValue().getValue();
    }

    private static ExpressionConstantText text(String value) {
        return new ExpressionConstantText(null, value);
    }

    /** The records of the data master's value whose fields hold the text. */
    private FFilter recordsWith(String text) {
        // The data master's value is the filter's first operand and the text its second, so the
        // result is those of the value's records that hold the text.
        return new FFilter(null, Arrays.<AbstractExpressionItem>asList(
                new MutableExpressionValue(null, products.getMutableValue()), text(text)));
    }

    @Test
    void defineAddModifyAndRemoveRecords() {
        assertEquals(Arrays.asList("name", "price"), products.getFieldNames());
        BusinessObjectInstance pen = record("pen", "2");
        BusinessObjectInstance ink = record("ink", "5");
        assertEquals(Arrays.asList(pen, ink), products.getRecords());

        pen.setFieldValue(price, "3");
        // getValueList joins the field values in field order, name then price, with a comma.
        assertEquals("pen,3", pen.getValueList());

        products.removeRecord(pen);
        assertEquals(Arrays.asList(ink), products.getRecords());
        // expressions read the records through the data master's value
        assertEquals(Arrays.asList(ink), value());
    }

    @Test
    void eventsAddModifyAndRemoveRecordsOfTheValue() {
        record("pen", "2");

        // FNew takes one text operand per field, in field order, and appends the new record to the
        // value after pen.
        new FNew(products, Arrays.<AbstractExpressionItem>asList(text("ink"), text("5"))).evaluate(null);
        assertEquals(2, value().size());
        BusinessObjectInstance ink = value().get(1);
        assertEquals("ink,5", ink.getValueList());

        // FModify takes the records to change first, then the new field values in field order; ink
        // is changed in place, so the record read earlier shows the new price.
        new FModify(products, Arrays.<AbstractExpressionItem>asList(recordsWith("ink"), text("ink"), text("6")))
                .evaluate(null);
        assertEquals("ink,6", ink.getValueList());

        // FDelete removes the records the filter returns; only ink matches, which leaves pen.
        new FDelete(products, Arrays.<AbstractExpressionItem>asList(recordsWith("ink"))).evaluate(null);
        assertEquals(1, value().size());
        assertEquals("pen,2", value().get(0).getValueList());
        // the events change the value, not the records the data master defines
        assertEquals(1, products.getRecords().size());
    }

    /** A drop-down moved from one field to another offers the values of the field it is bound to now. */
    @Test
    void aDropDownBoundToAnotherFieldOffersThatFieldsValues() {
        // Both fields are made on the data master but never added to it with addField; setValues
        // gives each its own drop-down choices.
        ObjectAttribute size = new ObjectAttribute("size", ObjectAttributeType.DROP_DOWN, products);
        size.setValues(Arrays.asList("S", "M"));
        ObjectAttribute colour = new ObjectAttribute("colour", ObjectAttributeType.DROP_DOWN, products);
        colour.setValues(Arrays.asList("red", "blue"));
        DropDownAttributeForm dropDown = new DropDownAttributeForm(null);
        dropDown.setAttributeBinding(size);
        assertEquals(Arrays.asList("S", "M"), dropDown.getApiDefaultValues());

        // Rebinding replaces the offered values rather than adding to them.
        dropDown.setAttributeBinding(colour);
        assertEquals(Arrays.asList("red", "blue"), dropDown.getApiDefaultValues());
    }
}
