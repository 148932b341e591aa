/*
 * Sort policy for a font tree table that keeps each face row after its own family row, in the
 * order the faces have under that parent, while the table's comparator orders the families. Faces
 * are compared through their parent family, so they move with it; call sorts the table's items in
 * place and returns true.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.FontTableEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontFaceAdapter;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontFamilyAdapter;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class FontTableSorter implements Callback<TableView<FontTableEntry>, Boolean> {

    @Override
    public Boolean call(TableView<FontTableEntry> tableView) {
        // Rules are checked in order: a family ranks before its own faces; sibling faces keep
        // their index order under the shared parent; without a table comparator everything else
        // ties; otherwise faces are replaced by their parent family before the table comparator is
        // applied.
        Comparator<FontTableEntry> comparator = new Comparator<FontTableEntry>() {
            @Override
            public int compare(FontTableEntry o1, FontTableEntry o2) {
                SharedFontEntry entry1 = o1.getSource();
                SharedFontEntry entry2 = o2.getSource();

                if (entry1 instanceof SharedFontFamilyAdapter && entry2 instanceof SharedFontFaceAdapter) {
                    SharedFontFamilyAdapter entry1TypedAsFamily = (SharedFontFamilyAdapter) entry1;
                    SharedFontFaceAdapter entry2TypedAsFace = (SharedFontFaceAdapter) entry2;

                    if (entry2TypedAsFace.getFamilyAdapter() == entry1TypedAsFamily) {
                        return -1;
                    }
                }

                if (entry2 instanceof SharedFontFamilyAdapter && entry1 instanceof SharedFontFaceAdapter) {
                    SharedFontFamilyAdapter entry2TypedAsFamily = (SharedFontFamilyAdapter) entry2;
                    SharedFontFaceAdapter entry1TypedAsFace = (SharedFontFaceAdapter) entry1;

                    if (entry1TypedAsFace.getFamilyAdapter() == entry2TypedAsFamily) {
                        return 1;
                    }
                }

                if (entry1 instanceof SharedFontFaceAdapter && entry2 instanceof SharedFontFaceAdapter) {
                    SharedFontFaceAdapter entry1TypedAsFace = (SharedFontFaceAdapter) entry1;
                    SharedFontFaceAdapter entry2TypedAsFace = (SharedFontFaceAdapter) entry2;

                    if (entry1TypedAsFace.getFamilyAdapter() == entry2TypedAsFace.getFamilyAdapter()) {
                        // Index difference keeps sibling order: faces at positions 2 and 0 give 2,
                        // so the first sorts after the second.
                        return o1.getParent().getChildren().indexOf(o1) - o2.getParent().getChildren().indexOf(o2);
                    }
                }

                // With no sort columns the table has no comparator, and all remaining pairs tie.
                if (tableView.getComparator() == null) {
                    return 0;
                }

                // A family against another family's face compares with that face's parent, so the
                // face lands wherever its family does. The casts expect a face's parent to be a
                // FontTableEntry.
                if (entry1 instanceof SharedFontFamilyAdapter && entry2 instanceof SharedFontFaceAdapter) {
                    FontTableEntry parent2 = (FontTableEntry) o2.getParent();
                    return tableView.getComparator().compare(o1, parent2);
                }

                if (entry1 instanceof SharedFontFaceAdapter && entry2 instanceof SharedFontFamilyAdapter) {
                    FontTableEntry parent1 = (FontTableEntry) o1.getParent();
                    return tableView.getComparator().compare(parent1, o2);
                }

                // Faces of different families are ordered by their families.
                if (entry1 instanceof SharedFontFaceAdapter && entry2 instanceof SharedFontFaceAdapter) {
                    FontTableEntry parent1 = (FontTableEntry) o1.getParent();
                    FontTableEntry parent2 = (FontTableEntry) o2.getParent();
                    return tableView.getComparator().compare(parent1, parent2);
                }

                if (tableView.getComparator() == null) {
                    return 0;
                } else {
                    // Family-to-family and any other pairs use the table comparator directly.
                    return tableView.getComparator().compare(o1, o2);
                }

            }
        };

        // Sorts the table's item list in place; returning true tells the table the sort was
        // handled.
        FXCollections.sort(tableView.getItems(), comparator);
        return true;
    }
}
