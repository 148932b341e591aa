/*
 * Dialog for choosing a project backup to reopen. It lists every backup BackupManager finds,
 * newest first, and shows only those from the last N days set in a spinner. Rows can be deleted,
 * and a label shows the total size of all backups in MB. The Open button is enabled only while a
 * row is selected, and createEmptyData passes that row's file and project names on as operation
 * parameters. In addGridPane the spinner is created before the table because setupTable attaches
 * its listener to it.
 */
package com.synezo.backups;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.DeleteColumn;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.util.Pair;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class RecoverPrototypePane extends OperationDialogPane {

	private FolderTable<BackupEntry> table; //Tabla con la información sobre los vp_backups
	private FilteredList<RecoverPrototypePane.BackupEntry> filteredList; //Lista de datos de la tabla
	/**
	 * Assigned in setupTable; updateTotalSize and deleteBackup both depend on that having
	 * happened.
	 */
	private BackupManager backupManager;
    private PXSpinner daysSpinner;
    /**
     * The value -1 means the size has not been read yet. The first updateTotalSize scans the disk,
     * and later calls subtract each deleted file's size instead of rescanning.
     */
    private double totalSize = -1;
    private PLabel lb_totalSize;
    
	public RecoverPrototypePane() {
		super();
		
		setSize(520, 399);

	}

	/**
	 * Adds all the content to a VBox.
	 */
	@Override
	public PGridPane addGridPane(VBox dialogLayout) {

		PGridPane content = super.addGridPane(dialogLayout); 
				
		VBox vbox = ComponentFactory.create(VBox.class);
		
		//Número de días
		HBox hboxDays = ComponentFactory.create(HBox.class);
		hboxDays.setSpacing(15);

		PLabel dateInputReference = ComponentFactory.create(PLabel.class);
		dateInputReference.setText(Messages.getMessage("RecoverPrototypePane.showFilesFrom"));
		dateInputReference.setPadding(new Insets(5, 0, 0, 0));

		daysSpinner = ComponentFactory.create(PXSpinner.class);
		daysSpinner.getProperties().put("TextInputControlBehavior.disableForwardToParent", true);
		// Even at the minimum of 1, the filter reaches back to the start of yesterday (see
		// isWithinDays).
		daysSpinner.setMinimum(1);
		daysSpinner.setUnit(Messages.getMessage("RecoverPrototypePane.days"));

		hboxDays.getChildren().addAll(dateInputReference, daysSpinner);
		

		//Tabla con los directorios
		table = createBackupTable();
		
		lb_totalSize = ComponentFactory.create(PLabel.class);
		// Must come after createBackupTable, which sets backupManager through setupTable; before
		// that there is no manager to ask for sizes.
		updateTotalSize();
		
		VBox.setMargin(table, new Insets(7.5, 0, 0, 0));
		VBox.setMargin(lb_totalSize, new Insets(14, 0, 0, 0));
		
		vbox.getChildren().addAll(hboxDays, table, lb_totalSize);
		
		getChildren().add(vbox);
		
		content.add(vbox);

		return content;
	}
	
	@Override
	public void addDefaultButtons(HBox buttonBar) {
		addButton(buttonBar, 0, Messages.getMessage("GenericButton.OPEN"), true);
		
		addButton(buttonBar, 1, Messages.getMessage("GenericButton.CANCEL"), false);

	}
	
	@Override
	public HBox createButtonBar(VBox dialogLayout) {
		HBox footer = super.createButtonBar(dialogLayout);
		
		Button b1 = getButton(0);
		// Bound rather than set once, so the button tracks the selection. createEmptyData reads
		// the selected item and depends on a row being chosen when Open is pressed.
		b1.disableProperty().bind(table.getSelectionModel().selectedItemProperty().isNull());
		return footer;
	}
	

	private FolderTable<BackupEntry> createBackupTable() {
		FolderTable<BackupEntry> table = ComponentFactory.create(FolderTable.class);
		table.setEditable(false);
		table.setCompactMode(true);
		table.setColumnResizePolicy(FolderTable.CONSTRAINED_RESIZE_POLICY);

		// Create columns
		TableColumn<BackupEntry, String> dateCol = ComponentFactory.create(TableColumn.class);
		dateCol.setText(Messages.getMessage("RecoverPrototypePane.dateColumn"));
		dateCol.setResizable(false);
		dateCol.setReorderable(false);
		dateCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BackupEntry, String>, ObservableValue<String>>()
		{
			public ObservableValue<String> call(TableColumn.CellDataFeatures<BackupEntry, String> session)
			{
				return session.getValue().getDateProperty();
			}
		});
		
		TableColumn<BackupEntry, String> nameCol = ComponentFactory.create(TableColumn.class);
		nameCol.setText(Messages.getMessage("RecoverPrototypePane.prototypeColumn"));
		nameCol.setResizable(false);
		nameCol.setReorderable(false);
		nameCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BackupEntry, String>, ObservableValue<String>>()
		{
			public ObservableValue<String> call(TableColumn.CellDataFeatures<BackupEntry, String> session)
			{
				return session.getValue().getNameProperty();
			}
		});
		dateCol.setPrefWidth(150);
		nameCol.setPrefWidth(320);

		setupTable(table);

		// A delete first removes the file on disk through deleteBackup and then drops the entry
		// from the source list, since a FilteredList itself cannot be modified.
		TableColumn<BackupEntry, Boolean> deleteCol = new DeleteColumn<BackupEntry>() {
			@Override
			protected void removeRow(ObservableList list, int entryIndex) {
				deleteBackup((BackupEntry) list.get(entryIndex));
				if (list instanceof FilteredList) {
					FilteredList<BackupEntry> filteredList = (FilteredList) list;
					// The entry is still at entryIndex here because the source has not changed
					// yet; removing it from the source makes the filtered view drop it too.
					filteredList.getSource().remove(list.get(entryIndex));
				}
			}
			};
			
		table.getColumns().addAll(dateCol, nameCol, deleteCol);
		deleteCol.setMinWidth(25);
		table.setPrefWidth(520);

		return table;
	}



	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("RecoverPrototypePane.title"));
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters operationParams = new OperationParameters();
		
		// Returns empty parameters when no backup is visible. Otherwise the selected row supplies
		// NAME as the backup file name and FILE as the project name, the keys
		// RecoverPrototypeAction reads.
		if (filteredList.size() > 0)  { //Si hay algún backup en la lista

			//Obtenemos el fichero seleccionado en la tabla:
			BackupEntry bi = table.getSelectionModel().getSelectedItem();

			String name = bi.getFileName();
			String fileName = bi.getName();
			
			//Establecemos los parametros de la operación:
			operationParams.put(ParameterKeyType.NAME.name(), name);
			operationParams.put(ParameterKeyType.FILE.name(), fileName);
		}
			
		return operationParams;
	}
	
	private void deleteBackup(BackupEntry bi) {
		// Only the file name is passed because BackupManager derives the project folder from it.
		backupManager.deleteBackup(bi.getFileName());
		updateTotalSize();
	}

	private void setupTable(FolderTable<BackupEntry> table2) {

		backupManager = BackupManager.getInstance();
		List<BackupEntry> data = toEntries(backupManager.listBackups());
		sortByDate(data);
		ObservableList<BackupEntry> observableList = FXCollections.observableArrayList(data);

		// Starts with a predicate that hides every row, so nothing shows until a spinner value
		// installs a real filter.
		filteredList = new FilteredList<>(observableList, p -> false);

		daysSpinner.valueProperty().addListener((value, oldValue, date) -> {
			filterByDays(date.doubleValue());
		});
		
		// Set after the listener is attached, so changing the value to 5 applies the first real
		// filter, showing the last 5 days.
		daysSpinner.setIntValue(5);

		table2.setItems(filteredList);
	}
	
	private void filterByDays(double days) {
		// Replacing the predicate re-filters the whole source list on each spinner change.
		filteredList.setPredicate(backupEntry -> backupEntry.isWithinDays(days));
	}
	
	/**
	 * A partir de la lista devuelta por el método listBackups del BackupManager, creamos una lista más específica.
	 *
	 * @param originalList Lista de entrada.
	 * @return Lista de salida.
	 */
	private List<BackupEntry> toEntries(List<Pair<String, String>> originalList) {
		List<BackupEntry> entriesList = new ArrayList<>();
		for (Pair<String, String> entry : originalList) {
			entriesList.add(new BackupEntry(entry.getFirst(), entry.getSecond()));
		}
		return entriesList;
	}
	
	/**
	 * Ordena la lista pasada por parámetro según la fecha del backup.
	 *
	 * @param toSort Lista a ordenar.
	 */
	private void sortByDate(List<BackupEntry> toSort) {
		// Orders newest first: a later date compares as smaller and so comes earlier. Equal dates
		// keep their input order because Collections.sort is stable.
		Collections.sort(toSort, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				int returnVal = 0;

				if (((BackupEntry) o1).date.after(((BackupEntry) o2).date)) {
					returnVal = -1;
				} else if (((BackupEntry) o1).date.before(((BackupEntry) o2).date)) {
					returnVal = 1;
				} else if (((BackupEntry) o1).date.equals(((BackupEntry) o2).date)) {
					returnVal = 0;
				}

				return returnVal;
			}
		});
	}
	
	private void updateTotalSize() {
		if (totalSize == -1) {
			totalSize = backupManager.getTotalSize();
			// Both steps use double arithmetic, so together they simply convert bytes to MB of
			// 1,048,576 bytes. For example, 5,500,000 bytes gives about 5.2452, shown as 5.25.
			totalSize = (totalSize * 100) / 1048576L;
			totalSize = totalSize / 100;
		} else {
			// Subtracts the size BackupManager recorded for the file it last deleted, converted to
			// MB the same way, instead of scanning the folder again.
			totalSize = totalSize - ((backupManager.getLastDeletedSize() * 100) / 1048576.0) / 100;
		}
		
		// Shows at most two decimals and drops trailing zeros, e.g. 3.50 prints as 3.5.
		DecimalFormat df = new DecimalFormat("##.##");
		
		lb_totalSize.setText(Messages.getMessage("RecoverPrototypePane.backupsTotalSize") + ": " + df.format(totalSize) + " MB");
	}
	
	/**
	 * 
	 * Representa un fichero de backup.
	 *
	 */
	private class BackupEntry {
		private final SimpleStringProperty dateProperty;
		private final SimpleStringProperty nameProperty;
		
		/**
		 * Nombre del proyecto de vp_backups junto con la fecha.
		 */
		public String fileName;
		/**
		 * Fecha de creación del fichero de backups.
		 */
		public Calendar date;

		/**
		 * 
		 * @param name Nombre del proyecto del backup
		 * @param file Nombre del fichero de backup. Sigue un patron: Nombre_Del_Proyecto + "_" + yyyy-MM-dd_HHhmmmss + .vp
		 */
		public BackupEntry(String name, String file) {
			// fileName has to be assigned before parseDate runs, because parseDate reads it.
			this.fileName = file;
			this.date = parseDate();
			this.nameProperty = new SimpleStringProperty(name);
			// The display text uses an English 12-hour form, month/day/year with an AM/PM marker,
			// whatever the user's locale.
			this.dateProperty = new SimpleStringProperty(formatDate(date));
		}

		public String getFileName() {
		    return fileName;
		}
		
		public SimpleStringProperty getDateProperty() {
			return dateProperty;
		}

		public SimpleStringProperty getNameProperty() {
			return nameProperty;
		}
		
		public String getName() {
			return nameProperty.get();
		}

		private String formatDate(Calendar date) {
			String dateFormat = "MM/dd/yyyy hh:mm a";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
			return sdf.format(date.getTime());
		}

		/**
		 * Obtiene la fecha del backup a partir del nombre del fichero.
		 */
		private Calendar parseDate() {
			String displayFileName = "";
			String strippedFileName;
			// Only the last ".vp" is cut, so a ".vp" earlier in the project name is kept.
			if (fileName.lastIndexOf(".vp") != -1) {
				strippedFileName = fileName.substring(0, fileName.lastIndexOf(".vp"));
			} else {
				strippedFileName = fileName;
			}

			Calendar d = null;
			// (.vp removed)
			String[] split = strippedFileName.split("_");
			// Takes the last two underscore-separated parts, so underscores inside the project
			// name do not matter. For example, project_My_App_yyyy-MM-dd_HHhmmmss still yields the
			// date part and the time part.
			String d_time = split[split.length - 2] + "_" + split[split.length - 1];

			// Cut in date and time fragments:
			split = d_time.split("_");
			String[] hms = split[0].split("-"); // yyyy-MM-dd

			// the date
			int year = Integer.parseInt(hms[0]);
			int month = Integer.parseInt(hms[1]);
			int day = Integer.parseInt(hms[2]);

			// the time
			split = split[1].split("h|m|s"); // HHhmmmss

			// the end of time
			int hour = Integer.parseInt(split[0]);
			int minute = Integer.parseInt(split[1]);
			int second = Integer.parseInt(split[2]);

			// Create date with date fragments
			d = Calendar.getInstance();
			// Calendar months are zero-based, hence month - 1. Milliseconds keep the current
			// time's value because only the other fields are set.
			d.set(year, month - 1, day, hour, minute, second);
			return d;
		};
		
		/**
		 * Comprueba si el backup se ha hecho en el rango de días especificado.
		 * @param days Rango de días.
		 * @return Si se ha hecho dentro del rango de días especificado.
		 */
		public boolean isWithinDays(Double days) {
			Calendar now = Calendar.getInstance();
			Calendar recentCalendar = Calendar.getInstance();
			
			// Goes back the given number of days from today and truncates to midnight; the cast
			// drops any fraction. Calendar is lenient by default, so a day of 0 or less rolls back
			// into the previous month: on day 3 with 5 days the field becomes -2, which lands near
			// the end of the prior month.
			recentCalendar.set(Calendar.DAY_OF_MONTH, (int) (now.get(Calendar.DAY_OF_MONTH) - days));
			recentCalendar.set(Calendar.HOUR_OF_DAY, 0);
			recentCalendar.set(Calendar.MINUTE, 0);
			recentCalendar.set(Calendar.SECOND, 0);
			
			// The comparison is strictly after, so a backup stamped exactly at that midnight is
			// left out.
			if (date.after(recentCalendar)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
