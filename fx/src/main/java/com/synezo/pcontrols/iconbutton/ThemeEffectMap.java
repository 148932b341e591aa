/*
 * Holds two per-theme effect tables, one for the selected look and one for the idle look. A theme
 * with no entry yields null. copyFrom replaces both tables with another map's entries.
 */
package com.synezo.pcontrols.iconbutton;

import com.synezo.pcontrols.theme.ThemeType;

import java.util.Hashtable;

import javafx.scene.effect.Effect;

public class ThemeEffectMap {

    private Hashtable<ThemeType, Effect> selectedEffects;
    private Hashtable<ThemeType, Effect> idleEffects;

    public ThemeEffectMap() {
        selectedEffects = new Hashtable<>();
        idleEffects = new Hashtable<>();
    }

    /**
     * Hashtable rejects null keys and values, so both theme and effect must be non-null; the same
     * holds for putIdleEffect.
     */
    public void putSelectedEffect(ThemeType theme, Effect effect) {
        this.selectedEffects.put(theme, effect);
    }

    public void putIdleEffect(ThemeType theme, Effect effect) {
        this.idleEffects.put(theme, effect);
    }

    public Effect getSelectedEffect(ThemeType theme) {
        return selectedEffects.get(theme);
    }

    private Hashtable<ThemeType, Effect> getSelectedMap() {
        return selectedEffects;
    }

    private Hashtable<ThemeType, Effect> getIdleMap() {
        return idleEffects;
    }

    public Effect getIdleEffect(ThemeType theme) {
        return idleEffects.get(theme);
    }

    public void clear() {
        selectedEffects.clear();
        idleEffects.clear();
    }

    public void copyFrom(ThemeEffectMap effectMap) {
        // Clearing first drops themes the source lacks, so both tables end up with exactly the
        // source's keys; the Effect objects themselves are shared, not duplicated.
        clear();

        // Reading the source's private tables is allowed because the source is an instance of this
        // same class.
        for (ThemeType themeType : effectMap.getSelectedMap().keySet()) {
            selectedEffects.put(themeType, effectMap.getSelectedEffect(themeType));
        }

        for (ThemeType themeType : effectMap.getIdleMap().keySet()) {
            idleEffects.put(themeType, effectMap.getIdleEffect(themeType));
        }
    }

}
