package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct edit manager that handles plain editing, bold, italic and strike etc. styles.
 */
public class RichTextEditManager extends BaseDirectEditManager {

  /**
   * Set from the constructor's source, which must be a TextBoxEditPart or the cast throws.
   */
  private TextBoxEditPart editPart3;
  
  /**
   * The property change event fired when the tab key is pressed inside the editor.
   */
  public static final String TAB_PRESSED_EVENT = "textCellTabPressed";
  
  /**
   * Constructor
   * @param source Graphical editpart
   * @param editorType Class type of the celleditor
   * @param locator Cell locator
   */
  public RichTextEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
    this.editPart3 = (TextBoxEditPart)source;
  }

  /**
   * Create a cell editor of the given style
   */
  @Override
  protected CellEditor createCellEditorOn(Composite composite) {
    // SWT.WRAP is always added to the configured style.
    return new RichTextCellEditor2(composite, SWT.WRAP | getStyle2());
  }

  /**
   * Initialize the cell editor
   */
  @Override
  protected void initCellEditor() {
    // Builds a base style from the box look and one range per model range, then hands text and
    // ranges to the editor as one Pair.
    final RichTextCellEditor2 editor = (RichTextCellEditor2)getCellEditor();

    String originalValue = "";
    // With shared text the editor starts empty and without ranges; otherwise it starts from the
    // model text.
    if (getSharedText() != null) {
      originalValue = "";
    } else {
      originalValue = ((RichText)this.editPart3.getModel()).getText();
    }
    this.originalValue = originalValue;
    List originalRanges = ((RichText)this.editPart3.getModel()).getRanges();
    // The model look must be an LnFTextBox.
    LnFTextBox look = (LnFTextBox)((RichText)this.editPart3.getModel()).getLookNFeel();
    
    EVCColor evcColor = look.getTextStyle().getColor().getValue();
    // The base style spans no characters; it only carries the default color, font and decoration.
    final StyleRange baseStyle = new StyleRange(0,0,ResourceManager.a(evcColor.getRed(),evcColor.getGreen(),evcColor.getBlue()),null);
    // Weight 2 maps to bold and style 1 to italic; decoration 11 underlines and 12 strikes out.
    // createTextRangeLook writes the same codes back.
    int weight = look.getFontStyle().getWeight()==2 ? SWT.BOLD : 0;
    int style = look.getFontStyle().getStyle()==1 ? SWT.ITALIC : 0;
    baseStyle.font = ResourceManager.a(look.getFontStyle().getFontFace().getFamily(),(int) look.getFontStyle().getFontSize(),weight | style,false,false);
    baseStyle.underline = look.getTextStyle().getTextDecoration() == 11;
    baseStyle.strikeout = look.getTextStyle().getTextDecoration() == 12;
    editor.setDefaultRun(baseStyle);

    List<StyleRange> styleRanges = new ArrayList<StyleRange>();
    if (getSharedText() == null) {
      for (TextRange rangeModel: (List<TextRange>)originalRanges) {
        LnFTextRange lnfRangeModel = ((LnFTextRange)(Object)rangeModel.getLookNFeel());
        EVCColor evcRangeColor = lnfRangeModel.getTextStyle().getColor().getValue();
        
        EVCColor rangeBckColor = null;
        // A range background is set only outside runtime and when the box has a background color;
        // otherwise it stays null.
        if(!EditPartUtilities.isRuntimeActive() && look.getBackgroundStyle().getBackgroundColor()!=null)
  			rangeBckColor = EditPartUtilities.resetWhiteColor(look.getBackgroundStyle().getBackgroundColor().getClone(),evcRangeColor);
    
        // Model ranges hold start and end, SWT wants start and length: 5..12 becomes start 5,
        // length 7.
        StyleRange result = new StyleRange(rangeModel.getStart(),rangeModel.getEnd()-rangeModel.getStart(),ResourceManager.a(evcRangeColor.getRed(),evcRangeColor.getGreen(),evcRangeColor.getBlue()),rangeBckColor==null ? null : ResourceManager.a(rangeBckColor.getRed(),rangeBckColor.getGreen(),rangeBckColor.getBlue()));
        int rangeWeight = lnfRangeModel.getFontStyle().getWeight()==2 ? SWT.BOLD : 0;
        int rangeStyle = lnfRangeModel.getFontStyle().getStyle()==1 ? SWT.ITALIC : 0;
        result.font = ResourceManager.a(lnfRangeModel.getFontStyle().getFontFace().getFamily(),(int) lnfRangeModel.getFontStyle().getFontSize(),rangeWeight | rangeStyle,false,false);
        result.underline = lnfRangeModel.getTextStyle().getTextDecoration() == 11;
        result.strikeout = lnfRangeModel.getTextStyle().getTextDecoration() == 12;
        styleRanges.add(result);
      }
    }

    // copy the parameters to cell editor
    Pair editorValue = new Pair(originalValue,styleRanges.toArray(new StyleRange[0]));
    editor.setValue(editorValue);
    // originalValue ends up as the whole Pair, replacing the plain string set above.
    this.originalValue = editorValue;
  }

  /**
   * Set the text property of the richtext cell editor
   */
  public void setProperty(String id, Object value) {
    ((RichTextCellEditor2)getCellEditor()).applyStyle(id, value);
  }
  
  /**
   * Passes the properties set through {@link #setProperty(String, Object)} on to the edit part,
   * as a selection change.
   */
  public void applyProperties() {
    refreshSelection();
  }

  /**
   * Checks if the cell editor has the given style.
   * @param style The style flag to test
   * @return True if the cell editor has the style, false otherways
   */
  public boolean hasStyle(int style) {
    return ((RichTextCellEditor2)getCellEditor()).isStyleApplied(style);
  }
  
  /**
   * Returns whether the selected text is underlined
   */
  public boolean getFeedbackFigure() {
    return ((RichTextCellEditor2)getCellEditor()).isUnderlined();
  }

  /**
   * Gets the cell editor's strikethrough visibility
   * @return True if the selected text is in strikethrough format, false otherways.
   */
  public boolean getEditorControl() {
    return ((RichTextCellEditor2)getCellEditor()).isStrikeout();
  }

  /**
   * Returns the font name of the selected text
   */
  public String updateFeedbackBounds() {
    return ((RichTextCellEditor2)getCellEditor()).getFontFamily();
  }

  /**
   * Returns the font height of the selected text
   */
  public Integer getSize2() {
    Float size = ((RichTextCellEditor2)getCellEditor()).getFontSize();
    return size != null ? Integer.valueOf(Math.round(size)) : null;
  }

  /**
   * Captures the pending style in the cell editor
   */
  public void toggleBold() {
    ((RichTextCellEditor2)getCellEditor()).createDraftRun();
  }

  /**
   * Applies the pending style in the cell editor
   */
  public void toggleItalic() {
    ((RichTextCellEditor2)getCellEditor()).applyDraftRun();
  }

  /**
   * Returns the foreground color of the selected text, or null if there is none
   */
  public EVCColor getTextColor() {
    Color swtColor = ((RichTextCellEditor2)getCellEditor()).getForeground();
    return swtColor!=null ? new EVCColor(swtColor.getRed(),swtColor.getGreen(),swtColor.getBlue()) : null;
  }

  /**
   * Makes the cell editor leave the focus
   */
  public void refreshText() {
    ((RichTextCellEditor2)getCellEditor()).focusLostNow();
  }
  
  /**
   * Communicates to the edit part a selection change.
   */
  @Override
  public void refreshSelection() {
    super.refreshSelection();
    // Fires only while the control exists, carrying a look built from the current selection as the
    // new value.
    if (hasControl()) {
      LnFTextRange newLook = createTextRangeLook();
      ((AbstractModel)editPart3.getModel()).firePropertyChange("textCellEditorChange",null,newLook);
    }
  }
  
  /**
   * Reverses the init mapping: bold gives weight 2, italic style 1; underline gives decoration 11,
   * else strikeout 12, else 10, so underline wins.
   */
  private LnFTextRange createTextRangeLook() {
    // font style
    FontStyle fontStyle = new FontStyle();
    String fontName = updateFeedbackBounds();
    // A missing font name becomes "" and a missing size 0.
    fontStyle.setFamily(fontName!=null ? fontName : "");
    Integer fontSize = getSize2();
    if (fontSize!=null) {
      fontStyle.setSize(fontSize);
    } else {
      fontStyle.setSize(0);
    }
    fontStyle.setWeight(hasStyle(SWT.BOLD) ? 2 : 0);
    fontStyle.setStyleString(hasStyle(SWT.ITALIC) ? "italic" : "normal");
    // text style
    TextStyle textStyle = new TextStyle();
    textStyle.setTextDecoration(getFeedbackFigure() ? 11 : (getEditorControl() ? 12 : 10));
    // Null when the selection has no foreground color.
    textStyle.setColor(getTextColor());
    // text range look
    LnFTextRange result = new LnFTextRange();
    result.setFontStyle(fontStyle);
    result.setTextStyle(textStyle);
    return result;
  }
  
  @Override
  protected void bringDown() {
    // After teardown, fires the same event with the box look as old value and null as new.
    super.bringDown();
    ((AbstractModel)editPart3.getModel()).firePropertyChange("textCellEditorChange",((TextBox)editPart3.getModel()).getLookNFeel(),null);
  }

  /**
   * Fires a tab key pressed event to notify listeners.
   * The event carries no values.
   */
  public void fireTabPressed() {
    // Only text cells fire the tab event; other boxes do nothing.
    if (editPart3 instanceof TextCellEditPart) {
      ((AbstractModel)editPart3.getModel()).firePropertyChange(TAB_PRESSED_EVENT,null,null);
    }
  }

  /**
   * Returns whether every non-empty line of the text starts with a bullet.
   * @return True if all non-empty lines start with the bullet "• " symbol, false otherways
   */
  public boolean hasOnlyBullets() {
    String text = ((RichText)editPart3.getModel()).getText();
    // split treats the separator as a regular expression. Empty lines are skipped, so empty text
    // counts as all bullets.
    String[] lines = text.split(RichText.lineSeparator);
    for (String line : lines) {
      if (!line.equals("") && !line.startsWith("\u2022 ")) {
        return false;
      }
    }
    
    return true;
  }
}
