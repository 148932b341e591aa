/*
 * Edits a list of named entries as a three-column grid of rows inside a scroll pane, below an
 * explanatory text. setEntries must be called before refresh, which creates one row per entry;
 * addRow appends an empty row in edit mode. Each row gets handlers built here that write into the
 * shared entries list. The save handler adds or replaces entries, the remove handler deletes and
 * repacks the grid, and the validator rejects empty or duplicate names and sets the dirty
 * property.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class RequirementsSettingsPane extends VBox {
    private static final int PREF_GRID_WIDTH = 700;
    public static final int COLUMN_COUNT = 3;

    /**
     * Holds the result of the latest validation by any row, not a summary of the whole grid.
     */
    private SimpleBooleanProperty dirty = new SimpleBooleanProperty(false);
    /**
     * Copied into each new row as its errorOnInvalid flag; rows created earlier keep their value.
     */
    private boolean addEnabled = true;
    private boolean metricsDisabled = false;
    private ObservableList<SettingEntry> entries;

    /**
     * Applied to rows when they are created; existing rows keep their type.
     */
    private TypedCheckBox.CheckType checkType = TypedCheckBox.CheckType.SLIDE;
    private PGridPane grid;
    private ScrollPane scrollPane;
    private PLabel infoLabel;

    public RequirementsSettingsPane() {
        this.setSpacing(18);

        infoLabel = ComponentFactory.create(PLabel.class);
        infoLabel.setText(Messages.getMessage("ControlPanel.Settings.Requirements.requirementsText"));
        infoLabel.setWrapText(true);
        infoLabel.setMaxWidth(457);
        infoLabel.setPrefHeight(30);
        infoLabel.setAlignment(Pos.TOP_LEFT);

        VBox gridContainer = ComponentFactory.create(VBox.class);

        scrollPane = ComponentFactory.create(ScrollPane.class);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setMaxHeight(635);


        grid = ComponentFactory.create(PGridPane.class);
        scrollPane.setContent(grid);
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        gridContainer.getChildren().addAll(infoLabel, scrollPane);
        gridContainer.setSpacing(11);


        this.getChildren().addAll(gridContainer);
    }

    public void refresh() {
        rebuildGrid();
    }

    private Consumer<RequirementEntryRow> createRemoveHandler() {
        return entryToRemove -> {
            SettingEntry removeEntry = entryToRemove.getEntry();

            // A row without an entry had nothing stored, so only the grid changes.
            if (removeEntry != null) {
                entries.remove(removeEntry);
            }

            List<RequirementEntryRow> rows = new ArrayList<>();

            for (Node node : grid.getChildren()) {
                // Every grid child is treated as a row.
                RequirementEntryRow childRow = (RequirementEntryRow) node;

                if (!childRow.equals(entryToRemove)) {
                    rows.add(childRow);
                }
            }

            // Re-adding the kept rows in order closes the gap: with rows A B C D and B removed, C
            // and D move into cells 1 and 2.
            grid.getChildren().clear();
            grid.reset();
            grid.setColumns(COLUMN_COUNT);

            for (RequirementEntryRow row : rows) {
                grid.add(row);
            }

            updateRowSeparators();
        };
    }

    private Consumer<RequirementEntryRow> createSaveHandler() {
        return row -> {
            SettingEntry entryToAdd = row.getEntry();

            if(entryToAdd == null)
                return;

            // The label still holds the name from before this commit, because the row calls this
            // handler before updating it.
            String currentName = row.getNameLabel().getText();
            String name = entryToAdd.getName();

            // an empty label means the row is new; otherwise the stored entry is replaced
            if (!currentName.isEmpty()) {
                SettingEntry ent = null;

                for (SettingEntry e : entries) {
                    // Names match without regard to case.
                    if (e.getName().equalsIgnoreCase(currentName)) {
                        ent = e;
                        break;
                    }
                }

                if (ent != null) {
                    // The replacement takes the new name and the row's enabled flag but keeps the
                    // stored visible flag. If no stored name matches, nothing is stored.
                    entryToAdd = new SettingEntry(name, entryToAdd.isEnabled(), ent.isVisible());

                    // Setting at the old index keeps the entry's position in the list; remove(ent)
                    // would match the replacement first, as equals compares names only.
                    int idx = entries.indexOf(ent);
                    entries.set(idx, entryToAdd);
                }
            } else {
                entries.add(entryToAdd);
            }

            // Logged on every stored change, check-box toggles included, unless metrics are
            // disabled.
            if (!metricsDisabled) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("op", MetricActionNames.CHANGE_REQUIREMENT_SETTINGS.name());
                MetricsReporter.getInstance().logEventWithData(MetricTypes.JP_OP, data);
            }
        };
    }

    private Predicate<RequirementEntryRow> createValidator() {
        // true when the typed name is empty or already used by another entry
        return row -> {
            boolean isDirty = false;

            String currentName = row.getNameLabel().getText();
            String text = row.getNameField().getText();

            // An empty name is rejected whatever the list holds.
            if (text.isEmpty()) {
                isDirty = true;
            } else if (!text.equalsIgnoreCase(currentName)) {
                for (SettingEntry entry : entries) {
                    if (entry.getName().equalsIgnoreCase(text)) {
                        isDirty = true;
                        break;
                    }
                }
            }

            // Set on each check, so it shows the outcome for the row validated last.
            this.dirty.set(isDirty);
            return isDirty;
        };
    }

    private void rebuildGrid() {
        grid.getChildren().clear();
        grid.setColumns(COLUMN_COUNT);
        grid.setPrefWidth(PREF_GRID_WIDTH);

        for (int i = 0; i < COLUMN_COUNT; i++) {
            ColumnConstraints xColumn = new ColumnConstraints();
            // Three columns of 233 pixels take 699 of the 700-pixel preferred width.
            xColumn.setPrefWidth(233);
            xColumn.setMaxWidth(233);
            grid.getColumnConstraints().add(xColumn);
        }

        for (int i = 0; i < entries.size(); i++) {
            RequirementEntryRow row = createRow();
            // setEntry may call the save handler if the check box changes state.
            row.setEntry(entries.get(i));
            grid.add(row);
        }

        updateRowSeparators();
    }

    /**
     * The new row has no entry and an empty label, so its first commit adds an entry to the list,
     * and Escape removes the row.
     */
    public void addRow() {
        RequirementEntryRow rer = createRow();
        grid.add(rer);

        updateRowSeparators();
    }

    private RequirementEntryRow createRow() {
        RequirementEntryRow r = ComponentFactory.create(RequirementEntryRow.class);
        r.setHandlers(createSaveHandler(), createRemoveHandler(), createValidator());
        r.setErrorOnInvalid(addEnabled);
        r.setCheckType(checkType);
        return r;
    }

    public void updateRowSeparators() {
        // the last column of each grid row has no separator
        for (int i = 0; i < grid.getChildren().size(); i++) {
            RequirementEntryRow r = ((RequirementEntryRow) grid.getChildren().get(i));
            // With 7 rows, indices 2 and 5 end a grid row and hide their separator, while 0, 1, 3,
            // 4 and 6 show theirs.
            r.setSeparatorVisible((i % COLUMN_COUNT) != 2);
        }
    }

    public PGridPane getGrid() {
        return grid;
    }

    public void setEntries(List<SettingEntry> list) {
        // The observable list is backed by the given list, so changes made through the handlers
        // reach the caller's list too.
        entries = FXCollections.observableList(list);
    }

    public ObservableList<SettingEntry> getEntries() {
        return entries;
    }

    public SimpleBooleanProperty dirtyProperty() {
        return dirty;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    public void setCheckType(TypedCheckBox.CheckType checkType) {
        this.checkType = checkType;
    }

    public void setInfoText(String text) {
        infoLabel.setText(text);
    }

    /**
     * When true, the save handler logs no metric event.
     */
    public void setMetricsDisabled(boolean metricsDisabled) {
        this.metricsDisabled = metricsDisabled;
    }
}
