package com.synezo.evc.model.events;

import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo de casistica que trata una espefícica secuencia de teclas pulsadas.
 */
public class KeyPressCase extends EventCase {

    /**
     * Raw key code, compared exactly in matches.
     */
    private int keyCode;
    /**
     * Indica las teclas modificadoras que deben estar pulsadas además de la
     * especificada. Las teclas corresponen al orden de
     * ALT_KEY=0;CONTROL_KEY=1; SHIFT_KEY=2;
     */
    private List<Boolean> modifiers = new ArrayList<>();

    public static final int VERSION = 10101010;

    public KeyPressCase(int keyCode, List<Boolean> modifiers) {
        this(keyCode, modifiers, true);
    }

    public KeyPressCase(int keyCode, List<Boolean> modifiers, boolean generateId) {
        super(generateId);
        this.keyCode = keyCode;
        // The list is stored as given, not copied, so later changes to it by the caller show up
        // here.
        this.modifiers = modifiers;
    }

    /**
     * Obtiene el código númerico de la tecla pulsada
     *
     * @return Código numérico de la tecla pulsada
     */
    public int getKeyCode() {
        return keyCode;
    }

    public Boolean isAltKey() {
        return modifiers.get(0);
    }

    public Boolean isControlKey() {
        return modifiers.get(1);
    }

    public Boolean isShiftKey() {
        return modifiers.get(2);
    }

    /**
     * Obtiene el validador de teclas moduladoras
     *
     * @return Lista de las teclas moduladoras que se deben aplicar
     */
    public List<Boolean> getModifiers() {
        return modifiers;
    }

    /**
     * Obtiene la tecla y las moduladoras de este caso como un Pair.
     *
     * @return Una tecla y moduladoras en forma de Pair.
     */
    public Pair<Integer, List<Boolean>> toPair() {
        // The pair shares this case's modifiers list.
        return new Pair<>(keyCode, modifiers);
    }

    /**
     * Prueba si esta instancia coincide con una combinación de teclas concreta.
     *
     * @param keyCode Código de tecla de la pulsación
     * @param modifiers Modificadores presentes
     * @return Si la combinación de teclas coincide con esta instancia
     */
    public boolean matches(int keyCode, List<Boolean> modifiers) {
        // The modifiers argument must also have at least three entries in the alt, control, shift
        // order.
        if (keyCode == this.keyCode
                && modifiers.get(0) == isAltKey()
                && modifiers.get(1) == isControlKey()
                && modifiers.get(2) == isShiftKey()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restaura un modelo a partir de un par de tecla/moduladores
     *
     * @param keyPressPair Par de tecla/moduladores
     */
    public void fromPair(Pair<Integer, List<Boolean>> keyPressPair) {
        keyCode = keyPressPair.first;
        // Takes the pair's list by reference.
        modifiers = keyPressPair.second;
    }

    @Override
    public EventCase copy() {
        // The copy shares the same modifiers list, so changing it through either case affects
        // both.
        EventCase copy = new KeyPressCase(keyCode, getModifiers(), false);
        copy.setName(getName());
        copy.setCondition(getCondition());
        copy.setExpression(getExpression());
        for (EventBlock block : getBlocks()) {
            copy.addBlock(block.copy());
        }
        return copy;
    }
    
    @Override
    public EventCaseType getCaseType() {
        return EventCaseType.KEYPRESS;
    }

    @Override
    public Object copyAsObject() {
        return copy();
    }

    @Override
    public BlockItem copyAsCase() {
        return copy();
    }
}
