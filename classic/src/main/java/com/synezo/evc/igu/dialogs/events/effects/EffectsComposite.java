package com.synezo.evc.igu.dialogs.events.effects;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.Slide;
import com.synezo.prototyper.api.ui.event.effect.EffectDirection;
import com.synezo.prototyper.api.ui.event.effect.EffectType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * Composite of the Event properties dialog, containing two combos:
 * - Effect (none or one of the effect types)
 * - Direction of the slide
 *
 */
public class EffectsComposite extends Composite {

    /** Selects the effect. */
    private Combo effectCombo;
    /** SWT text field with the duration of the fade or slide. */
    private Text durationText;
    /** Selects the direction of the slide. */
    private Combo directionCombo;
    /** Composite with the duration elements to be hidden or shown. */
    private Composite durationComposite;
    /** Composite with the direction elements to be hidden or shown. */
    private Composite directionComposite;

    /**
     * public final String className = "com.synezo.evc.igu.dialogs.events.effects.b";
     */
    public final String className = "com.synezo.evc.igu.dialogs.events.effects.b";

    /**
     * Constructor.
     *
     * @param parent Parent composite, into which this one is inserted.
     * @param style It is a bitwise or of the flags in SWT.*
     */
    public EffectsComposite(Composite parent, int style) {
        super(parent, style);
        createControls();
    }

    /**
     * Builds four columns: effect label, effect combo, duration group and direction group. The
     * duration and direction groups are nested composites so each can be hidden as a unit.
     */
    private void createControls() {
        // Adds a grid layout as the main layout of the composite.
        GridLayout gl_c = new GridLayout(4, false);
        gl_c.marginWidth = 0;
        gl_c.marginHeight = 0;
        gl_c.horizontalSpacing = 5;
        setLayout(gl_c);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        // Style.
        setBackground(GefResources.GRAY_219);
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        // Label for the effect combo.
        Label effectsLabel = new Label(this, SWT.NONE);
        // The key "EffectsComposite.1" is the effect label text; a colon is appended.
        effectsLabel.setText(Messages2.getMessage("EffectsComposite.1") + ":");

        // Combo with the Effect names.
        effectCombo = new Combo(this, SWT.READ_ONLY);
        effectCombo.setData("name",
                            "com.synezo.evc.igu.dialogs.events.effects.EffectsComposite.comboEffects");
        effectCombo.setItems(getEffectTypeNames());

        // Adds a composite for the Duration fields.
        durationComposite = new Composite(this, SWT.NONE);
        // Adds a grid layout for the Duration fields container (child of child).
        GridLayout gl = new GridLayout(3, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.marginLeft = 0;
        gl.marginRight = 0;
        gl.horizontalSpacing = 5;
        durationComposite.setLayout(gl);
        durationComposite.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

        Label durationLabel = new Label(durationComposite, SWT.NONE);
        durationLabel.setText(Messages2.getMessage("EffectsComposite.2") + ":");

        // Effect duration.
        durationText = new Text(durationComposite, SWT.BORDER);
        durationText.setData("name", 
                             "com.synezo.evc.igu.dialogs.events.effects.EffectsComposite.duration");
        durationText.setText("500");
        // Five digits caps the duration at 99999 ms. Combined with the read-only combos, typed
        // text is the only free input and createEffect parses it.
        durationText.setTextLimit(5);
        durationText.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        ((GridData) durationText.getLayoutData()).widthHint = 35;
        Label millisecondsLabel = new Label(durationComposite, SWT.NONE);
        millisecondsLabel.setText(Messages2.getMessage("EffectsComposite.3") + ".");

        // Hidden unless Slide is selected. Adds a composite for the Direction fields.
        directionComposite = new Composite(this, SWT.NONE);
        // Adds a grid layout for the Direction fields container (child of child).
        GridLayout gl2 = new GridLayout(2, false);
        gl2.marginWidth = 0;
        gl2.marginHeight = 0;
        gl2.marginLeft = 0;
        directionComposite.setLayout(gl2);
        directionComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));

        // Label for the direction combo.
        Label directionLabel = new Label(directionComposite, SWT.NONE);
        directionLabel.setText(Messages2.getMessage("EffectsComposite.4") + ":");

        // Slide combo, with the direction names.
        directionCombo = new Combo(directionComposite, SWT.READ_ONLY);
        directionCombo.setData("name",
                               "com.synezo.evc.igu.dialogs.events.effects.EffectsComposite.slideDirections");
        directionCombo.setItems(getSlideDirectionNames());
        // The first direction is the default, so getSlideType2 never sees an unselected combo
        // right after creation.
        directionCombo.select(0);

        // Adds the listeners to the Effect Combo.
        addListeners();

        // Selects the first entry (no effect) as default.
        effectCombo.select(0);
    }

    /**
     * Returns an array of visible names for the EffectTypes Enumeration.
     *
     * @return An array of strings with the translated names of the Effect Types.
     */
    private String[] getEffectTypeNames() {

        // The first one is the "no effect" name.
        // The effects createEffect builds: a fade, and a slide whose direction the direction
        // combo gives (EffectType names each slide direction apart).
        final String[] effects = {EffectType.FADE.name(), "SLIDE"};
        final String[] effectTypeNames = new String[effects.length + 1];
        effectTypeNames[0] = Messages2.getMessage("EffectsComposite.5");
        int i = 1;
        for (String effectType : effects) {
            // The key is built from the lowercased enum name; for example, FADE gives
            // "EffectsComposite.fade", the key that the listener and createEffect compare against.
            effectTypeNames[i] = Messages2.getMessage("EffectsComposite." + effectType.toLowerCase());
            i++;
        }
        return effectTypeNames;
    }

    /**
     * Returns an array of visible names for the SlideTypes Enumeration.
     *
     * @return An array of strings with the translated names of the Slide Types.
     */
    private String[] getSlideDirectionNames() {

        // Fixed at four, so SlideTypes must have at most four values. Item order follows enum
        // order, which getSlideType2 and indexOfSlideType rely on.
        final String[] slideTypeNames = new String[4];
        int i = 0;
        for (EffectDirection slideType : EffectDirection.values()) {
            slideTypeNames[i] = Messages2.getMessage("EffectsComposite." + slideType.name().toLowerCase());
            i++;
        }
        return slideTypeNames;
    }

    /**
     * Adds listeners to the effect combo, for showing or hiding the duration and direction
     * settings.
     */
    private void addListeners() {
        effectCombo.addModifyListener(new EffectTypeListener(this));
    }

    /**
     * Creates the effect set in the controls.
     *
     * @param isReverse Whether the effect is created in OUT mode instead of IN mode.
     * @return The effect; null when disabled, with no effect selected or a zero duration;
     *         -1 when the duration is not valid.
     */
    public Object createEffect(final boolean isReverse) {
        // The result mixes types: null means no effect, Integer -1 means an invalid duration,
        // otherwise a Fade or Slide. Callers must check for -1 before casting.
        if (!isEnabled()) {
            return null;
        }
        if (effectCombo.getSelectionIndex() == 0) { // No effect is selected.
            return null;
        } else {
            Long durationl = null;
            try {
                durationl = Long.parseLong(durationText.getText());
                // Negative or non-numeric text gives -1; zero is treated like choosing no effect.
                if ((durationl < 0L)) {
                    return -1;
                }
                if (durationl == 0L) {
                    return null;
                }
            } catch (NumberFormatException nfe) {
                return -1;
            }
            // They all need the duration.
            Object effect = null;
            if (effectCombo.getText().equals(Messages2.getMessage("EffectsComposite.fade"))) {
                effect = new Effect(EffectType.FADE, durationl);
            } else if (effectCombo.getText().equals(Messages2.getMessage("EffectsComposite.slide"))) {
                effect = new Slide(durationl, getSlideType2(directionCombo));
            }
            // Stays null if the selected text matches neither fade nor slide.
            return effect;
        }
    }

    /**
     * Displays the attributes of an existing Effect, for edition.
     *
     * @param effect The effect to display.
     */
    public void setEffect(Effect effect) {
        // Only Slide carries a direction; for other effects the direction combo keeps its previous
        // selection.
        durationText.setText(String.valueOf(effect.getDuration()));
        if (effect instanceof Slide) {
            directionCombo.select(indexOfSlideType(((Slide)effect).getDirection()));
        }

        // Falls back to index 0, the "no effect" entry, when no item matches the effect's type
        // name.
        int index = 0;
        for (int i = 0; i < effectCombo.getItemCount(); i++) {
            if (effectCombo.getItem(i).equals(
                Messages2.getMessage("EffectsComposite." 
                                                 + (effect instanceof Slide ? "slide" : effect.getType().name().toLowerCase())))) {
                index = i;
                break;
            }
        }
        effectCombo.select(index);
    }

    /**
     * Returns the SlideType selected according to the value of the 'direction' combo.
     *
     * @param combo The combo of 'directions' to access its selection index.
     *
     * @return The corresponding SlideType.
     */
    private EffectDirection getSlideType2(final Combo combo) {
        // If nothing is selected (-1) or the index is past the enum, no type matches and null is
        // returned.
        final int selectionIndex = combo.getSelectionIndex();
        int i = 0;
        for (EffectDirection slideType : EffectDirection.values()) {
            if (i == selectionIndex) {
                return slideType;
            }
            i++;
        }
        return null;
    }

    /**
     * @param slideType A EffectDirection
     * @return Integer The index of the slideType, or 0 if it is not found.
     */
    private int indexOfSlideType(final EffectDirection slideType) {
        // Returns 0, the first direction, for an unknown type, so a miss looks the same as the
        // first entry.
        int index = 0;
        for (EffectDirection type : EffectDirection.values()) {
            if (type.name().toLowerCase().equals(slideType.name().toLowerCase())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {

        // Only an actual change of state resets the selection. Repeated calls with the same value
        // leave the user's choice alone.
        if (this.isEnabled() == enabled) {
            super.setEnabled(enabled);
        } else {
            // It's necessary to reset the selection in the combobox to no effect in order to delete
            // the effects.
            effectCombo.select(0);
            effectCombo.setEnabled(enabled);
            super.setEnabled(enabled);
        }
    }

	
	/**
	 * Package-level accessors that let EffectTypeListener reach the private widgets.
	 */
	static Combo getEffectCombo(EffectsComposite owner) {
		return owner.effectCombo;
	}

	static Composite getDurationComposite(EffectsComposite owner) {
		return owner.durationComposite;
	}

	static Composite getDirectionComposite(EffectsComposite owner) {
		return owner.directionComposite;
	}
}
