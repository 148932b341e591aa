/*
 * Edits one Effect as a row of sections: an optional effect type combo, an easing combo with a
 * help button, and a duration field. The showType flag, fixed at construction, decides whether the
 * type section exists, and every method checks it before touching typeCombo. setEffect copies an
 * effect into the widgets, and getEffect builds a new Effect from them. Listener classes in this
 * package change the enabled state of the fields and record the selections into typeIndex,
 * easingIndex and durationValue through the static accessors at the end.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.HelpToolItem;
import com.synezo.evc.igu.dialogs.events.IconColor;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A widget that allows the creation of an effect.
 */
public final class EffectComposite extends PComposite {
    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.actionCompos.jb";

    private static final String HELP_EASING_ID = "com.synezo.evc.help_easing";

    private PComposite typeSection;
    private PComposite easingSection;
    private PComposite durationSection;

    private FontStyleComposite typeCombo;
    private FontStyleComposite easingCombo;
    private PText durationText;
    private ToolBar helpBar;

    /**
     * Fixed for the life of the widget; when false, typeCombo and typeSection stay null.
     */
    private boolean showType;

    /**
     * Last known selections, written by setEffect and by the type, easing and duration listeners.
     */
    protected int typeIndex;
    protected int easingIndex;
    protected String durationValue;

    /**
     * Creates the widget and initialises its data.
     *
     * @param parent
     *        the parent composite
     * @param style
     *        the style of the widget
     * @param showType
     *        flag to mark the appearance of the effect type selection field
     */
    public EffectComposite(Composite parent, int style, boolean showType) {
        // The widgets are built before the listeners that refer to them, and the type combo is set
        // to its first entry only after its listener is attached.
        super(parent, style, ThemeVariant.ULTRALIGHT);
        this.showType = showType;

        buildUi();

        addListeners();

        if (showType) {
            typeCombo.selectIndex(0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only on a real change of enabled state is the type reset to its first entry, which
        // getEffect treats as no effect, and its combo switched along with the composite.
        if (this.isEnabled() != enabled && showType) {
            typeCombo.selectIndex(0);
            typeCombo.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    private void buildUi() {
        // One column per section: type (only when shown), easing, help bar and duration, so 4 or 3
        // columns.
        GridLayout layout = new GridLayout(showType ? 4 : 3, false);
        layout.marginRight = 0;
        layout.marginLeft = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);

        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        if (showType) {
            typeSection = new PComposite(this, 0);
            GridLayout typeLayout = new GridLayout(2, false);
            typeLayout.horizontalSpacing = 12;
            typeLayout.marginLeft = 0;
            typeLayout.marginHeight = 0;
            typeLayout.marginWidth = 0;
            typeLayout.marginRight = 20;
            typeSection.setLayout(typeLayout);
            typeSection.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

            new PLabel(typeSection, 0).setText(Messages2.getMessage("EffectsComposite.effect"));

            typeCombo = new FontStyleComposite(typeSection, SWT.READ_ONLY);
            typeCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite.typeCombo");
            // Type labels have no extra none entry, so a combo index equals the EffectType
            // ordinal, which setEffect relies on.
            typeCombo.setNames(enumLabels(EffectType.values(), false));
            typeCombo.setVisibleRowCount(typeCombo.getItemCount());
            GridData comboTypeLA = new GridData();
            comboTypeLA.widthHint = 150;
            comboTypeLA.heightHint = 27;
            typeCombo.setLayoutData(comboTypeLA);
            typeCombo.setOuterMargin(5);
            typeCombo.setInnerMargin(8);
        }

        easingSection = new PComposite(this, 0);
        easingSection.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite.easingCombo");
        GridLayout easingLayout = new GridLayout(2, false);
        easingLayout.horizontalSpacing = 12;
        easingLayout.marginLeft = 0;
        easingLayout.marginHeight = 0;
        easingLayout.marginWidth = 0;
        easingLayout.marginRight = 7;
        easingSection.setLayout(easingLayout);
        easingSection.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        new PLabel(easingSection, 0).setText(Messages2.getMessage("EffectsComposite.easing"));
        easingCombo = new FontStyleComposite(easingSection, SWT.READ_ONLY);
        // Easing labels get a none entry in front, so combo index i maps to EffectEasing ordinal i
        // - 1; for example, index 3 is ordinal 2.
        easingCombo.setNames(enumLabels(EffectEasing.values(), true));
        easingCombo.setVisibleRowCount(16);
        GridData comboEasingLA = new GridData();
        comboEasingLA.widthHint = 145;
        comboEasingLA.heightHint = 27;
        easingCombo.setLayoutData(comboEasingLA);
        easingCombo.setOuterMargin(5);
        easingCombo.setInnerMargin(8);
        easingCombo.selectIndex(0);

        helpBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL);
        helpBar.setBackground(this.getBackground());
        helpBar.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        new HelpToolItem(helpBar, HELP_EASING_ID, IconColor.GREY);

        durationSection = new PComposite(this, 0);
        GridLayout durationLayout = new GridLayout(2, false);
        durationLayout.horizontalSpacing = 12;
        durationLayout.marginRight = 0;
        durationLayout.marginHeight = 0;
        durationLayout.marginWidth = 0;
        durationLayout.marginLeft = 15;
        durationSection.setLayout(durationLayout);
        durationSection.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        new PLabel(durationSection, 0).setText(Messages2.getMessage("EffectsComposite.duration"));

        durationText = new PText(durationSection, SWT.NONE);
        durationText.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite.duration");
        // Starts at 500, the same fallback that getEffect uses. The five-character limit keeps the
        // value at most 99999, and the field stays disabled until a listener enables it.
        durationText.setText("500");
        durationText.setTextLimit(5);
        durationText.setEnabled(false);
        durationText.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        ((GridData) durationText.getLayoutData()).widthHint = 55;
        ((GridData) durationText.getLayoutData()).heightHint = 27;
        durationText.setContentWidthMargin(5);
    }

    private void addListeners() {
    	if (showType) {
    		typeCombo.addModifyListener(new EffectTypeListener(this));
    	}
        easingCombo.addModifyListener(new EffectEasingListener(this));
        durationText.addFocusListener(new DurationFocusListener(this));
    }

    /**
     * Builds display labels from message keys formed as EffectsComposite. followed by the
     * lowercased constant name, so a constant named AB_C looks up EffectsComposite.ab_c; with
     * addNone, the none label comes first.
     */
    private <E extends Enum> String[] enumLabels(E[] source, Boolean addNone) {
        List<String> result = new ArrayList<String>();
        if (addNone) {
            result.add(Messages2.getMessage("EffectsComposite.none"));
        }

        for (E value : source) {
            result.add(Messages2.getMessage("EffectsComposite." + value.name().toLowerCase()));
        }

        return result.toArray(new String[result.size()]);
    }

    private EffectEasing getEasing() {
        EffectEasing easing = null;

        try {
            // Undoes the none offset: index 0 gives -1, whose array access throws and yields null,
            // meaning no easing.
            easing = EffectEasing.values()[easingCombo.getSelectionIndex() - 1];
        } catch (IndexOutOfBoundsException ex) {
            easing = null;
        }

        return easing;
    }

    /**
     * Loads the effect data into the fields of the widget.
     *
     * @param effect
     *        the effect to edit or <code>null</code> to reset the selections
     */
    public void setEffect(Effect effect) {
        // A null effect resets both combos to their first entry but keeps the duration text as it
        // was.
        if (effect != null) {
            if (showType) {
                typeCombo.selectIndex(effect.getType().ordinal());
            }
            EffectEasing easing = effect.getEasing();
            // No easing selects the none entry; otherwise the ordinal is shifted by one past it.
            easingCombo.selectIndex(easing == null ? 0 : easing.ordinal() + 1);
            durationText.setText(String.valueOf(effect.getDuration()));
        } else {
            if (showType) {
                typeCombo.selectIndex(0);
            }
            easingCombo.selectIndex(0);
        }

        // The cached indexes and duration are refreshed from the widgets so that they match what
        // was just loaded.
        if (showType) {
            typeIndex = typeCombo.getSelectionIndex();
        }
        easingIndex = easingCombo.getSelectionIndex();
        durationValue = durationText.getText();
    }

    /**
     * Retrieves the data entered in the composite and builds an effect based on it.
     *
     * @return the defined effect, or <code>null</code> if the values are invalid
     */
    public Effect getEffect() {
        Effect result = null;

        // An effect is built only when the composite is enabled, when a type other than the first
        // entry is chosen if types are shown, and when an easing other than none is chosen if they
        // are not.
        if (isEnabled() && !(showType && typeCombo.getSelectionIndex() == 0)
                && !(!showType && getEasing() == null)) {
            try {
                // The type is found by upper-casing the shown label and removing its spaces, so a
                // label "Ab c" becomes "ABC". A label that names no constant makes valueOf throw,
                // and the outer catch then returns null. Without a type section, the type is NONE.
                EffectType type = showType
                        ? EffectType.valueOf(typeCombo.getText2().toUpperCase().replaceAll(" ", "")) : EffectType.NONE;
                EffectEasing easing = getEasing();
                Long duration = null;

                try {
                    // Zero, negative or non-numeric durations fall back to 500.
                    duration = Long.parseLong(durationText.getText());
                    if (duration <= 0) {
                        duration = 500L;
                    }
                } catch (NumberFormatException ex) {
                    duration = 500L;
                }

                result = new Effect(type, duration, easing);
            } catch (Exception ex) {
                result = null;
            }
        }

        return result;
    }

    /**
     * These static accessors let the listener classes in this package reach the private widgets
     * and the showType flag.
     */
    static FontStyleComposite getTypeCombo(EffectComposite fx) {
        return fx.typeCombo;
    }

    static FontStyleComposite getEasingCombo(EffectComposite fx) {
        return fx.easingCombo;
    }

    static PText getDurationText(EffectComposite fx) {
        return fx.durationText;
    }

    static boolean isTypeShown(EffectComposite fx) {
        return fx.showType;
    }
}
