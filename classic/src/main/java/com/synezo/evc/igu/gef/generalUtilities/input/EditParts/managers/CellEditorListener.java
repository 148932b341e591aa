/*
 * Connects JFace cell-editor events to a DirectEditManagerBase. Apply commits, cancel restores the
 * value and tears the editor down, and each value change goes to handleValueChanged.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;

class CellEditorListener implements ICellEditorListener {

        final DirectEditManagerBase manager;

        CellEditorListener(DirectEditManagerBase manager) {
            super();
            this.manager = manager;
        }

        /**
         * An exception from commit is printed and not rethrown to the cell editor.
         */
        public void applyEditorValue() {
            try {
                manager.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		/**
		 * Non-combo editors get originalValue back before the edit command is run. That command is
		 * fetched twice, once for the null check and once to execute. bringDown then removes the
		 * editor.
		 */
		public void cancelEditor() {
			if (!(manager.getCellEditor() instanceof ComboBoxCellEditor)) 
				manager.getCellEditor().setValue(manager.originalValue);
			if (manager.getEditPart().getCommand(manager.getDirectEditRequest())!=null)
				manager.getEditPart().getCommand(manager.getDirectEditRequest()).execute();
			manager.bringDown();
        }

        public void editorValueChanged(boolean oldValidState, boolean newValidState) {
        	manager.handleValueChanged();
        }
    }
