/*
 * Compact, white-backed row that shows an event case's key binding in a value label and lets the
 * user edit it in place. It reuses the fields and key handling of KeyPressedComposite but builds
 * its own three-column grid. In that grid the value label and text field share one slot, and the
 * edit and apply toolbars share another. At construction the value label and edit toolbar are
 * included and their partners excluded. EditSelectionListener and ApplySelectionListener swap both
 * pairs together and reach the model, event case, value label, apply item and stack through the
 * static accessors.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Small composite to display keys pressed.
 * 
 */
public class KeyPressedSmallComposite extends KeyPressedComposite {

   /**
    * Font of the key value.
    */
	private static final Font titleFont = ResourceManager.getFont("Tahoma", 9, SWT.NONE);

   /**
    * The case this compposite represents.
    */
   private EventCase eventCase;

   /**
    * Container laid out after the key value is applied.
    */
	private Composite stack;

/** The model*/
  private AbstractModel model;

/**
    * The tick icon.
    */
   static final Image tickIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "tick.gif"));

   /**
    * The edit icon.
    */
   protected static final Image editIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "pencil.png"));

   /**
    * Apply execute key changes.
    */
   private ToolItem applyItem;

   /**
    * Key value.
    */
   private Label valueLabel;

   /**
    * Constructor.
    * 
    * @param parent
    *           The parent composite.
    * @param stack
    *       The stack composite. Needed to flush GUI layout computations.
    * @param model
    *       The model the key change is applied to.
    * @param eventCase
    *           The case this composite is displaying.
    */
   public KeyPressedSmallComposite(final Composite parent, final Composite stack, final AbstractModel model,
         final EventCase eventCase) {
      // createUi is false, so the superclass builds none of its widgets; its constructor still
      // loads the resource bundle.
      super(parent, SWT.NONE, false);
      this.model = model;
      this.eventCase = eventCase;
      this.stack = stack;
      buildLayout();
   }

   /**
    * Builds the GUI.
    */
   private void buildLayout() {
      // The three columns hold the label, then the value label or text field, then the edit or
      // apply toolbar; the excluded partner of each pair takes no cell.
      final GridLayout layout = new GridLayout(3, false);
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      setLayout(layout);
      setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, false, false));
      setBackground(GefResources.WHITE);

      label = new Label(this, SWT.NONE);
      label.setText(Messages2.getMessage("KeyPressedSmallComposite.0"));
      label.setBackground(GefResources.WHITE);
      final GridData labelData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
      this.label.setLayoutData(labelData);

      valueLabel = new Label(this, SWT.NONE);
      valueLabel.setBackground(GefResources.WHITE);
      valueLabel.setFont(titleFont);
      final GridData valueLabelData = new GridData(GridData.END, GridData.CENTER, false, false);
      // Same size hints as the text field, so swapping the two does not change the row's geometry.
      valueLabelData.widthHint = 120;
      valueLabelData.heightHint = 15;
      valueLabel.setLayoutData(valueLabelData);

      textField = new Text(this, SWT.NONE);
      // Read-only, disabled and excluded until EditSelectionListener switches to edit mode.
      textField.setEditable(false);
      textField.setBackground(GefResources.BUTTON_FACE);
      textField.setFont(titleFont);
      final GridData textFieldData = new GridData(GridData.END, GridData.CENTER, false, false);
      textFieldData.widthHint = 120;
      textFieldData.heightHint = 15;
      this.textField.setLayoutData(textFieldData);
      this.textField.setEnabled(false);
      ((GridData)textField.getLayoutData()).exclude = true;
      textField.setVisible(false);

      // edit
      final ToolBar textToolBar = new ToolBar(this, SWT.FLAT);
      final GridData toolbarData = new GridData();
      textToolBar.setLayoutData(toolbarData);
      if (!GefResources.isMacPlatform) {
         textToolBar.setBackground(GefResources.WHITE);
      }
      addItem = new ToolItem(textToolBar, SWT.PUSH);
      addItem.setImage(KeyPressedSmallComposite.editIcon);
      // The remove item sits on the same toolbar as the edit item, so hiding that toolbar in edit
      // mode hides both.
      removeItem = new ToolItem(textToolBar, SWT.PUSH);
      removeItem.setImage(KeyPressedComposite.removeIcon);

      // apply edit
      final ToolBar applyToolBar = new ToolBar(this, SWT.FLAT);
      final GridData applyData = new GridData();
      applyToolBar.setLayoutData(applyData);
      // Starts hidden and excluded; edit mode shows it and ApplySelectionListener hides it again.
      applyToolBar.setVisible(false);
      ((GridData)applyToolBar.getLayoutData()).exclude = true;
      if (!GefResources.isMacPlatform) {
         applyToolBar.setBackground(GefResources.WHITE);
      }
      this.applyItem = new ToolItem(applyToolBar, SWT.PUSH);
      this.applyItem.setImage(KeyPressedSmallComposite.tickIcon);
      applyItem.setToolTipText(Messages2.getMessage("KeyPressedSmallComposite.1"));


      // Must run after textField exists, because the inherited method attaches the key-capture and
      // traverse listeners to it.
      addKeyListeners();
      addSelectionListeners();
   }

   /** {@inheritDoc} ***/
   @Override
   protected void addSelectionListeners() {
      // Replaces the superclass wiring entirely. The edit item enters inline edit mode, the remove
      // item resets to the any-key value and applies it, and the tick item goes to
      // ApplyInlineEditListener.
      addItem.addSelectionListener(new EditSelectionListener(this));
      removeItem.addSelectionListener(new ApplySelectionListener(this));
      applyItem.addSelectionListener(new ApplyInlineEditListener(this));
   }

   /** {@inheritDoc} ***/
   @Override
   public void setKeyValue(final Pair<Integer, List<Boolean>> pair) {
	   super.setKeyValue(pair);
	   // The superclass writes the modifier prefix and key name, or the any-key caption, into
	   // textField. Copying that text to valueLabel makes it visible outside edit mode, where
	   // textField is hidden.
	   this.valueLabel.setText(this.textField.getText());
   }

   static ToolItem getApplyItem(KeyPressedSmallComposite composite) {
      return composite.applyItem;
   }

   static Label getValueLabel(KeyPressedSmallComposite composite) {
      return composite.valueLabel;
   }

   static AbstractModel getModel(KeyPressedSmallComposite composite) {
      return composite.model;
   }

   static EventCase getEventCase(KeyPressedSmallComposite composite) {
      return composite.eventCase;
   }

   /**
    * May return null; ApplySelectionListener then lays out the parent instead.
    */
   static Composite getStackComposite(KeyPressedSmallComposite composite) {
      return composite.stack;
   }

}
