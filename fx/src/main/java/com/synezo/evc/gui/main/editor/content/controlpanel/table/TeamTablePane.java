/*
 * Builds the user table: name, email, editable role, activations and a status icon column, each
 * bound to a property of UsernoteUserEntry. A role edit runs ChangeUserRoleAction and puts back
 * the old role if it fails. Column widths are recomputed from the table width on each resize and
 * again whenever the login state read in refreshRows changes. The activations column is shown only
 * while the current user is logged in, and the name/email split widens when it is hidden.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.actions.controlpanel.permission.ChangeUserRoleAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableContainerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.BoundTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.ColoredTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.PaddedTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TextTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.team.UsernoteUserEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.ptable.sortable.NamedStringList;
import com.synezo.pcontrols.ptable.sortable.SortableColumn;
import com.synezo.pcontrols.ptable.sortable.ComboBoxColumn;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumn;
import com.synezo.pcontrols.ptable.sortable.IconColumn;
import com.synezo.pcontrols.ptable.sortable.SortableTable;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;

import java.util.Arrays;
import java.util.Comparator;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.scene.control.TableColumn;

/**
 * User table pane for the control panel. Displays the name, email, role and activations of each
 * user and allows changing the role of each user.
 */
public class TeamTablePane extends TableContainerPane<UsernoteUserEntry, UsernoteUser> {

  private DecoratedTextColumn<UsernoteUserEntry> nameColumn;
  private SortableColumn<UsernoteUserEntry, String> emailColumn;
  private SortableColumn<UsernoteUserEntry, String> activationsColumn;
  /**
   * Cached login state; it decides whether the activations column is shown and whether two
   * reserved slots or one are subtracted from the width.
   */
  private boolean permissionsVisible;

  @Override
  protected boolean isProjectListReady() {
    return false;
  }

  @Override
  protected void setupListeners() {
    super.setupListeners();
    getEmptyPane().setNormalContent(
        "",
        "",
        ImageResources.CONTROL_PANEL_EMPTY_TEAM_TABLES);
  }

  @Override
  public void setTableEnabled(SortableTable<UsernoteUserEntry> table, boolean initialized) {
    DecoratedTextColumn nameCol = new PaddedTableColumn<>(Messages.getMessage("ControlPanel.name"));
    SortableColumn emailCol = new TextTableColumn<>(Messages.getMessage("ControlPanel.email"));
    ComboBoxColumn roleCol = new BoundTableColumn<>(Messages.getMessage("ControlPanel.role"));
    roleCol.getStyleClass().add("roleColumn");
    SortableColumn activationsCol = new TextTableColumn<>(
        Messages.getMessage("ControlPanel.activations"));
    IconColumn iconCol = new ColoredTableColumn<>("");
    iconCol.setIconName(
        ImageResources.CONTROL_PANEL_NO_CONNECTION_ICON.name());

    // Read once at setup; later changes arrive through refreshRows and setPermissionsVisible.
    permissionsVisible = UsernotePermissions.getInstance().isCurrentUserLoggedIn();

    table.getColumns().addAll(nameCol, emailCol, roleCol, activationsCol, iconCol);
    activationsCol.setVisible(permissionsVisible);

    //apply change of user role after editing cell
    roleCol.setEditable(true);
    roleCol.setOnEditCommit((Event e) -> {
      TableColumn.CellEditEvent event = (TableColumn.CellEditEvent) e;
      UsernoteUserEntry rowValue = (UsernoteUserEntry) event.getRowValue();
      UsernoteRoleType previousRole = rowValue.getUser().getRole();
      // The chosen item is matched by its localized display name, so any name other than the
      // editor label counts as a non-editor role.
      boolean isEditor = ((NamedStringList) event.getNewValue()).getName()
          .equals(Messages.getMessage("ControlPanel.role.editor"));
      // Acts only when the requested editor state differs from the user's current role, so picking
      // the same role again starts no action.
      if (isEditor != (rowValue.getUser().getRole() == UsernoteRoleType.EDITOR)) {
        ChangeUserRoleAction changeRoleAction = new ChangeUserRoleAction(rowValue.getUser(),
            isEditor);
        changeRoleAction.executeAsync(() -> {
          rowValue.setLoading(true);
        }, t -> {
          // On failure the entry gets the role captured before the edit, and the loading flag is
          // cleared in both cases.
          if (!t.isOK()) {
            applyRoleChange(table, rowValue, previousRole);
          }
          rowValue.setLoading(false);
        });
        if (!changeRoleAction.executeNow().isOK()) {
          applyRoleChange(table, rowValue, previousRole);
        }
      }
    });

    //resize columns in order to take up the table width
    table.widthProperty().addListener((ChangeListener) (obs, oldVal, newVal) -> {
      // Example: w = 535 gives p = 5, so role = 5 × 14.4 = 72 and activations = 71, while name and
      // email share the width left over.
      double w = ((Number) newVal).doubleValue();
      double p = ((w - 35) / 100.0);
      distributeColumnWidths(nameCol, emailCol, w);
      roleCol.setPrefWidth(p * getReservedWidth());
      activationsCol.setPrefWidth(p * getReservedWidth() - 1);
    });

    //factories for filling the cell values
    nameCol.setCellValueFactory(p -> {
      return ((UsernoteUserEntry) ((TableColumn.CellDataFeatures) p).getValue()).getItemProperty();
    });
    emailCol.setCellValueFactory(p -> {
      return (ObservableValue) ((UsernoteUserEntry) ((TableColumn.CellDataFeatures) p).getValue()).getSummaryProperty();
    });
    roleCol.setCellValueFactory(p -> {
      return ((UsernoteUserEntry) ((TableColumn.CellDataFeatures) p).getValue()).getRoleItemsProperty();
    });
    activationsCol.setCellValueFactory(p -> {
      return (ObservableValue) ((UsernoteUserEntry) ((TableColumn.CellDataFeatures) p).getValue()).getComputersProperty();
    });
    //factory for rendering the icon
    iconCol.setCellValueFactory(p -> {
      return ((UsernoteUserEntry) ((TableColumn.CellDataFeatures) p).getValue()).getStatusProperty();
    });

    // Name is the primary sort column. Email, role and activations are the secondary ones passed
    // to setBackupSortColumnForAll.
    table.setBackupSortColumnForAll(nameCol, Arrays.asList(emailCol, roleCol, activationsCol));
    // Ties left after the chosen sort column are broken by name, ascending.
    nameCol.setBackupSortType(TableColumn.SortType.ASCENDING);
    roleCol.setComparator(new Comparator<NamedStringList>() {
      @Override
      public int compare(NamedStringList t, NamedStringList t1) {
        // Ranks owner 0, any other named role 1, viewer 2, missing name 3, and returns the
        // difference; for example owner against viewer gives 0 − 2 = −2, so owners sort first.
        return ((t.getName() == null) ? 3
            : t.getName().equals(Messages.getMessage("ControlPanel.role.owner")) ? 0
                : (t.getName().equals(Messages.getMessage("ControlPanel.role.viewer")) ? 2 : 1))
            - ((t1.getName() == null) ? 3
                : t1.getName().equals(Messages.getMessage("ControlPanel.role.owner")) ? 0
                    : (t1.getName().equals(Messages.getMessage("ControlPanel.role.viewer")) ? 2 : 1));
      }

    });
    // The table starts sorted by name, ascending.
    table.getSortOrder().addAll(nameCol);
    nameCol.setSortType(TableColumn.SortType.ASCENDING);

    // Only the first setup keeps its columns in the fields that updateColumnLayout later uses;
    // calls with initialized set to true leave those fields alone.
    if (!initialized) {
      nameColumn = nameCol;
      emailColumn = emailCol;
      activationsColumn = activationsCol;
    }
  }

  private double getColumnPadding() {
    return 12;
  }

  private double getReservedWidth() {
    // 12 × 1.2 = 14.4, the share out of 100 kept for each of the role and activations columns.
    return getColumnPadding() * 1.2;
  }

  private void distributeColumnWidths(TableColumn nameCol, TableColumn emailCol, double w) {
    int visibleCols = (permissionsVisible) ? 2 : 1;
    // Example: w = 512 with permissions visible gives (500 / 100) × (100 − 28.8) − 1 = 355, so
    // email gets 142 and name 213; with one slot reserved it becomes 5 × 85.6 − 1 = 427.
    final double usableWidth = ((w - getColumnPadding()) / 100.0) * (100 - getReservedWidth() * visibleCols)
        - 1;
    nameCol.setPrefWidth(usableWidth - usableWidth / 2.5);
    emailCol.setPrefWidth(usableWidth / 2.5);
  }

  private void applyRoleChange(final SortableTable<UsernoteUserEntry> table, UsernoteUserEntry entry,
      UsernoteRoleType role) {
    // Writes the previous role back into the entry as its string form, then redraws the table on
    // the FX thread so the role cell shows it.
    entry.setRole(UsernoteRoleType.getStringUsernoteRoleType(role));
    ThreadUtils.runOnFxThread(false, () -> {
      table.refresh();
    });
  }

  @Override
  protected boolean matchesFilter(UsernoteUser itemKey, String filterText) {
    // Case-insensitive substring match on the display name; an empty filter matches every user.
    return itemKey.getDisplayName().toLowerCase().contains(filterText.toLowerCase());
  }

  @Override
  protected UsernoteUserEntry createEntry(UsernoteUser item) {
    return new UsernoteUserEntry(item, getOrigin());
  }

  private void setPermissionsVisible(boolean permissionsVisible) {
    // Relayout happens only on an actual change, so repeated refreshes with the same login state
    // do no work.
    if (permissionsVisible != this.permissionsVisible) {
      this.permissionsVisible = permissionsVisible;
      updateColumnLayout();
    }
  }

  /**
   * Needs the fields stored by an earlier setTableEnabled call with initialized set to false.
   * Reapplies the same split to the first two columns of headerTable so its widths follow the body
   * table.
   */
  private void updateColumnLayout() {
    activationsColumn.setVisible(permissionsVisible);
    distributeColumnWidths(nameColumn, emailColumn, table.getWidth());
    distributeColumnWidths((TableColumn) headerTable.getColumns().get(0),
        (TableColumn) headerTable.getColumns().get(1), table.getWidth());
  }

  @Override
  public void refreshRows() {
    super.refreshRows();
    // Re-reads the login state after each row refresh, so logging in or out shows or hides the
    // activations column.
    this.setPermissionsVisible(UsernotePermissions.getInstance().isCurrentUserLoggedIn());
  }
}
