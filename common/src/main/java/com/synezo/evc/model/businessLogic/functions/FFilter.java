/*
 * Filters a list of records by a second expression that is applied to each record in turn, and
 * returns a new list of the records that pass. evaluate checks that the first operand is a list of
 * records, then hands compute that list plus the unevaluated second argument. compute chooses
 * between a yes/no test per record and a text search. The text search escapes the search text,
 * splits it on spaces and builds one pattern that needs every word to appear somewhere in a single
 * field value of the record.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.RecordFieldValue;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class FFilter extends ObjectValue implements IExpressionFunction {
    /**
     * Each of these characters gets a leading backslash before the search text goes into the
     * pattern, so a "." or "(" in the search text is matched literally instead of acting as regex
     * syntax.
     */
    private static char[] REGEX_SPECIAL_CHARS = new char[]{'/', '.', '*', '+', '?', '|', '(', ')', '[', ']', '{', '}', '\\', '$', '^'};

    public FFilter(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FFilter(AbstractFunction parent) {
        this.parent = parent;
    }

    /**
     * this(null) sets only the parent, so argumentCount comes from the parent type; each of those
     * slots gets an EmptyValue placeholder.
     */
    public FFilter() {
        this(null);

        for(int i = 0; i < this.argumentCount; ++i) {
            this.setArgument(i, new EmptyValue(this));
        }

    }

    /**
     * Only the first operand is evaluated against the given record. The second is passed as the
     * expression item itself, so the filters can evaluate it once per listed record. A first
     * operand that is not a list of records yields null, not an empty list.
     */
    @Override
    public Object evaluate(BusinessObjectInstance record) {
        List<Object> evaluatedOperands = new ArrayList(((AbstractFunction)this).getItems().size());
        Object firstOperand = ((AbstractFunction)this).getItems().get(0).evaluate(record);
        firstOperand = this.checkArgument(firstOperand, 0);
        if(firstOperand == null) {
            return null;
        } else {
            evaluatedOperands.add(firstOperand);
            evaluatedOperands.add(this.getArgument(1));
            return this.compute(evaluatedOperands);
        }
    }

    /**
     * A MutableExpressionValue whose expression is bound to a BooleanInput is treated as a yes/no
     * test. Any other AbstractValue is treated as search text, and anything else as a yes/no test
     * evaluated per record.
     */
    @Override
    protected Object compute(List<Object> arguments) {
        List<BusinessObjectInstance> records = (List)arguments.get(0);
        new ArrayList();
        List filteredRecords;
        if(arguments.get(1) instanceof AbstractValue && (AbstractValue)arguments.get(1) instanceof MutableExpressionValue && ((MutableExpressionValue)(AbstractValue)arguments.get(1)).getExpression().getBinding() instanceof BooleanInput) {
            filteredRecords = this.filterByBoolean(arguments, records);
        } else if(arguments.get(1) instanceof AbstractValue) {
            filteredRecords = this.filterByText(arguments, records);
        } else {
            filteredRecords = this.filterByBoolean(arguments, records);
        }

        return filteredRecords;
    }

    /**
     * A record is kept at most once, on the first field whose value matches, and a record with no
     * fields is never kept. The pattern is rebuilt for every record because the search text is
     * evaluated against that record.
     */
    private List<BusinessObjectInstance> filterByText(List<Object> arguments, List<BusinessObjectInstance> records) {
        List filteredRecords = new ArrayList();

        recordLoop:
        for(BusinessObjectInstance r : records) {
            if((AbstractExpressionItem)arguments.get(1) != null) {
                String searchables = this.toStringValue(((AbstractValue)arguments.get(1)).evaluate(r));
                char[] searchChars = searchables.toCharArray();
                String regex = "";
                boolean isSpecial = false;
                int charCount = searchChars.length;

                // Escape regex metacharacters of the search text
                for(int i = 0; i < charCount; ++i) {
                    char c = searchChars[i];
                    isSpecial = false;
                    char[] specialChars = REGEX_SPECIAL_CHARS;
                    int specialCount = specialChars.length;

                    for(int j = 0; j < specialCount; ++j) {
                        char special = specialChars[j];
                        if(c == special) {
                            regex = regex + "\\" + Character.toString(special);
                            isSpecial = true;
                            break;
                        }
                    }

                    if(!isSpecial) {
                        regex = regex + Character.toString(c);
                    }
                }
                // One lookahead per word: every word must occur somewhere in the value
                String patternBody = "";
                // Example: the search text "a.b  c" escapes to "a\.b  c" and splits into "a\.b",
                // "" and "c". An empty word yields an empty lookahead that always succeeds, and
                // split drops trailing empty words.
                String[] words = regex.split(" ");
                int wordCount = words.length;

                for(int i = 0; i < wordCount; ++i) {
                    String word = words[i];
                    // Each word closes the lookahead that is open and opens the next one. The body
                    // therefore always ends with an open "(?=.*?", which the closing parenthesis
                    // added below completes as an empty, always-true lookahead.
                    patternBody = patternBody + word + ")(?=.*?";
                }

                // For the words "foo" and "bar" this gives ^(?=.*?foo)(?=.*?bar)(?=.*?).*$, which
                // matches a value containing both words in any order.
                String patternRegex = "^(?=.*?" + patternBody + ").*$";
                // DOTALL lets ".*?" cross line breaks, so a word on a later line of a multi-line
                // field value still counts.
                Pattern pattern = Pattern.compile(patternRegex, 2 | Pattern.DOTALL);
                Iterator fieldIterator = r.getFields().iterator();

                while(true) {
                    if(!fieldIterator.hasNext()) {
                        // Running out of fields moves on to the next record without keeping this
                        // one.
                        continue recordLoop;
                    }

                    Pair field = (Pair)fieldIterator.next();
                    // Each lookahead scans from the start of the value, so a word may sit anywhere
                    // in it, not only at the front.
                    if(pattern.matcher(((RecordFieldValue)field.second).getValue()).lookingAt()) {
                        filteredRecords.add(r);
                        break;
                    }
                }
            }
        }

        return filteredRecords;
    }

    /**
     * The second argument is evaluated against each record, and the record is kept only when the
     * result converts to TRUE; a null or false result drops it.
     */
    private List<BusinessObjectInstance> filterByBoolean(List<Object> arguments, List<BusinessObjectInstance> records) {
        List filteredRecords = new ArrayList();
        Iterator recordIterator = records.iterator();

        while(recordIterator.hasNext()) {
            BusinessObjectInstance r = (BusinessObjectInstance)recordIterator.next();
            if((AbstractExpressionItem)arguments.get(1) != null) {
                Boolean bool = this.toBoolean(((AbstractExpressionItem)arguments.get(1)).evaluate(r));
                if(bool instanceof Boolean && bool.booleanValue()) {
                    filteredRecords.add(r);
                }
            }
        }

        return filteredRecords;
    }

    /**
     * For index 0 a list is accepted only when every element is a BusinessObjectInstance; an empty
     * list passes, while a non-list or a single foreign element gives null. Case 0 falls through
     * into the empty case 1, and any index other than 0 gives null.
     */
    @Override
    protected Object checkArgument(Object argument, int index) {
        Object result = null;

        switch(index) {
            case 0:
                if(argument instanceof List) {
                    Iterator elementIterator = ((List)argument).iterator();

                    while(elementIterator.hasNext()) {
                        Object element = elementIterator.next();
                        if(!(element instanceof BusinessObjectInstance)) {
                            return null;
                        }
                    }

                    result = argument;
                }
            case 1:
        }

        return result;
    }

    @Override
    protected AbstractFunction copy() {
        return new FFilter(this.parent);
    }

    @Override
    public String getFunctionName() {
        return "Filter";
    }

    @Override
    public Object getReturnType() {
        return List.class;
    }

    /**
     * Slot 0 must be a list. Every other slot accepts a list, a Boolean or a String, which covers
     * both the yes/no path and the text path in compute.
     */
    @Override
    public List<Class> getArgumentTypes(int index) {
        ArrayList types = new ArrayList();
        if(index == 0) {
            types.add(List.class);
        } else {
            types.add(List.class);
            types.add(Boolean.class);
            types.add(String.class);
        }

        return types;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FFILTER;
    }

    @Override
    public String toExpressionString() {
        return "filter(" + this.arguments.get(0).toExpressionString() + ", " + this.arguments.get(1).toExpressionString() + ")";
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{this.getFunctionType(), AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.COMMA, this.arguments.get(1).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
