/*
 * List view skin whose behavior moves the keyboard selection while skipping items that are Pairs
 * with a true value. Row moves, first and last moves, and page scrolls each pick a starting point
 * and hand it to one of two recursive searches, which step forward or backward until they meet a
 * Pair with a false value. A search returns -1 at either end of the list or on any item that is
 * not a Pair, and the move then leaves the selection as it was. Found rows are selected with
 * clearAndSelect, so one row is selected afterwards.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import com.sun.javafx.scene.control.behavior.ListViewBehavior;

import javafx.scene.control.FocusModel;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.skin.ListViewSkin;
import javafx.util.Pair;

/**
 * List view skin whose keyboard navigation skips items that are {@link Pair}s with a {@code true} value.
 */
public class SkippingListViewSkin<T> extends ListViewSkin<T> {

    public SkippingListViewSkin(ListView<T> control) {
            super(control);
    }    

    /**
     * Builds a new ListViewBehavior on each call with the navigation methods below replaced; the
     * searches use getRowCount() as their bound and the list's items for their checks.
     */
    protected ListViewBehavior<T> createDefaultBehavior(ListView<T> listView) {
            return new ListViewBehavior<T>(listView) {

                    protected void selectNextRow() {
                            ListView<T> listView = (ListView<T>) getNode();
                            FocusModel<T> fm = listView.getFocusModel();
                            if (fm == null)
                                    return;
                            // The search starts from the focused row, not the selected one, and
                            // the anchor moves to the found row before it is selected and the
                            // onSelectNextRow callback runs.
                            int focusedIndex = fm.getFocusedIndex();
                            int index = findNextEnabledRow(listView, focusedIndex);
                            if (index < 0)
                                    return;
                            setAnchor(index);
                            MultipleSelectionModel<T> sm = listView.getSelectionModel();
                            if (sm == null)
                                    return;
                            sm.clearAndSelect(index);
                            if (getOnSelectNextRow() != null) {
                                    getOnSelectNextRow().run();
                            }
                    }

                    protected void selectPreviousRow() {
                            ListView<T> listView = (ListView<T>) getNode();
                            FocusModel<T> fm = ((ListView<T>) getNode()).getFocusModel();
                            if (fm == null)
                                    return;
                            // Mirrors selectNextRow but searches backward from the focused row;
                            // with focus at -1 or 0 nothing changes.
                            int focusedIndex = fm.getFocusedIndex();
                            int index = findPreviousEnabledRow(listView,focusedIndex);
                            if (index < 0)
                                    return;
                            setAnchor(index);
                            MultipleSelectionModel<T> sm = ((ListView<T>) getNode())
                                            .getSelectionModel();
                            if (sm == null)
                                    return;
                            sm.clearAndSelect(index);
                            if (getOnSelectPreviousRow() != null) {
                                    getOnSelectPreviousRow().run();
                            }
                    }

                    protected void selectFirstRow() {
                            MultipleSelectionModel<T> sm = ((ListView<T>) getNode())
                                            .getSelectionModel();
                            if (sm == null)
                                    return;

                            int count = getRowCount();
                            if (count <= 0)
                                    return;
                            // Starting at -1 makes the search test item 0 first, so the first
                            // selectable row is chosen even when row 0 is skipped.
                            int index = findNextEnabledRow((ListView<T>) getNode(), -1);
                            if (index < 0)
                                    return;
                            sm.clearAndSelect(index);

                            if (getOnMoveToFirstCell() != null) {
                                    getOnMoveToFirstCell().run();
                            }
                    }

                    protected void selectLastRow() {
                            MultipleSelectionModel<T> sm = ((ListView<T>) getNode())
                                            .getSelectionModel();
                            if (sm == null)
                                    return;
                            // Starting at the row count makes the search test the last item first.
                            // Example: five items whose last two are true Pairs: items 4 and 3 are
                            // skipped and row 2 is selected.
                            int index = findPreviousEnabledRow((ListView<T>) getNode(), getRowCount());
                            if (index < 0)
                                    return;
                            sm.clearAndSelect(index);

                            if (getOnMoveToLastCell() != null) {
                                    getOnMoveToLastCell().run();
                            }
                    }

                    protected void scrollPageUp() {
                        MultipleSelectionModel<T> sm = ((ListView<T>) getNode()).getSelectionModel();
                        if (sm == null) {
                                return;
                        }
                        int index = -1;
                        if (getOnScrollPageUp() != null) {
                            // The callback returns the row the page scroll lands on; starting at
                            // target - 1 tests the target itself first, then moves down past
                            // skipped rows. With no callback set, nothing is selected.
                            int target = getOnScrollPageUp().call(false);
                            index = findNextEnabledRow((ListView<T>) getNode(), target - 1);
                        }
                        if (index == -1) {
                            return;
                        }
                        sm.clearAndSelect(index);
                    }

                    protected void scrollPageDown() {
                            MultipleSelectionModel<T> sm = ((ListView<T>) getNode()).getSelectionModel();
                            if (sm == null) {
                                    return;
                            }
                            int index = -1;
                            if (getOnScrollPageDown() != null) {
                                int target = getOnScrollPageDown().call(false);
                                // Mirrors scrollPageUp: target + 1 tests the target first, then
                                // moves up. Example: target 7 is a true Pair and item 6 a false
                                // one, so row 6 is selected.
                                index = findPreviousEnabledRow((ListView<T>) getNode(), target + 1);
                            }
                            if (index == -1) {
                                return;
                            }
                            sm.clearAndSelect(index);
                    }                    

                    // Each skipped row adds one level of recursion; a Pair's Boolean value is
                    // unboxed, so a Pair holding null throws a NullPointerException.
                    private int findNextEnabledRow(ListView<T> listView, int index) {
                        if (index == getRowCount() - 1) {
                            return -1;
                        }
                        
                        T nextItem = listView.getItems().get(index +1);
                        if ( nextItem instanceof Pair) {
                            Pair<?,Boolean> nextPair = (Pair<?, Boolean>) nextItem;
                            if (nextPair.getValue()) {

                                return findNextEnabledRow(listView,index + 1);
                            } else {
                                return index + 1;
                            }
                        } else {
                            return -1;
                        }
                    }
                    
                    // An index of 0 or below means there is no earlier row, so -1 is returned.
                    private int findPreviousEnabledRow(ListView<T> listView, int index) {
                        if (index <= 0) {
                            return -1;
                        }

                        T nextItem = listView.getItems().get(index - 1);
                        if (nextItem instanceof Pair) {
                            Pair<?, Boolean> nextPair = (Pair<?, Boolean>) nextItem;
                            if (nextPair.getValue()) {

                                return findPreviousEnabledRow(listView, index - 1);
                            } else {
                                return index - 1;
                            }
                        } else {
                            return -1;
                        }
                    }
            };
    }

}
