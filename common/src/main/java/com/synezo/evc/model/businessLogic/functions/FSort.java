/*
 * Sorts a list of business object instances by a key expression evaluated on each one. evaluate
 * evaluates only the first operand to get the list, and the second operand goes to apply
 * unevaluated so it can be evaluated once per element with that element as context. apply pairs
 * each key with its object, orders the pairs with a recursive quicksort driven by isLess and
 * isGreater, then drops the keys. The result is reversed when sortOrder is SORT_DESC, and a failed
 * argument check makes the whole result null.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.function.ISort;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FSort extends ObjectValue implements ISort, IExpressionFunction {
    /**
     * Defaults to ascending; apply reverses the sorted list only when this is SORT_DESC.
     */
    private SortOrderType sortOrder = SortOrderType.SORT_ASC;

    public FSort(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
        parent = p_Parent;
        for (int i = 0; i < optionalArguments.size(); i++) {
            setArgument(i, optionalArguments.get(i));
        }
    }

    public FSort(AbstractFunction p_Parent) {
        parent = p_Parent;
    }

    public FSort() {
        this(null);

        for (int i = 0; i < operandCount; i++)
            setArgument(i, new EmptyValue(this));
    }

    public FSort(AbstractFunction p_Parent, SortOrderType p_SortOrder) {
        this(p_Parent);
        sortOrder = p_SortOrder;
    }

    /**
     * Evaluates only the list argument; the sort key expression is passed on unevaluated.
     */
    @Override
    public Object evaluate(BusinessObjectInstance dataObj) {
        ArrayList<Object> arguments = new ArrayList<>(getOperands().size());
        Object aux;

        // The list is evaluated against the current object; anything but a List whose every
        // element is a BusinessObjectInstance makes checkArgument return null, and the sort yields
        // null. An empty list passes.
        aux = checkArgument(getOperands().get(0).evaluate(dataObj), 0);
        if (aux != null)
            arguments.add(aux);
        else
            return null;

        // The key expression node itself is passed, not its value, and checkArgument returns it
        // unchanged, so only a null operand stops here.
        aux = checkArgument(getArgument(1), 1);
        if (aux != null)
            arguments.add(aux);
        else
            return null;

        return apply(arguments);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object apply(List<Object> parameters) {
        List<BusinessObjectInstance> objList = (List<BusinessObjectInstance>) parameters.get(0);
        List<BusinessObjectInstance> sortedList = new ArrayList<>();
        List<Pair<Object, BusinessObjectInstance>> sortingList = new ArrayList<>();

        //Making a list with (Value, DataObj)
        for (BusinessObjectInstance dataObj : objList) {
            //Parameter 2 is a reference to the parameter that is the expression reference itself.
            if (!(parameters.get(1) instanceof AbstractExpressionItem))
                return null;

            // The instanceof check above sits inside the loop, so an empty input list never
            // reaches it and returns an empty list rather than null.
            if ((AbstractExpressionItem) parameters.get(1) != null)
                sortingList.add(new Pair<>(
                        ((AbstractExpressionItem) parameters.get(1)).evaluate(dataObj),
                        dataObj
                ));
        }

        // quickSort reads the middle element of lo..hi, so it needs at least one pair.
        if (!sortingList.isEmpty())
            quickSort(sortingList, 0, sortingList.size() - 1);

        //Going back to classic dataObj list
        for (Pair<Object, BusinessObjectInstance> sortedPair : sortingList) {
            sortedList.add(sortedPair.second);
        }

        // Descending order reverses the ascending result, so empty keys, which come first
        // ascending, end up last.
        if (sortOrder.equals(SortOrderType.SORT_DESC))
            Collections.reverse(sortedList);

        return sortedList;
    }

    /**
     * In-place quicksort over the inclusive range lo..hi with the middle key as pivot. The scans
     * rely on a key never being less or greater than itself, so the pivot's element and already
     * swapped elements stop them. Example with keys [3,1,2]: pivot 1, i stops at 0, j moves to 1,
     * the swap gives [1,3,2] with i=1 and j=0; only 1..2 recurses, pivot 3, and the swap gives
     * [1,2,3]. Equal keys may end up in any relative order.
     */
    private void quickSort(List< Pair< Object, BusinessObjectInstance > > explist, int lo, int hi) {
        int i = lo;
        int j = hi;
        Object pivot = explist.get(lo + (hi - lo) / 2).first;

        // partition
        while (i <= j) {
            while (isLess(explist.get(i).first, pivot)) {
                i++;
            }
            while (isGreater(explist.get(j).first, pivot)) {
                j--;
            }
            // Once i passes j, lo..j holds keys not greater than the pivot and i..hi keys not
            // less, so each side is sorted on its own.
            if (i <= j) {
                swap(explist, i, j);
                i++;
                j--;
            }
        }

        // recursion
        if (lo < j) {
            quickSort(explist, lo, j);
        }
        if (i < hi) {
            quickSort(explist, i, hi);
        }
    }

    private void swap(List<Pair<Object, BusinessObjectInstance>> explist, int i, int j) {
        Pair<Object, BusinessObjectInstance> temp = explist.get(i);
        explist.set(i, explist.get(j));
        explist.set(j, temp);
    }

    /**
     * Strict less-than across key types. Numbers compare as floats when both keys convert;
     * otherwise the branch is chosen from o1 alone, trying boolean, date, string, List by its
     * string form and ImageFile by file name, in that order. If no branch matches, the result is
     * false and the keys count as equal.
     */
    @SuppressWarnings("unchecked")
    protected boolean isLess(Object o1, Object o2) {
        Float f1 = null, f2 = null;
        Boolean b1 = null, b2 = null;
        Date d1 = null, d2 = null;
        String s1 = null, s2 = null;

        boolean lessThan = false;

        // An empty key (null or "") sorts before any other key.
        boolean empty1 = o1 == null || "".equals(o1), empty2 = o2 == null || "".equals(o2);
        // Two empty keys are neither less nor greater, so they count as equal.
        if (empty1 || empty2)
            return empty1 && !empty2;

        // toFloat(o2) is tested only to see whether it converts; a numeric o1 against a
        // non-numeric o2 falls through to the branches tested on o1.
        if ((f1 = toFloat(o1))!=null && toFloat(o2)!=null) {
            f2 = toFloat(o2);
            lessThan = f1 < f2;
        }
        else if ((b1 = toBoolean(o1))!=null) {
            b2 = toBoolean(o2);
            lessThan = b1.compareTo(b2) < 0;
        }
        else if ((d1 = toDate(o1))!=null) {
            d2 = toDate(o2);
            lessThan = d1.before(d2);
        }
        else if ((s1 = toStringValue(o1))!=null) {
            s2 = toStringValue(o2);
            lessThan = s1.compareTo(s2) < 0;
        }
        else if (o1 instanceof List) {
            s1 = CollectionUtils.listToString((List) o1);
            s2 = CollectionUtils.listToString((List) o2);

            lessThan = s1.compareTo(s2) < 0;
        }
        else if (o1 instanceof ImageFile) {
            s1 = ((ImageFile) o1).getFileName();
            s2 = ((ImageFile) o2).getFileName();

            lessThan = s1.compareTo(s2) < 0;
        }

        return lessThan;
    }


    /**
     * Mirror of isLess with the comparisons flipped; the two must stay consistent, or the
     * quickSort scans lose their stopping points.
     */
    @SuppressWarnings("unchecked")
    protected boolean isGreater(Object o1, Object o2) {
        Float f1 = null, f2 = null;
        Boolean b1 = null, b2 = null;
        Date d1 = null, d2 = null;
        String s1 = null, s2 = null;

        boolean greaterThan = false;

        // An empty key (null or "") sorts before any other key.
        boolean empty1 = o1 == null || "".equals(o1), empty2 = o2 == null || "".equals(o2);
        if (empty1 || empty2)
            return !empty1 && empty2;

        if ((f1 = toFloat(o1))!=null && toFloat(o2)!=null) {
            f2 = toFloat(o2);
            greaterThan = f1 > f2;
        }
        else if ((b1 = toBoolean(o1))!=null) {
            b2 = toBoolean(o2);
            greaterThan = b1.compareTo(b2) > 0;
        }
        else if ((d1 = toDate(o1))!=null) {
            d2 = toDate(o2);
            greaterThan = d1.after(d2);
        }
        else if ((s1 = toStringValue(o1))!=null) {
            s2 = toStringValue(o2);
            greaterThan = s1.compareTo(s2) > 0;
        }
        else if (o1 instanceof List) {
            s1 = CollectionUtils.listToString((List) o1);
            s2 = CollectionUtils.listToString((List) o2);

            greaterThan = s1.compareTo(s2) > 0;
        }
        else if (o1 instanceof ImageFile) {
            s1 = ((ImageFile) o1).getFileName();
            s2 = ((ImageFile) o2).getFileName();

            greaterThan = s1.compareTo(s2) > 0;
        }

        return greaterThan;
    }


    /**
     * Argument 0 must be a List of BusinessObjectInstance only; argument 1 is returned as is; any
     * other index gives null.
     */
    @Override
    protected Object checkArgument(Object p_toCheck, int p_argNo) {
        if (p_argNo == 0) {
            //First parameter can be any List<DataObject> object.
            if (p_toCheck instanceof List<?>) {
                for (Object v : (List<?>) p_toCheck) {
                    if (!(v instanceof BusinessObjectInstance))
                        return null;
                }
                return p_toCheck;
            } else {
                return null;
            }
        } else if (p_argNo == 1) {
            return p_toCheck;
        } else {
            return null;
        }
    }

    /**
     * Only the parent and sort order go to the constructor; operands are not handed over here.
     */
    @Override
    protected AbstractFunction copy() { return new FSort(parent, getSortOrder()); }

    @Override
    public String getName() { return "Sort"; }

    @Override
    public Object getReturnType() { return List.class; }

    /**
     * Index 0 accepts only List; any other index offers String, Boolean and Float as key types.
     */
    @Override
    public List<Class> getParameterTypes(int nParamNumber) {
        List<Class> ret = new ArrayList<>();
        if (nParamNumber == 0) {
            ret.add(List.class);
        } else {
            ret.add(String.class);
            ret.add(Boolean.class);
            ret.add(Float.class);
        }
        return ret;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FSORT;
    }

    @Override
    public String toExpressionString() {
        String sRet = "sort ";
        sRet += sortOrder.toString() + " (";
        sRet += operands.get(0).toExpressionString();
        sRet += ", " + operands.get(1).toExpressionString();
        sRet += ")";

        return sRet;
    }

    @Override
    public Object[] toTokens(){
        return new Object[]{getFunctionType(),
                getSortOrder(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT,
                operands.get(0).toTokens(),
                AbstractExpressionItem.ExpressionItems.COMMA,
                operands.get(1).toTokens(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT
        };
    }

    public void setSortOrder(SortOrderType p_SortOrder) { sortOrder = p_SortOrder; }
    public SortOrderType getSortOrder() {return sortOrder; }

    /**
     * Only SORT_ASC maps to ASCENDANT; any other value becomes DESCENDANT.
     */
    @Override
    public ApiSortOrderType getApiSortOrderType() {
        return sortOrder == SortOrderType.SORT_ASC ? ApiSortOrderType.ASCENDANT : ApiSortOrderType.DESCENDANT;
    }
}
