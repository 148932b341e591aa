package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that sorts by the date column and inverts the sort order.
 */
class SortToggleAdapter extends SelectionAdapter {
    final CommentsComposite viewer;

    /**
     * The requirements view whose version column this listener sorts; null for a comments view.
     */
    private final RequirementsComposite requirements;

    SortToggleAdapter(CommentsComposite viewer) {
        this.viewer = viewer;
        this.requirements = null;
    }

    SortToggleAdapter(RequirementsComposite requirements) {
        this.viewer = null;
        this.requirements = requirements;
    }

    /**
     * Sorts by the date column in the current direction, refreshes, then flips the stored flag, so
     * the next click sorts the other way.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        if (requirements != null) {
            // 3 is the current version
            ((RequirementSorter) RequirementsComposite.getTreeViewer(requirements).getSorter()).setSortColumn(3);
            ((RequirementSorter) RequirementsComposite.getTreeViewer(requirements).getSorter()).setAscending(RequirementsComposite.isSortAscending(requirements));
            RequirementsComposite.getTreeViewer(requirements).refresh();
            RequirementsComposite.setSortAscending(requirements, !RequirementsComposite.isSortAscending(requirements));
            return;
        }
        // 5 is the date column
        ((CommentSorter) CommentsComposite.getTreeViewer(viewer).getSorter())
                .setSortField(5);
        ((CommentSorter) CommentsComposite.getTreeViewer(viewer).getSorter())
                .setAscending(CommentsComposite.isSortAscending(viewer));
        CommentsComposite.getTreeViewer(viewer).refresh();
        CommentsComposite.setSortAscending(viewer, !CommentsComposite.isSortAscending(viewer));
    }
}
