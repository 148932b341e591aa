/*
 * Shows up to fifteen available recent entries in one table, with the table's filter box placed in
 * the title bar. recentsTable has to exist before createTitleBar and buildPinnableBox run, because
 * they take its filter box and header. initialize fills the table once and subscribes to recents
 * events, which refill it, and to plan-state events, which reset its rows.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import static com.synezo.evc.gui.ComponentFactory.create;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.RecentsTable;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class RecentsSection extends ControlPanelContentPane {

    /**
     * The cap is applied after unavailable entries are dropped, so up to 15 usable entries appear
     * even if earlier ones are unavailable.
     */
    private static final int MAX_RECENT_COUNT = 15;

    private RecentsTable recentsTable;

    @Override
    public String getTitleText() {
        return Messages.getMessage("ControlPanel.recents");
    }

    @Override
    public boolean isTabbed() {
        return true;
    }

    @Override
    public void initialize() {
        super.initialize();
        Application.instance.getRecentsManager().addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                // Rebuilds the list from the visible recents: it keeps the available entries and
                // takes the first 15 in the manager's order.
                if (event.getPropertyName() == "RecentsRefreshList") {
                    recentsTable.updateEntries(new ArrayList<>(
                            Application.instance.getRecentsManager().getVisibleRecents().stream()
                            .filter(entry -> entry.isAvailable())
                            .limit(MAX_RECENT_COUNT).collect(Collectors.toList())));
                }
            }
        });

        TeamworkManager.getInstance().addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                // A plan-state change only resets the rows; the entries are not fetched again.
                if (event.getPropertyName() == "CloudDataRefreshFulfillPlanState") {
                    recentsTable.resetRows();
                }
            }
        });

        recentsTable.updateEntries(new ArrayList<>(
                Application.instance.getRecentsManager().getVisibleRecents().stream()
                        .filter(entry -> entry.isAvailable())
                        .limit(MAX_RECENT_COUNT).collect(Collectors.toList())));
    }

    @Override
    protected void buildTabs() {
        recentsTable = create(RecentsTable.class);
        recentsTable.setOrigin(ActionOriginEnum.PANE_RECENTS);

        getContentColumn().getChildren().addAll(recentsTable);
    }

    @Override
    protected Pane createTitleBar() {
        Pane titleBar = super.createTitleBar();
        // Padding is removed and the filter box grows to take the free width, aligned to the
        // right.
        titleBar.setPadding(new Insets(0, 0, 0, 0));
        FilterBox filterBox = recentsTable.getController();
        filterBox.setAlignment(Pos.CENTER_RIGHT);
        HBox.setHgrow(filterBox, Priority.ALWAYS);
        titleBar.getChildren().addAll(filterBox);
        VBox.setMargin(titleBar, new Insets(0, 0, 0, 0));
        return titleBar;
    }

    @Override
    protected void buildPinnableBox() {
        super.buildPinnableBox();
        getPinnableBox().getChildren().addAll(recentsTable.getHeaderTable());
    }

    @Override
    protected void onContentChanged(boolean usersHovers, ControlPanelContentEnum focusSection) {
        // Rows count as focused only when the recents section has focus.
        recentsTable.applyRowState(usersHovers, focusSection == ControlPanelContentEnum.RECENTS);
    }

    @Override
    protected void onDeselected() {
        recentsTable.refreshRows();
    }

    /**
     * Clears the filter and binds the table each time the pane is shown.
     */
    @Override
    public void onShown() {
        recentsTable.getController().clearFilter();
        bindTable(recentsTable);
    }
}
