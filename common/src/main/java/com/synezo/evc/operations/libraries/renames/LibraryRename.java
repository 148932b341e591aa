/*
 * Renames a widget library as an undoable operation. Execute records the current name and then
 * reuses redo to apply the new one, while undo restores the recorded name. Each direction queues a
 * binding tagged with the library-rename property.
 */
package com.synezo.evc.operations.libraries.renames;

import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class LibraryRename extends EvcBaseOperation
{
	private WidgetLibrary library;
	
	private String oldName;
	private String newName;
	
	public LibraryRename(WidgetLibrary library, String name)
	{
		super(library);
		
		this.library = library;
		this.newName = name;
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException 
	{
		// The old name is read only here, so undo depends on execute having run first; redo reuses
		// the stored names without re-reading the library.
		this.oldName = library.getName();
		
		return this.doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		library.setName(this.oldName);
		
		// The binding goes on the redo list, so redoing this operation reports the same rename tag
		// again.
		addRedoEntry(new Binding(library,"p_library_rename",null,null));
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
		library.setName(this.newName);
		
		addUndoEntry(new Binding(library,"p_library_rename",null,null));
		
		return TaskStatus.OK;
	}

}
