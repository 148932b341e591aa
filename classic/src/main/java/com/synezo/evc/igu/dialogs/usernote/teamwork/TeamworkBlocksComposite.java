/*
 * Shows a sortable table of unit references with path and type columns, plus an owner column when
 * the constructor asks for it. The constructor builds the table once, and setBlocks then replaces
 * every row from a list of blocks. Each row keeps its block as item data so that selection
 * handlers can get it back.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.teamwork.model.UnitReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TeamworkBlocksComposite extends PComposite{
	private List<UnitReference> blocks; 
	private PTable table;
	/**
	 * Fixed at construction: it decides both whether the third column exists and whether setBlocks
	 * writes to column index 2.
	 */
	private boolean showUserColumn;

	public TeamworkBlocksComposite(PComposite parent, int style, boolean showUserColumn) {
		// The composite itself always uses SWT.NONE; the caller's style is passed on to the table
		// only.
		super(parent, SWT.NONE);
		this.showUserColumn = showUserColumn;

		buildLayout(parent, style);
		
		
	}

	private void buildLayout(Composite parent, int style) {
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing=0;
		layout.verticalSpacing=0;
		layout.marginWidth=0;
		layout.marginHeight=0;
		this.setLayout(layout);
		
		table = new PTable(this, style);
		table.setSortEnabled(true);
		table.setHeaderVisible(true);
		table.setAutoSelect(false);
		GridData gd2 = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd2);
		
		//Add columns
		TableColumnLayout tcl_table = new TableColumnLayout(table);
		TableColumn col = table.addColumn(Messages2.getMessage("TeamworkBlocksDialog.tableName"), 50, true, SWT.NONE);
		tcl_table.setColumnLayoutData(col, new SizedColumnSpec(100));
		col = table.addColumn(Messages2.getMessage("TeamworkBlocksDialog.tableType"), 50, true, SWT.NONE);
		tcl_table.setColumnLayoutData(col, new SizedColumnSpec(100));
		if(showUserColumn) {
			col = table.addColumn(Messages2.getMessage("TeamworkBlocksDialog.tableUser"), 50, true, SWT.NONE);
			tcl_table.setColumnLayoutData(col, new SizedColumnSpec(100));
		}
		
		table.setLayout(tcl_table);

	}
	/**
	 * The block list is copied, so later changes to the caller's list do not reach the stored
	 * field. Old rows are removed before new ones are added, so calling this again replaces the
	 * rows and never appends.
	 */
	public void setBlocks(List<UnitReference> blocks) {
		this.blocks = new ArrayList<UnitReference>();
		this.blocks.addAll(blocks);
		this.table.clearAll();
		this.table.removeAllItems();

		for (int i= 0; i< blocks.size(); i++){
			TableItem item = this.table.addItem("",SWT.NONE); 
			UnitReference block = blocks.get(i);
			String path = block.getPath();
			// The type shown comes from the reference's type object, not from the reference
			// itself.
			String type = block.getType().getType();
			item.setText(0, path);
			item.setText(1, type);
			if(showUserColumn) {
				// The owner cell joins the display name and the subtitle with one space; a null
				// subtitle would print as the text "null".
				item.setText(2, (block.getOwner().getDisplayName()+" "+block.getOwner().getSubtitle()));
			}
			item.setData(block);

		}
	}

}
