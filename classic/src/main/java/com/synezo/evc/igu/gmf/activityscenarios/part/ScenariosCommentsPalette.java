/*
 * A palette that shows the project's comments and brings its own tab to the front when a comment
 * is created or deleted. createPaletteControl registers a listener on the project model and
 * removes it when the comments composite is disposed, so the model keeps no listener past the
 * widget's life. contributeToTabFolder adds a label to the tab folder, and each time the tab is
 * selected that label shows the text field.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.CommentsComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ScenariosCommentsPalette extends BasePalette {
   public static final String ID = "ScenariosCommentsPalette";
   private CommentsComposite commentsComposite;
   private Label textSelection;
   private String text = "";

   protected Control createPaletteControl(PComposite composite) {
      this.commentsComposite = new CommentsComposite(composite, 0, this.getEditor().getEVCProjectModel(), true);
      final PropertyChangeListener listener = new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent event) {
            // Only the createComment and deleteComment property names select this palette's tab;
            // every other model event is ignored.
            if(event.getPropertyName().equals("createComment") || event.getPropertyName().equals("deleteComment")) {
               ScenariosCommentsPalette.this.getContainer().getTabFolder().selectItem(ScenariosCommentsPalette.this.getTabItem());
            }

         }
      };
      this.getEditor().getEVCProjectModel().addPropertyChangeListener(listener);
      // The listener is final so this dispose hook can remove the very instance that was added to
      // the model.
      this.commentsComposite.addDisposeListener(new DisposeListener() {
         public void widgetDisposed(DisposeEvent e) {
            ScenariosCommentsPalette.this.getEditor().getEVCProjectModel().removePropertyChangeListener(listener);
         }
      });
      return this.commentsComposite;
   }

   public String getID() {
      return "ScenariosCommentsPalette";
   }

   public String getTabText() {
      return this.resourceBundle.getString("comments");
   }

   public String getTabTooltip() {
      return this.resourceBundle.getString("commentsToolTip");
   }

   protected void contributeToTabFolder(Composite composite) {
      this.textSelection = new Label(composite, 1);
      // Mac gets a 9-point Arial font and other platforms 8-point, both with style 1, which is
      // SWT.BOLD.
      if(GefUtilities.macPlatform) {
         this.textSelection.setFont(ResourceManager.getFont("Arial", 9, 1));
      } else {
         this.textSelection.setFont(ResourceManager.getFont("Arial", 8, 1));
      }

      this.textSelection.setAlignment(SWT.RIGHT);
      // 3 and 4 are GridData's END and FILL, so the label keeps to the right and fills the height,
      // 200 pixels wide, without taking extra space.
      GridData data = new GridData(3, 4, false, false);
      data.widthHint = 200;
      this.textSelection.setLayoutData(data);
      this.textSelection.setBackground(GefUtilities.charcoal);
      this.textSelection.setForeground(GefUtilities.textForeground);
   }

   protected void handleTabSelected() {
      super.handleTabSelected();
      // The label exists only once contributeToTabFolder has run and may already be disposed, so
      // both are checked before setting its text.
      if(this.textSelection != null && !this.textSelection.isDisposed()) {
         this.textSelection.setText(this.text);
      }

   }
}
