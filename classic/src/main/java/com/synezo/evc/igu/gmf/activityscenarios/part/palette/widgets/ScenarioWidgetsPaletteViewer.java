/*
 * Shows the scenario widgets palette: it builds a drawer from a widget library with labels from
 * the current locale's MainWindow bundle, and installs a custom selection tool. That tool is both
 * the active and the default tool of the viewer's edit domain. It picks the cursor from the figure
 * under the pointer, or a form-item cursor over widget tool entries. On a key press it also puts
 * the user-interface editor back on its default tool.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;

public class ScenarioWidgetsPaletteViewer extends EvcPaletteViewer{
	protected ResourceBundle message;
	protected WidgetLibrary library;

	public ScenarioWidgetsPaletteViewer(EVCProjectModel model, WidgetLibrary library, BasePalette paletteModel){
		super(model, paletteModel);
		
		// The tool built here reads neither library nor message, so running it before those fields
		// are assigned is harmless.
		createGrabTool();
		
		this.library = library;
		this.message = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); 
	}
	
	@Override
	protected ModelPaletteDrawer createDrawer() {
		// Reads message and library, so this must only run after the constructor has assigned
		// both; a null message fails here.
		String description = message.getString("widgetsScenariosDescription");
		return new ScenarioWidgetsPaletteDrawer(getProjectModel(), message
				.getString("objects"), description, library);
	}
	
	// Intentionally does nothing
	@Override
	public void setFocus(EditPart ed) {
		
	}
	
	public WidgetLibrary getLibrary() {
		return library;
	}
	
	@Override
	protected void createGrabTool() {
		SelectionTool tool = new SelectionTool() {
			
			@Override
			protected Cursor calculateCursor() {
				// A cursor set on the figure under the pointer wins; the root figure is searched
				// at the mouse location, skipping the exclusion set.
				IFigure figure = getLightweightSystem()
					.getRootFigure().findFigureAtExcluding(getLocation().x,
							getLocation().y, getExclusionSet());
				if (figure != null && figure.getCursor() != null)
					return figure.getCursor();
	
				// The exact class is compared, so subclasses of ScenarioWidgetToolEditPart fall
				// through to the default cursor.
				if (getTargetEditPart() != null && getTargetEditPart().getClass().equals(ScenarioWidgetToolEditPart.class)) {
					return GefResources.NEW_FORM_ITEM_CURSOR;
				}
				return super.calculateCursor();
			}
			
			@Override
			protected boolean handleButtonDown(int button) {
				// Drops any capture the tool still holds before normal press handling begins.
				releaseToolCapture();
				return super.handleButtonDown(button);
			}
			
			@Override
			protected boolean updateTargetUnderMouse() {
				boolean returnValue = super.updateTargetUnderMouse();
				// Recomputes the cursor on every target change, so the form-item cursor follows
				// the pointer across entries.
				refreshCursor();
				return returnValue;
			}
			
			@Override
			protected boolean handleViewerExited() {
				// While the editor is suppressed, leaving the viewer is ignored and reported as
				// not handled.
				if (!GefResources.editorSuppressed) {
					return super.handleViewerExited();
				} else {
					return false;
				}
			}
			
			@Override
			protected boolean handleKeyDown(KeyEvent e) {
				// Any key in the palette ends whatever non-default tool is active in the
				// user-interface editor, then reloads that editor's default tool.
				if(!(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool())){
					EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().deactivate();
					EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
				}
				return super.handleKeyDown(e);
			}
		};
		
		// The same instance is both active and default, so reloading the default tool brings this
		// tool back.
		getEditDomain().setActiveTool(tool);
		getEditDomain().setDefaultTool(tool);
	}
}
