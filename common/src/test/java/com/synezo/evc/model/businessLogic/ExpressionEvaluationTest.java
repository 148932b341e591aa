/*
 * Builds expression trees from text constants and function nodes, each given null as its first
 * argument, and evaluates them against no record. Numeric results come back as floats, while
 * division by zero and an empty operand give null. Comparisons give Boolean values.
 */
package com.synezo.evc.model.businessLogic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessLogic.functions.FCeil;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFloor;
import com.synezo.evc.model.businessLogic.functions.FGreater;
import com.synezo.evc.model.businessLogic.functions.FMinus;
import com.synezo.evc.model.businessLogic.functions.FPlus;
import com.synezo.evc.model.businessLogic.functions.FPow;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Expressions of the business logic evaluated through the functions' own operands. */
class ExpressionEvaluationTest {

    /** Constants and functions over constants read no record. */
    private static final BusinessObjectInstance NO_RECORD = null;

    /**
     * Arrays.asList gives a fixed-size list backed by the argument array, which is enough for
     * operands that are only read.
     */
    private static List<AbstractExpressionItem> operands(AbstractExpressionItem... items) {
        return Arrays.asList(items);
    }

    private static ExpressionConstantText text(String value) {
        return new ExpressionConstantText(null, value);
    }

    @Test
    void arithmeticOverNestedFunctions() {
        // (9 - 3) / 4: the text operands are read as numbers where a number is taken
        FMinus minus = new FMinus(null, operands(text("9"), text("3")));
        // minus evaluates to 9 - 3 = 6, so div gives 6 / 4 = 1.5, compared as a Float.
        FDiv div = new FDiv(null, operands(minus, text("4")));
        assertEquals(1.5f, div.evaluate(NO_RECORD));
    }

    @Test
    void divisionByZeroAndEmptyOperandGiveNoValue() {
        // 7 / 0 yields null rather than an infinity, and a dividend over an EmptyValue yields null
        // the same way.
        assertNull(new FDiv(null, operands(text("7"), text("0"))).evaluate(NO_RECORD));
        FDiv withEmpty = new FDiv(null, operands(text("7"), new EmptyValue(null)));
        assertNull(withEmpty.evaluate(NO_RECORD));
    }

    @Test
    void textAndComparison() {
        // FEquals compares case as it stands, so "a" against "A" is FALSE.
        assertEquals("ABC", new FUpperCase(null, operands(text("abc"))).evaluate(NO_RECORD));
        assertEquals(Boolean.TRUE, new FEquals(null, operands(text("a"), text("a"))).evaluate(NO_RECORD));
        assertEquals(Boolean.FALSE, new FEquals(null, operands(text("a"), text("A"))).evaluate(NO_RECORD));
    }

    @Test
    void roundedAndRaisedNumbersTakePartInFurtherCalculations() {
        // floor(2.7) = 2 is above 1, giving TRUE. Then ceil(2.1) = 3 plus 1 gives 4, and 2 to the
        // power 3 = 8 plus 1 gives 9, so rounded and raised results feed another function as
        // numbers.
        assertEquals(Boolean.TRUE, new FGreater(null, operands(new FFloor(null, operands(text("2.7"))), text("1"))).evaluate(NO_RECORD));
        assertEquals(4f, new FPlus(null, operands(new FCeil(null, operands(text("2.1"))), text("1"))).evaluate(NO_RECORD));
        assertEquals(9f, new FPlus(null, operands(new FPow(null, operands(text("2"), text("3"))), text("1"))).evaluate(NO_RECORD));
    }

    @Test
    void aDifferenceOfTwoTruthValuesIsComputed() {
        // threeAboveTwo evaluates to TRUE; set against the text "true", FDiff gives FALSE.
        FGreater threeAboveTwo = new FGreater(null, operands(text("3"), text("2")));
        assertEquals(Boolean.FALSE, new FDiff(null, operands(threeAboveTwo, text("true"))).evaluate(NO_RECORD));
    }
}
