package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.util.Pair;

/**
 * Every implementation must also be a PComposite, because StepDialog and StepAdvancer cast each
 * step to PComposite.
 */
public abstract interface StepControl {

    /**
     * Comprueba si el paso ya está cumplimentado
     * @return el resultado de la comprobación. En caso de ser falso se
     * devuelve un mensaje informativo
     */
    public abstract Pair<Boolean, String> validate(Object model);

    /**
     * Make this step visible and interactive for the user
     */
    public abstract void activate();

    /**
     * Layouts INSIDE the component
     */
    public abstract void layout2();

    /**
     * Devuelve la informacion del paso
     */
    public abstract StepInfo getInfo();

    /**
     * Inicializa el modelo con el proporcionado
     * @param model El modelo a utilizar como base
     */
    public abstract void setModel(Object model);

    /**
     * Hace el componente editable o readonly, en funcion del parametro
     * @param bEditable
     */
    public abstract void setEditable(Object model, boolean bEditable);

    public abstract void setHighlighted(Object model, boolean bHighlight);

    /**
     * Determina si todos los elementos necesarios para el avance del asistente han sido
     * rellenados por el usuario.
     */
    public abstract boolean canAdvance(Object model);

    /**
     * Asigna un objeto a modo de contexto al componente
     * @param model el contexto
     */
    public abstract void setContext(Object model);

    /**
     * Used only when the step's parent is an AnimatedGridPanel and the change is animated.
     * Otherwise AnimationType.NONE is applied.
     */
    AnimationType getAnimation();

    int getAnimationDuration();

    /**
     * Devuelve true si este paso esta completo (se puede ignorar su contenido)
     */
    boolean isComplete();

    /**
     * Devuelve true si este paso bloquea el avance (es decir, te obliga a completarlo).
     */
    boolean isBlocking();

    void setReadOnly(boolean readOnly);

}
