package com.synezo.evc.gui.main.actions.text;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.StyleOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Action to change the text format of several ElementLookAndFeel in EVC.
 */
public abstract class TextStyleAction extends ItemsAction {

  /**
   * Constructor.
   */
  public TextStyleAction() {
    super();
  }

  /**
   * Constructor.
   *
   * @param items items to process.
   */
  public TextStyleAction(List<ModelElement> items) {
    super(items);
  }

  /**
   * Passes each style as its own default, so the choice between adding and removing a style is
   * based on the style being changed.
   */
  protected void applyStyle(FontStyle fontStyle, TextStyle textStyle) {
    applyStyleWithDefaults(fontStyle, textStyle, fontStyle, textStyle);


  }


  /**
   * Applies the style of the action to the given styles, using the default styles as reference.
   *
   * @param defaultFontStyle font style used as reference to choose the new style
   */
  protected abstract void applyStyleWithDefaults(FontStyle fontStyle, TextStyle textStyle,
                                                 FontStyle defaultFontStyle, TextStyle defaultTextStyle);

  /**
   * Returns the style property the action changes.
   *
   * @return a StyleProperty value.
   */
  protected abstract StyleProperty getStyleProperty();

  /**
   * This is the property handed to the editor's applyStyle and createStyleOperation. By default it
   * equals getStyleProperty(); subclasses may override it.
   */
  protected StyleProperty getAppliedProperty() {
    return getStyleProperty();
  }

  protected abstract CssStyle toCssStyle(FontStyle fontStyle, TextStyle textStyle);

  protected abstract boolean isCssManaged();

  @Override
  public ActionStatus run() {
    List<Operation> operations = new ArrayList<>();
    List<Operation> gefOperations = new ArrayList<>();
    // Only RichTextModel items are processed. Other items are skipped without producing any
    // operation.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof RichTextModel) {
        RichTextModel labelElement = (RichTextModel) items.get(i);
        // The new styles start from copies of the label's current styles. The label is changed
        // only through the operations built below.
        FontStyle newFontStyle = labelElement.getStyle().getFontStyle().copy();
        TextStyle newTextStyle = labelElement.getStyle().getTextStyle().copy();
        // While the label is being edited and the action is CSS-managed, the styles of the current
        // editor selection replace the label's own. If several FONT or TEXT entries are present,
        // the last one of each type wins.
        if (TextEditSession.getInstance().isEditingContent(labelElement) && isCssManaged()) {
          for (CssStyle style : (List<CssStyle>) (List) TextEditSession.getInstance().getCssStyles()) {
            if (style.getStyleType() == CssStyle.CssStyleType.FONT) {
              newFontStyle = (FontStyle) style;
            } else if (style.getStyleType() == CssStyle.CssStyleType.TEXT) {
              newTextStyle = (TextStyle) style;
            }
          }
        }
        applyStyle(newFontStyle, newTextStyle);
        if (TextEditSession.getInstance().isEditingContent(labelElement) && isCssManaged()) {
          // In case of styleSheet managed widgets, apply the styles to match the action.

          boolean savedForLater = TextEditSession.getInstance().applyStyle(getAppliedProperty(), newFontStyle, newTextStyle, "");

          // When read-only, the style is applied in the editor but no operation is recorded for
          // this label.
          if (GefContext.getInstance().isReadOnly()) {
            continue;
          }

          Operation operation =
                  GefContext.getInstance().getOperationFactory().createStyleOperation(getAppliedProperty());
          operation.addNotification(new RefreshNotification(labelElement,
                  "_refresh_properties_palette"));
          if (savedForLater) {
            gefOperations.add(operation);
          } else {
            operations.add(operation);
          }
        } else {
          // A label with ranges gets one operation per range and then one for the label itself.
          // Without ranges, only the label-level operation is built.
          if (labelElement.getRanges().size() != 0) {
            // Ranges receive the label's stored styles as defaults, not the modified copies. An
            // action that decides from the defaults, like bold, then moves every range in the same
            // direction.
            gefOperations.addAll(createChildCommands(labelElement, labelElement.getStyle().getFontStyle(), labelElement.getStyle().getTextStyle()));
            gefOperations.addAll(createStyleCommand(labelElement,toCssStyle(newFontStyle,newTextStyle)));
          } else {
            gefOperations.addAll(createStyleCommand(labelElement,toCssStyle(newFontStyle,newTextStyle)));
          }
        }
      }
    }

    // Both compound commands are always built, even if empty. The first goes through execute and
    // its status is returned. The second runs through executeQuietly afterwards.
    CompoundCommand compoundCommand = new CompoundCommand(new ArrayList<Operation>(gefOperations));
    ActionStatus returnValue = Application.instance.getCommandStack().execute(compoundCommand);

    CompoundCommand compoundCommandEvc = new CompoundCommand(new ArrayList<Operation>(operations));
    Application.instance.getCommandStack().executeForced(compoundCommandEvc);
    return returnValue;
  }

  /**
   * Builds one style operation per styled range. Each range's own styles are changed against the
   * given defaults.
   */
  private List<Operation> createChildCommands(RichTextModel labelElement,
                                              FontStyle defaultFontStyle, TextStyle defaultTextStyle) {
    List<Operation> operations = new ArrayList<>();
    for (int i = 0; i < labelElement.getRanges().size(); i++) {
      TextRange childRange = labelElement.getRanges().get(i);
      ElementLookAndFeel runStyle = childRange.getStyle();
      FontStyle newFontStyle = runStyle.getFontStyle().copy();
      TextStyle newTextStyle = runStyle.getTextStyle().copy();
      applyStyleWithDefaults(newFontStyle, newTextStyle, defaultFontStyle, defaultTextStyle);
      operations.addAll(createStyleCommand(childRange, toCssStyle(newFontStyle, newTextStyle)));
    }
    return operations;
  }

  /**
   * Wraps one StyleOperation in a list so callers can use addAll. Its STYLE_PROPERTY parameter
   * is a one-element list holding getStyleProperty().
   */
  private List<Operation> createStyleCommand(ModelElement siteElement, CssStyle cssStyle) {
    List<Operation> operations = new ArrayList<>();
    StyleOperation operation =
            new StyleOperation(siteElement);
    OperationParameters op = new OperationParameters();
    List<StyleProperty> movingParam = new ArrayList<>();
    movingParam.add(getStyleProperty());
    op.put(ParameterKeyType.STYLE_PROPERTY.name(), movingParam);
    op.put(ParameterKeyType.STYLE.name(), cssStyle);
    operation.mergeSettings(op);
    operations.add(operation);
    return operations;
  }

  @Override
  public boolean isAvailable() {
    // The action is available as soon as one selected item is a RichTextModel.
    for (ModelElement item : items) {
      if (item instanceof RichTextModel) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MetricActionNames getMetricName() {
    return null;
  }
}
