/*
 * Property palette for a Flash item. It shows the item's file name, a browse button and a
 * parameter table, and turns the user's choices into the parameters of a
 * ModifyBrowserFlashItemOperation. The constructor builds the operation before the widgets, and
 * layoutContent ends by loading the item into them. A path stored through setSelectedFile and
 * table edits received in propertyChange are held as pending values, read back by getParameters,
 * and dropped by updateLook when a different item arrives.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.ParameterTableComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.operations.actions.ModifyBrowserFlashItemOperation;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class FlashCompoPalette extends AbstractPropertiesCompo {
   private static final String CLASS_NAME =
      "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ae";
   protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
      SXDLocale.getCurrent());
   private static final Image folderImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
      "icons" + File.separator + "refActions icons" + File.separator + "closedFolder.gif"));
   /**
    * Item being edited; updateLook replaces it when a different look is passed in.
    */
   private FlashItem flashItem;
   private Operation operation;
   private Text fileText;
   private ParameterTableComposite paramsEditor;
   /**
    * Pending file path and table values. Both are null until the user chooses them, and both are
    * reset to null whenever the edited item changes.
    */
   private String selectedFile;
   private String[][] paramValues;
   private Composite contentComposite;

   public FlashCompoPalette(Composite parent, int style, GraphicalLook initialState) {
      super(parent, style, initialState);
      this.flashItem = (FlashItem)initialState;
      // The operation must exist before layoutContent runs, because addParamsRow asks it for the
      // parameters to show.
      this.operation = new ModifyBrowserFlashItemOperation(this.flashItem);
      this.layoutContent();
   }

   @Override
   protected void layoutContent() {
      GridLayout layout = new GridLayout(3, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      layout.horizontalSpacing = 5;
      // Vertical spacing is removed only when running on Carbon.
      if(GefResources.isCarbon) {
         layout.verticalSpacing = 0;
      }

      this.setLayout(layout);
      this.addIdField();
      // Empty label that takes up one cell of the three-column grid.
      new Label(this, SWT.NONE);
      this.addFileRow();
      this.addParamsRow();
      // Composite spanning all three columns; it is handed to the base class through
      // getToolBarParent and getTooltipParent.
      this.contentComposite = new Composite(this, SWT.NONE);
      GridLayout contentLayout = new GridLayout(2, false);
      contentLayout.marginHeight = 0;
      contentLayout.marginWidth = 0;
      this.contentComposite.setLayout(contentLayout);
      GridData gridData_6 = new GridData(SWT.FILL, SWT.FILL, false, false);
      gridData_6.horizontalSpan = 3;
      this.contentComposite.setLayoutData(gridData_6);
      this.addHiddenToolItem();
      this.addLockedToolItem();
      // Must run last: updateLook writes into fileText and paramsEditor, which exist only after
      // the rows above are built.
      this.updateLook(this.graphicalLook);
   }

   /**
    * null gives an empty string, an EVCDocument shows its original name, and any other object
    * shows its toString.
    */
   private String toDisplayText(Object file) {
      if(file == null) {
         return "";
      } else {
         return file instanceof EVCDocument?((EVCDocument)file).getNameOriginal():file.toString();
      }
   }

   private void addFileRow() {
      Label label = new Label(this, SWT.NONE);
      label.setText(this.bundle.getString("file"));
      this.fileText = new Text(this, 2052);
      this.fileText.setEditable(false);
      this.fileText.setLayoutData(new GridData(4, 2, true, false));
      ((GridData)this.fileText.getLayoutData()).widthHint = 140;
      ToolBar toolBar = new ToolBar(this, SWT.NONE);
      toolBar.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
      ToolItem openItem = new ToolItem(toolBar, SWT.NONE);
      openItem.setToolTipText(Messages2.getMessage("FlashCompo.1"));
      openItem.setImage(folderImage);
      openItem.addSelectionListener(new FlashBrowseListener(this));
   }

   private void addParamsRow() {
      List paramsToShow =  operation.getParametersToShow();
      // Takes the second parameter the operation shows, so getParametersToShow must return at
      // least two entries or get(1) throws.
      OperationParameter param = (OperationParameter)paramsToShow.get(1);
      this.paramsEditor = new ParameterTableComposite(this, 0,  param);
      GridData gridData_6 = new GridData(SWT.FILL, SWT.FILL, false, false);
      gridData_6.heightHint = 80;
      gridData_6.widthHint = 150;
      gridData_6.horizontalSpan = 3;
      this.paramsEditor.setLayoutData(gridData_6);
      // Registers this palette for table edits; they are handled in propertyChange and the
      // registration is removed in dispose.
      this.paramsEditor.addValueListener(this);
   }

   @Override
   protected int getOperationType() {
      return 2;
   }

   @Override
   public Operation findOperation() {
      return this.operation;
   }

   @Override
   public List<OperationParameter> getParameters() {
      // Builds a fresh two-entry list on each call: first the pending file path, then the pending
      // table values. Both entries have empty names, and both values are null if nothing was
      // chosen since the last item change.
      List currentParams = new ArrayList();
      OperationParameter param1 = new OperationParameter();
      param1.setName("");
      param1.setType(String.class);
      param1.setValue(this.selectedFile);
      OperationParameter param2 = new OperationParameter();
      param2.setName("");
      param2.setType(String.class);
      param2.setValue(this.paramValues);
      currentParams.add(param1);
      currentParams.add(param2);
      return currentParams;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      if(event.getPropertyName().equals(ParameterTableComposite.TABLE_NAME)) {
         // Copies the table's current contents into the pending values before announcing an
         // operation change.
         this.paramValues = (String[][]) this.paramsEditor.getValue();
         this.firePropertyChange("Operation", null, null);
      } else {
         super.propertyChange(event);
      }

   }

   @Override
   public void updateLook(GraphicalLook look) {
      super.updateLook(look);
      // Only a different item clears the pending file and table values; refreshing the same item
      // keeps them.
      if(look != this.flashItem) {
         this.flashItem = (FlashItem)look;
         this.selectedFile = null;
         this.paramValues = null;
      }
      // The widgets always show the item's stored file and parameters, not the pending values.
      this.fileText.setText(this.toDisplayText(this.flashItem.getFlashFile()));
      this.paramsEditor.setValue(this.flashItem.getCustomParameters());
   }

   @Override
   protected Composite getToolBarParent() {
      return this.contentComposite;
   }

   @Override
   protected Composite getTooltipParent() {
      return this.contentComposite;
   }

   @Override
   public void dispose() {
      // Undoes the registration made in addParamsRow before the widgets are released.
      this.paramsEditor.removeValueListener(this);
      super.dispose();
   }

   /**
    * Stores a pending file path, which getParameters later returns as its first parameter.
    */
   static void setSelectedFile(FlashCompoPalette palette, String file) {
      palette.selectedFile = file;
   }
}
