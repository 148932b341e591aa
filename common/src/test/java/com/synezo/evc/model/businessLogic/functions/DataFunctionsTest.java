/*
 * Checks the expression functions that work over a data master's records: filtering by text,
 * sorting by a field, summing a field and moving a list view to its last page. Each test starts
 * from a fresh "Product" data master with a text name field, a number price field and three
 * records, pen 2, ink 5 and cap 3, added in that order. The functions read those records through a
 * MutableExpressionValue over the data master's mutable value. A result is therefore a list of the
 * same record objects, and assertEquals compares it element by element in order.
 */
package com.synezo.evc.model.businessLogic.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The data functions over the records of a data master, read through the data master's value. */
class DataFunctionsTest {

    private BusinessObject products;
    private ObjectAttribute name;
    private ObjectAttribute price;
    private BusinessObjectInstance pen;
    private BusinessObjectInstance ink;
    private BusinessObjectInstance cap;

    @BeforeEach
    void defineProducts() {
        products = new BusinessObject("Product", null);
        name = new ObjectAttribute("name", ObjectAttributeType.TEXT, products);
        price = new ObjectAttribute("price", ObjectAttributeType.NUMBER, products);
        products.addField(name);
        products.addField(price);
        // Pen, ink, cap is the unsorted order the sort tests start from; prices are given as text
        // even for the number field.
        pen = record("pen", "2");
        ink = record("ink", "5");
        cap = record("cap", "3");
    }

    private BusinessObjectInstance record(String nameValue, String priceValue) {
        BusinessObjectInstance record = new BusinessObjectInstance(products);
        record.setFieldValue(name, nameValue);
        record.setFieldValue(price, priceValue);
        products.addRecord(record);
        return record;
    }

    /** The data master's records as an expression reads them (its value property). */
    private MutableExpressionValue records() {
        // A new wrapper on each call, so one test can hand the records to several functions.
        return new MutableExpressionValue(null, products.getMutableValue());
    }

    private static List<AbstractExpressionItem> operands(AbstractExpressionItem... items) {
        return Arrays.asList(items);
    }

    @Test
    void filterThenSortByAField() {
        // "p" is in pen and cap only; sorted by price: pen (2), cap (3)
        FFilter filter = new FFilter(null, operands(records(), new ExpressionConstantText(null, "P")));
        // The filter is the sort's first operand, so the sort works on the filtered list. The
        // filter text is upper-case "P" while the names are lower-case; the expected pen, cap
        // holds only if the match ignores case.
        FSort ascending = new FSort(null, operands(filter, new ObjectAttributeExpressionValue(null, price)));
        assertEquals(Arrays.asList(pen, cap), ascending.evaluate(null));

        // Built with an explicit descending order, with its operands set by index instead of
        // passed as a list; prices 5, 3, 2 give ink, cap, pen.
        FSort descending = new FSort(null, SortOrderType.SORT_DESC);
        descending.setArgument(0, records());
        descending.setArgument(1, new ObjectAttributeExpressionValue(null, price));
        assertEquals(Arrays.asList(ink, cap, pen), descending.evaluate(null));
    }

    @Test
    void sumOfAFieldOverTheRecords() {
        FSumData sum = new FSumData(null, operands(records(), new ObjectAttributeExpressionValue(null, price)));
        // 2 + 5 + 3 over the price field; the sum comes back as a float, so it is compared with
        // 10f.
        assertEquals(10f, sum.evaluate(null));
    }

    @Test
    void operandsThatAreNoRecordsOrNoNumbersGiveNoValue() {
        // a text where a list of records is taken
        FFilter overText = new FFilter(null, operands(new ExpressionConstantText(null, "pen"),
                new ExpressionConstantText(null, "p")));
        assertNull(overText.evaluate(null));
        FSort sortText = new FSort(null, operands(new ExpressionConstantText(null, "pen"),
                new ObjectAttributeExpressionValue(null, price)));
        assertNull(sortText.evaluate(null));
        // a field that holds no numbers
        FSumData sumOfNames = new FSumData(null, operands(records(), new ObjectAttributeExpressionValue(null, name)));
        assertNull(sumOfNames.evaluate(null));
    }

    @Test
    void aRecordWithAnEmptySortKeyComesFirst() {
        // A fourth record with an empty price is expected ahead of pen (2), cap (3) and ink (5).
        BusinessObjectInstance box = record("box", "");
        FSort ascending = new FSort(null, operands(records(), new ObjectAttributeExpressionValue(null, price)));
        assertEquals(Arrays.asList(box, pen, cap, ink), ascending.evaluate(null));
    }

    @Test
    void aSortKeyThatIsNoNumberComparesAsText() {
        // If the keys compare as text, "2" and "3" come before "n/a" because digits precede
        // letters in character order, giving pen, cap, ink.
        ink.setFieldValue(price, "n/a");
        FSort ascending = new FSort(null, operands(records(), new ObjectAttributeExpressionValue(null, price)));
        assertEquals(Arrays.asList(pen, cap, ink), ascending.evaluate(null));
    }

    /** The last page of a view is the index of its last page, counted from 0; an empty view stays on its first. */
    @Test
    void lastPageOfAViewWithAndWithoutRecords() {
        DataListComponent view = new DataListComponent(null, null);
        // 25 rows at 10 a page fill pages 0 and 1 and put 5 rows on page 2, so the last page index
        // is 2.
        view.setPageSize(10);
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < 25; i++) {
            rows.add(pen);
        }
        view.getProperty(MutablePropertyType.VALUE).setValue(rows);
        // FLastPage is given the view as its only argument and stores the page index on it, read
        // back through getInstancesPerPage.
        new FLastPage(null).compute(Arrays.<Object>asList(view));
        assertEquals(2, view.getInstancesPerPage());

        // With no rows the index stays 0 rather than going to -1.
        view.getProperty(MutablePropertyType.VALUE).setValue(new ArrayList<Object>());
        new FLastPage(null).compute(Arrays.<Object>asList(view));
        assertEquals(0, view.getInstancesPerPage());
    }
}
