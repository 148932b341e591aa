/*
 * Sorts a list of business object instances by a key that a second expression computes for each
 * instance. exec evaluates the first parameter against the given instance to get the list, checks
 * it through processParameter, and hands it to execOperation together with the key expression
 * itself, not yet evaluated. execOperation pairs each instance with its key, orders the pairs with
 * an in-place quicksort driven by lessThan and moreThan, and reverses the result for descending
 * order. The sort direction field is the only state besides the inherited parameters, and
 * getFunctionClone keeps it.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.function.ISort;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FSort extends FData implements ISort {

  /**
   * Ascending by default; execOperation reverses only for SORT_DESC, so any other value sorts
   * ascending.
   */
  private SortOrderType SORT_TYPE = SortOrderType.SORT_ASC;

  public FSort(AbstractFunction parent, List<AbstractExpressionItem> params) {

    this.parent = parent;
    for (int i = 0; i < params.size(); ++i) {
      AbstractExpressionItem item = params.get(i);
      this.addParameter(i, item);
    }
  }

  public FSort(AbstractFunction parent) {

    this.parent = parent;
  }

  public FSort(AbstractFunction parent, SortOrderType sortType) {

    this(parent);
    SORT_TYPE = sortType;
  }

  /**
   * The key expression is passed unevaluated because execOperation must evaluate it once for each
   * list element; a first parameter that is not a list of instances makes the result null.
   */
  public Object exec(BusinessObjectInstance boi) {

    List<Object> parameters =
        new ArrayList<Object>(this.getParameters().size());

    Object value = processParameter(
        ((AbstractExpressionItem) this.getParameters().get(0)).exec(boi), 0);
    if (value == null) {
      return null;
    }
    parameters.add(value);

    value = processParameter(this.getParameter(1), 1);
    if (value == null) {
      return null;
    }
    parameters.add(value);

    return this.execOperation(parameters);
  }

  @Override
  protected Object execOperation(List<Object> params) {

    List<BusinessObjectInstance> boiListIn =
        (List<BusinessObjectInstance>) params.get(0);
    List<BusinessObjectInstance> boiListOut =
        new ArrayList<BusinessObjectInstance>();
    List<Pair<Object, BusinessObjectInstance>> auxRelationList =
        new ArrayList<Pair<Object, BusinessObjectInstance>>();

    // An empty input list skips this loop and returns an empty list, whatever the key parameter
    // is; otherwise a key that is not an expression aborts the sort with null.
    for (BusinessObjectInstance boi : boiListIn) {
      if (!(params.get(1) instanceof AbstractExpressionItem)) {
        return null;
      } else if ((AbstractExpressionItem) params.get(1) == null) {
        continue;
      } else {
        auxRelationList.add(new Pair(
            ((AbstractExpressionItem) params.get(1)).exec(boi), boi));
      }
    }

    // Without this guard an empty list would call quickSort with high = -1, whose pivot lookup
    // reads index 0 of an empty list.
    if (!auxRelationList.isEmpty()) {
      quickSort(auxRelationList, 0, auxRelationList.size() - 1);
    }
    for (Pair<Object, BusinessObjectInstance> pair : auxRelationList) {
      boiListOut.add(pair.second);
    }

    // Descending is the ascending result reversed, so empty keys, which come first ascending, end
    // up last.
    if (SORT_TYPE.equals(SortOrderType.SORT_DESC)) {
      Collections.reverse(boiListOut);
    }

    return boiListOut;
  }

  /**
   * Hoare-style partition around the middle element's key: i skips keys less than the pivot, j
   * skips keys greater than it, and misplaced pairs swap until the indices cross, then each side
   * recurses. Equal keys may end in any order. Example, keys [3,1,2]: the pivot is 1, swapping
   * indices 0 and 1 gives [1,3,2], and the sublist [3,2] then swaps to [1,2,3].
   */
  private void quickSort(List<Pair<Object, BusinessObjectInstance>> relationList,
                         int low, int high) {

    int i = low, j = high;
    Object pivot = relationList.get(low + (high - low) / 2).first;
    while (i <= j) {
      while (lessThan(relationList.get(i).first, pivot)) {
        i++;
      }
      while (moreThan(relationList.get(j).first, pivot)) {
        j--;
      }
      if (i <= j) {
        exchange(relationList, i, j);
        i++;
        j--;
      }
    }

    if (low < j) {
      quickSort(relationList, low, j);
    }
    if (i < high) {
      quickSort(relationList, i, high);
    }
  }

  private void exchange(List<Pair<Object, BusinessObjectInstance>> relationList,
                        int i, int j) {

    Pair<Object, BusinessObjectInstance> temp = relationList.get(i);
    relationList.set(i, relationList.get(j));
    relationList.set(j, temp);
  }

  /**
   * Only o1 picks the comparison, except that numbers compare as numbers only when both sides
   * convert: the first conversion that succeeds decides how both sides compare. Types that match
   * no branch compare as not less, so they count as equal.
   */
  @SuppressWarnings("unchecked")
  protected boolean lessThan(Object o1, Object o2) {

    Object obj1, obj2;
    obj2 = null;
    Object paramToProcess = o1;
    boolean result;

    // An empty key (null or "") sorts before any other key.
    boolean empty1 = o1 == null || "".equals(o1), empty2 = o2 == null || "".equals(o2);
    if (empty1 || empty2) {
      return empty1 && !empty2;
    }

    if (convertToNumber(o1) != null && convertToNumber(o2) != null) {
      obj1 = convertToNumber(o1);
      obj2 = convertToNumber(o2);
      result = (Float) obj1 < (Float) obj2;
    } else if (convertToBoolean(o1) != null) {
      obj1 = convertToBoolean(o1);
      obj2 = convertToBoolean(o2);
      result = ((Boolean) obj1).compareTo((Boolean) obj2) < 0;
    } else if (convertToDate(o1) != null) {
      obj1 = convertToDate(o1);
      obj2 = convertToDate(o2);
      result = ((Date) obj1).before((Date) obj2);
    } else if (convertToString(o1) != null) {
      obj1 = convertToString(o1);
      obj2 = convertToString(o2);
      result = ((String) obj1).compareTo((String) obj2) < 0;
    } else if (paramToProcess instanceof List) {
      obj1 = (String) StringUtils.getStringFromList(((List<String>) paramToProcess));
      obj2 = StringUtils.getStringFromList((List<String>) o2);
      result = ((String) obj1).compareTo((String) obj2) < 0;
    } else if (paramToProcess instanceof EVCImage) {
      obj1 = ((EVCImage) paramToProcess).getPath();
      obj2 = ((EVCImage) o2).getPath();
      result = ((String) obj1).compareTo((String) obj2) < 0;
    } else {
      result = false;
    }

    return result;
  }

  @SuppressWarnings("unchecked")
  protected boolean moreThan(Object o1, Object o2) {

    Object obj1, obj2;
    obj2 = null;
    Object paramToProcess = o1;
    boolean result;

    // An empty key (null or "") sorts before any other key.
    boolean empty1 = o1 == null || "".equals(o1), empty2 = o2 == null || "".equals(o2);
    if (empty1 || empty2) {
      // Two empty keys give false in both methods, so they count as equal.
      return !empty1 && empty2;
    }

    if (convertToNumber(o1) != null && convertToNumber(o2) != null) {
      obj1 = convertToNumber(o1);
      obj2 = convertToNumber(o2);
      result = (Float) obj1 > (Float) obj2;
    } else if (convertToBoolean(o1) != null) {
      obj1 = convertToBoolean(o1);
      obj2 = convertToBoolean(o2);
      result = ((Boolean) obj1).compareTo((Boolean) obj2) > 0;
    } else if (convertToDate(o1) != null) {
      obj1 = convertToDate(o1);
      obj2 = convertToDate(o2);
      result = ((Date) obj1).after((Date) obj2);
    } else if (convertToString(o1) != null) {
      obj1 = convertToString(o1);
      obj2 = convertToString(o2);
      result = ((String) obj1).compareTo((String) obj2) > 0;
    } else if (paramToProcess instanceof List) {
      obj1 = (String) StringUtils.getStringFromList((List<String>) paramToProcess);
      obj2 = StringUtils.getStringFromList((List<String>) o2);
      result = ((String) obj1).compareTo((String) obj2) > 0;
    } else if (paramToProcess instanceof EVCImage) {
      obj1 = ((EVCImage) paramToProcess).getPath();
      obj2 = ((EVCImage) o2).getPath();
      result = ((String) obj1).compareTo((String) obj2) > 0;
    } else {
      result = false;
    }

    return result;
  }

  @Override
  protected Object processParameter(Object param, int pos) {

    Object result = null;
    if (pos == 0) {
      if (param instanceof List<?>) {
        for (Object ob : (List<?>) param) {
          if (!(ob instanceof BusinessObjectInstance)) {
            return null;
          }
        }
        result = param;
      }
    } else if (pos == 1) {
      result = param;
    } else {
      result = null;
    }

    return result;
  }

  @Override
  protected AbstractFunction getFunctionClone() {

    return new FSort(parent, this.SORT_TYPE);
  }

  @Override
  public String getFunctionName() {

    return "Sort";
  }

  @Override
  public Object getType() {

    return List.class;
  }

  @Override
  public List<Class> getCompatibleTypes(int position) {
    List<Class> types = new ArrayList<Class>();
    if (position == 0) {
      types.add(List.class);
    } else {
      types.add(String.class);
      types.add(Boolean.class);
      types.add(Float.class);
    }
    return types;
  }

  @Override
  public FunctionType getFunctionType() {

    return FunctionType.FSORT;
  }

  @Override
  public String getDescription() {

    return new StringBuilder("sort ").append(SORT_TYPE.toString()).append(" (")
        .append(vParameters.get(0).getDescription()).append(", ")
        .append(vParameters.get(1).getDescription()).append(")").toString();
  }

  public void setSortDirectionType(SortOrderType type) {
    this.SORT_TYPE = type;
  }

  public SortOrderType getSortDirectionType() {
    return this.SORT_TYPE;
  }

  public ApiSortOrderType getApiSortOrderType() {

    return SORT_TYPE == SortOrderType.SORT_ASC ?
        ApiSortOrderType.ASCENDANT
        : ApiSortOrderType.DESCENDANT;
  }
}
