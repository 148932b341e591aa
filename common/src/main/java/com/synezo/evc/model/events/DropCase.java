package com.synezo.evc.model.events;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Modelo de casistica que se produce al soltar un componente sobre otro determinado.
 */
public class DropCase extends EventCase {

    /**
     * Componente a partir del cual se produce esta casistica.
     */
    private CanvasComponentModel target;

    /**
     * Construye una nueva casistica de arrastre sobre un componente.
     *
     * @param target Componente sobre el que se produce el arrastre
     */
    public DropCase(CanvasComponentModel target) {
        // Always generates a new id.
        this(target, true);
    }

    /**
     * Construye una nueva casistica de arrastre sobre un componente.
     *
     * @param target Componente sobre el que se produce el arrastre
     * @param generateId Generará un nuevo id para este caso, false mantendrá el id
     */
    public DropCase(CanvasComponentModel target, boolean generateId) {
        super(generateId);
        setTarget(target);
    }

    /**
     * Devuelve el componente sobre el que se produce el arrastre.
     *
     * @return Componente sobre el que se produce el arrastre
     */
    public CanvasComponentModel getTarget() {
        return target;
    }

    /**
     * Establece el componente sobre el que se produce el arrastre.
     *
     * @param target Componente sobre el que se produce el arrastre
     */
    public void setTarget(CanvasComponentModel target) {
        // The previous target, if any, is unregistered before the new target is set.
        if (this.target != null) {
            this.target.removeInteractionHandler(this);
        }
        this.target = target;
        if (target != null) {
            // Registers this case as an interaction handler on the new target.
            this.target.addInteractionHandler(this);
        }
    }

    @Override
    public EventCase copy() {
        // false keeps the id. The copy points at the same target and registers itself there as
        // another handler. Blocks are copied one by one.
        EventCase copy = new DropCase(getTarget(), false);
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
        return EventCaseType.DROP;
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
