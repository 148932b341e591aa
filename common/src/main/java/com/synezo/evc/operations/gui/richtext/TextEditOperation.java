/*
 * Edits rich text as an undoable operation. doExecute must run first, since it captures the
 * originals that doUndo writes back. After changing the model, doRedo and doUndo queue refresh
 * bindings through addUndoEntry and addRedoEntry, chosen by what changed, whether any range has a
 * style definition, and the target's rotation. getEntries, getItems and the metric methods report
 * the edit to the property palette, layout handling and metrics.
 */
package com.synezo.evc.operations.gui.richtext;

import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.prototyper.api.ui.component.IShape;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Replaces a RichTextModel's text, ranges and text properties. doExecute reads the parameters and
 * snapshots the originals, doRedo applies the new values, and doUndo swaps them back.
 */
public class TextEditOperation extends SiteOperation implements EntryProvider, IMetrizable, LayoutAware {

	/**
	 * Pre-edit state captured in doExecute; originalRanges is the list getRanges returned, and no
	 * copy is made here.
	 */
	protected List<TextRange> originalRanges=new ArrayList<>();
	protected String originalText;
	protected Size originalStyleState;
	protected Point originalPositionStyle;
	protected Integer originalHorizontalAlign;
	protected Integer originalLineHeight;
	protected Double originalLetterSpacing;
	protected TextStyle.TextTransform originalTextTransform;

	protected List<TextRange> textRanges=new ArrayList<>();
	/**
	 * Unlike the nullable style fields below, text and textRanges are always written by doRedo, so
	 * with no setting supplied it sets an empty string and empty ranges, which then triggers
	 * resetRanges.
	 */
	protected String text="";
	/**
	 * A null value means doRedo leaves that text style setting untouched.
	 */
	protected Integer horizontalAlign;
	protected Integer lineHeight;
	protected Double letterSpacing;
	protected TextStyle.TextTransform textTransform;
	/**
	 * Read only by getEntries, as the palette entry for a single-range edit.
	 */
	protected StyleProperty styleProperty;

	public TextEditOperation(RichTextModel target) {
		super(target);
	}

	@Override
	public RichTextModel getTarget() {
		return (RichTextModel)target;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
			// Each setting overrides its field only when non-null; absent keys keep the field's
			// default.
			if(getSettings().get(ParameterKeyType.TEXT_RANGES.name())!=null){
				textRanges=(List<TextRange>)getSettings().get(ParameterKeyType.TEXT_RANGES.name());

			}
			if(getSettings().get(ParameterKeyType.TEXT.name())!=null){
				text=(String)getSettings().get(ParameterKeyType.TEXT.name());
			}

			if(getSettings().get(ParameterKeyType.TEXT_HORIZONTAL_ALIGN.name())!=null){
				horizontalAlign=(Integer)getSettings().get(ParameterKeyType.TEXT_HORIZONTAL_ALIGN.name());

			}

			if(getSettings().get(ParameterKeyType.TEXT_LINE_HEIGHT.name())!=null){
				lineHeight=(Integer)getSettings().get(ParameterKeyType.TEXT_LINE_HEIGHT.name());

			}

			if(getSettings().get(ParameterKeyType.LETTER_SPACING.name())!=null){
				letterSpacing=(Double)getSettings().get(ParameterKeyType.LETTER_SPACING.name());

			}

			if(getSettings().get(ParameterKeyType.TEXT_TRANSFORM.name())!=null){
				textTransform=(TextStyle.TextTransform)getSettings().get(ParameterKeyType.TEXT_TRANSFORM.name());

			}
			if(getSettings().get(ParameterKeyType.STYLE_PROPERTY.name())!=null){
				styleProperty=(StyleProperty)getSettings().get(ParameterKeyType.STYLE_PROPERTY.name());

			}
		// Originals are captured after the parameters are read and before doRedo changes anything.
		RichTextModel target=getTarget();
		originalText= target.getText();
		originalRanges=target.getRanges();
		originalStyleState=target.getSize();
		originalHorizontalAlign=target.getStyle().getTextStyle().getHorizontalAlignment();
		originalLineHeight=target.getStyle().getTextStyle().getLineHeight();
		originalLetterSpacing=target.getStyle().getTextStyle().getLetterSpacing();
		originalTextTransform=target.getStyle().getTextStyle().getTextTransform();
		originalPositionStyle=target.getPosition();
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		RichTextModel target=getTarget();
			target.setText(text);
			// Setting the text can change the id; when it has, the id is updated and a _changeID
			// binding is queued.
			if(target.hasChangedId()){
				target.updateId();
				addUndoEntry(new Binding(target, "_changeID"));
			}

		// apply each style's properties to the ranges currently on the target
		for(TextRange range: target.getRanges()){
			range.getStyle().getStyles().stream().forEach(st-> st.getValueReferences().stream().forEach(pr->pr.attachTo(range)));
		}

			// A new list, so the target does not hold the operation's own textRanges list; an
			// empty result falls back to resetRanges.
			target.setRanges(new ArrayList<>(textRanges));
			if(target.getRanges().size()==0){
				target.resetRanges();
			}
			// Runs before the style setters below, which all go through getStyle().getTextStyle().
			target.ensureTextProperties();
			if(horizontalAlign!=null){
				target.getStyle().getTextStyle().setHorizontalAlignment(horizontalAlign);
			}
			if(lineHeight!=null){
				target.getStyle().getTextStyle().setLineHeight(lineHeight);
			}
			if(letterSpacing!=null){
				target.getStyle().getTextStyle().setLetterSpacing(letterSpacing);
			}
			if(textTransform!=null){
				target.getStyle().getTextStyle().setTextTransform(textTransform);
			}
		// hasCss becomes true once any range's style has a definition; it forces the palette and
		// text style refreshes.
		boolean hasCss=false;
		for(TextRange range:target.getRanges()){
			if(range.getStyle().getDefinition()!=null) {
				hasCss = true;
				break;
			}
		}
			if(target instanceof NavigationComponent || hasCss)
				addUndoEntry(new Binding(target, "_refresh_properties_palette"));
			if(!originalText.equals(text)){
				addUndoEntry(new Binding(target, "refresh_text"));
			}
			addUndoEntry(new Binding(target, "update_text_ranges"));
			// Queued whenever a style value was supplied or a range has CSS, even when the value
			// equals the original.
			if(horizontalAlign!=null || lineHeight!=null || letterSpacing!=null|| hasCss) {
				addUndoEntry(new Binding(target, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
			}
			// Example: a line height of 20 over an original of 16 meets this test, so P_TEXT_STYLE
			// is queued a second time along with a palette refresh.
			if((horizontalAlign!=null && originalHorizontalAlign!=horizontalAlign) ||
					(lineHeight!=null && originalLineHeight!=lineHeight) ||
					(letterSpacing!=null && originalLetterSpacing!=letterSpacing)) {
				addUndoEntry(new Binding(target, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
				addUndoEntry(new Binding(target, "_refresh_properties_palette"));
			}
			// compute_size is queued on every redo, after all other bindings.
			addUndoEntry(new Binding(target, "compute_size"));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		RichTextModel target=getTarget();
			// The current text and ranges become the values for the next redo, so redo reapplies
			// exactly what this undo removes.
			text=target.getText();
			textRanges=target.getRanges();
			target.setText(originalText);
			if(target.hasChangedId()){
				target.updateId();
				addRedoEntry(new Binding(target, "_changeID"));
			}

			target.setRanges(originalRanges);
			// Size is restored only when the original ranges are non-empty, and position only for
			// a rotated target.
			if(!target.getRanges().isEmpty())
				target.setSize(originalStyleState);
			if(target.getRotation()!=0)
				target.setPosition(originalPositionStyle);
			if(target.getRanges().size()==0){
				target.resetRanges();
			}

			target.ensureTextProperties();
			// All four text style values are written back unconditionally, including ones this
			// edit never supplied.
			target.getStyle().getTextStyle().setHorizontalAlignment(originalHorizontalAlign);
			target.getStyle().getTextStyle().setLineHeight(originalLineHeight);
			target.getStyle().getTextStyle().setLetterSpacing(originalLetterSpacing);
			target.getStyle().getTextStyle().setTextTransform(originalTextTransform);
			if(!originalText.equals(text)){
				addRedoEntry(new Binding(target, "refresh_text"));
			}
		addRedoEntry(new Binding(target, "update_text_ranges"));
		// Collects style and rotation changes so that the palette refresh is queued once after
		// them.
		boolean refreshPalette=false;
			if(target instanceof NavigationComponent)
				addRedoEntry(new Binding(target, "_refresh_properties_palette"));
		if((horizontalAlign!=null && originalHorizontalAlign!=horizontalAlign) ||
				(lineHeight!=null && originalLineHeight!=lineHeight) ||
				(letterSpacing!=null && originalLetterSpacing!=letterSpacing)) {
			addRedoEntry(new Binding(target, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
			refreshPalette=true;
		}
        // Pairs with the position restore above: a rotated target also gets its positioning style
        // refreshed.
        if(target.getRotation()!=0){
			addRedoEntry(new Binding(target, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			refreshPalette=true;
		}
			if(refreshPalette)
				addRedoEntry(new Binding(target, "_refresh_properties_palette"));
		return TaskStatus.OK;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public List<LocalizedProperty> getEntries() {
		List<LocalizedProperty> list=new ArrayList<>();
		// Only the first model to process is inspected, and nothing is listed unless it is
		// selected.
		CanvasComponentModel target=(CanvasComponentModel)getModelsToProcess().get(0);
		if((target).isSelected()){
			// With one range on the target and textRanges the same size as originalRanges, only
			// styleProperty is listed, if set; otherwise, for example with a target that has two
			// ranges, P_TEXT_RANGES is listed.
			if(((RichTextModel)target).getRanges().size()==1 && textRanges.size()==originalRanges.size()){
				if(((RichTextModel)target).getRanges().size()==1 && styleProperty!=null)
					list.add(styleProperty);
			}else{
				list.add(SpecificGraphicalLookProperty.P_TEXT_RANGES);

			}
			if(!text.equals(originalText)){

				list.add(SpecificGraphicalLookProperty.P_VALUE);
			}
		}
		return list;
	}

	@Override
    public List<ModelElement> getItems() {
		List<ModelElement> toRet = LayoutAware.super.getItems();
		ModelElement target = getTarget();
		// Targets under a non-free layout are added so that layout handling also covers the target
		// itself.
		if(LayoutAware.hasNonFreeLayout(target)) {
			toRet.add(target);
		}
		return toRet;
	}

	@Override
	public MetricActionNames getMetricName() {
		// Reports TEXT_IN_SHAPE only for a shape whose original text was null or empty and whose
		// new text is not the same object; for example, an empty shape given text counts.
		if (originalText != null && !originalText.isEmpty())
			return null;
		if (text == originalText)
			return null;
		if (getTarget() instanceof IShape)
			return MetricActionNames.TEXT_IN_SHAPE;
		return null;
	}
	@Override
	public HashMap<String, Object> getMetricParams() {
		HashMap<String, Object> params = new HashMap<>();
		// The shape parameter holds the target's component type as a string.
		if (getTarget() != null)
			params.put("shape", getTarget().getModelComponentType().toString());
		return params;
	}
	@Override
	public MetricTypes getMetricType() {
		return MetricTypes.JP_OP;
	}

	// rethrows the exception unchanged
	private static ExecutionException wrapException(ExecutionException e) {
		return e;
	}
}
