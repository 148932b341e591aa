/*
 * Direct-edit manager for text boxes. It builds a TextBoxCellEditor with the manager's alignment
 * style and fills its EVCStyledText control with the text box's text, font and colours. It fires
 * TEXT_CHANGE_EVENT on the model with the look and feel as the new value when the selection is
 * refreshed while an editor exists. It fires the same event with the look and feel as the old
 * value once the editor is brought down. Typed text is flushed through the editor's focus-lost
 * handling before any feedback is erased.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.form.TextBoxEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct Edit Manager for TextBoxes
 */
public class TextBoxDirectEditManager extends BaseDirectEditManager {
  private TextBoxEditPart2 textBoxPart;
  public static String textBoxCommitEvent = "textBoxCellEditorCommit";

  public TextBoxDirectEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
    // The source must be a TextBoxEditPart2, or this cast fails.
    this.textBoxPart = (TextBoxEditPart2) source;
  }

  @Override
  protected void initCellEditor() {
    EVCStyledText control = (EVCStyledText) getCellEditor().getControl();
    String text;
    TextBox textBoxModel = (TextBox) getEditPart().getModel();
    LnFTextBox lnF = (LnFTextBox) textBoxModel.getLookNFeel();
    // With shared text set, the editor starts empty instead of showing the model's text.
    // originalValue takes whichever text was chosen, so cancel and hasValueChanged compare against
    // it.
    if (getSharedText() == null) {
      text = textBoxModel.getText();
    } else {
      text = "";
    }
    control.setText(text);
    this.originalValue = text;
    int style = 0;
    // Weight 2 adds SWT.BOLD and style 1 adds SWT.ITALIC. With both, style is SWT.BOLD |
    // SWT.ITALIC; with neither, it stays 0.
    if (lnF.getFontStyle().getWeight() == 2) {
      style = style | SWT.BOLD;
    }
    if (lnF.getFontStyle().getStyle() == 1) {
      style = style | SWT.ITALIC;
    }

    // The font size is truncated to an int here, so 10.7 becomes 10.
    control.setFont(ResourceManager.a(lnF.getFontStyle().getFontFace().getFamily(), (int) lnF.getFontStyle().getFontSize(), style,
        lnF.getTextStyle().getTextDecoration() == 12,
        lnF.getTextStyle().getTextDecoration() == 11));
    EVCColor textColor = lnF.getTextStyle().getColor().getValue();
    EVCColor textBackgroundColor = lnF.getBackgroundStyle().getBackgroundColor().getClone();
    // Only outside runtime is the background colour passed through resetWhiteColor along with the
    // text colour.
    if (!EditPartUtilities.isRuntimeActive()) {
      textBackgroundColor = EditPartUtilities.resetWhiteColor(textBackgroundColor, textColor);
    }
    control.setForeground(ResourceManager.a(textColor.getRed(), textColor.getGreen(), textColor.getBlue()));
    control.setBackground(ResourceManager.a(textBackgroundColor.getRed(), textBackgroundColor.getGreen(), textBackgroundColor
        .getBlue()));
    control.redraw();
  }

  @Override
  protected CellEditor createCellEditorOn(Composite composite) {
    // The editor class given to the constructor is not used here. getStyle2 supplies the alignment
    // that setStyle maps from codes 1, 2 and 3 to SWT.LEFT, SWT.CENTER and SWT.RIGHT.
    return new TextBoxCellEditor(this, composite, getStyle2());
  }

  @Override
  protected void bringDown() {
    // The base teardown erases feedback, which flushes the text, and disposes the editor before
    // the model is notified.
    super.bringDown();
    ((AbstractModel) textBoxPart.getModel()).firePropertyChange(BaseDirectEditManager.TEXT_CHANGE_EVENT, ((TextBox) textBoxPart
        .getModel()).getLookNFeel(), null);
  }

  /**
   * Requires a non-null StyledTextCellEditor as the current editor, since the cast and call fail
   * otherwise.
   */
  public void flushEdit() {
    ((StyledTextCellEditor) this.getCellEditor()).onFocusLost();
  }

  @Override
  protected void eraseFeedback() {
    // The typed text is applied before the feedback goes away; this needs a StyledTextCellEditor
    // editor.
    flushEdit();
    super.eraseFeedback();
  }

  @Override
  public void refreshSelection() {
    super.refreshSelection();
    // The event fires only while an editor control exists. This includes the call made at the end
    // of show but not calls made after bringDown.
    if (hasControl()) {
      ((AbstractModel) textBoxPart.getModel()).firePropertyChange(BaseDirectEditManager.TEXT_CHANGE_EVENT, null,
          ((TextBox) textBoxPart.getModel()).getLookNFeel());
    }
  }
}
