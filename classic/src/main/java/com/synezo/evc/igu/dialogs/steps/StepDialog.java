package com.synezo.evc.igu.dialogs.steps;

import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AnimatedGridPanel;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.util.Pair;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Steps are numbered from 0, created lazily and cached under "Step_<n>". Steps that fire property
 * changes send STEP_COMPLETE here with their index.
 */
public abstract class StepDialog extends PDialog implements PropertyChangeListener {

    public static final String STEP_COMPLETE = "step_complete";
    public static final String AUTO_STEP_COMPLETE = "auto_step_complete";
    public static final String STEP_RESTART = "step_restart";
    public static final String STEP_UPDATE = "step_update";
    public static final String STEP_HIDE = "step_hide";

    /**
     * When true, steps are revealed one by one as each one validates. When false, currentStep
     * starts at maxStep and every step is walked from 1.
     */
    protected boolean autoAdvance = true;
    protected int maxStep = 2;
    /**
     * Navigation is enabled only once the step index reaches or passes this limit.
     */
    private int visibleLimit = 2;
    protected int currentStep = 0;
    /**
     * Number given to the ArrowPosition of the next popup. StepAdvancer adds 1 before each popup
     * it rebuilds.
     */
    protected int stepSize = 1;
    protected HashMap<String, StepControl> stepCache = new HashMap<String, StepControl>();
    protected StepPopup popup;

    public StepDialog(Shell parent, int style) {
	super(parent, style);
    }

    @Override
    public void open() {
	createContents();
	configureShell();
	initializeBounds();
	ensureContent();
	// Must run before startSteps: advanceTo proceeds only while stepIndex <= currentStep.
	initCurrentStep();
	super.open();
	startSteps();
    }

    protected void startSteps() {
	if (autoAdvance) {
	    goToStep(true, 0, true);
	} else {
	    advanceTo(1);
	}
    }

    protected void initCurrentStep() {
	if (!autoAdvance) {
	    currentStep = maxStep;
	}
    }

    /**
     *  Asegura que el contenido se inicializa
     */
    protected void ensureContent() {
	if (getContext() == null) {
	    createContext();
	}
    }

    /**
     *  Crea el paso correspondiente al indice especificado
     * @param stepIndex el indice del paso a crear
     * @return el paso creado
     */
    protected abstract StepControl createStep(int stepIndex);

    /**
     *  Devuelve el paso correspondiente al indice especificado.
     *  En caso de ser la primera llamada el paso se crea y se configura
     *  para luego ser cacheado.
     * @param stepIndex el indice del paso a devolver
     * @return el paso corresponidente al indice
     */
    protected StepControl getStep(int stepIndex) {
	String key = stepKey(stepIndex);
	// A null from createStep is cached but not returned here, so createStep runs again on the next
	// call.
	if (stepCache.get(key) != null) {
	    return stepCache.get(key);
	}
	StepControl step = createStep(stepIndex);
	if (step != null) {
	    configureStep(step, autoAdvance);
	}
	stepCache.put(key, step);
	// The listener is added only when the step is created, so a step never registers it twice.
	if (step instanceof IPropertyChangeFirer) {
	    ((IPropertyChangeFirer) step).addPropertyChangeListener(this);
	}
	return step;
    }

    /**
     * Punto de extension para configurar un paso recien creado; por defecto no hace nada
     * @param step el paso a configurar
     * @param advance true si el paso controla el avance
     */
    protected void configureStep(StepControl step, boolean advance) {
    }

    /**
     *  Valida el paso especificado
     * @param stepIndex el indice del paso a validar
     * @return El par de respuesta por el cual primero contiene el resultado de la validacion
     * y en el segundo un mensaje informativo
     */
    protected Pair<Boolean, String> validateStep(int stepIndex) {
	String key = stepKey(stepIndex);
	// A step that is not yet created, or that cannot advance, counts as valid with an empty
	// message.
	if (stepCache.get(key) != null) {
	    StepControl step = stepCache.get(key);
	    if (step.canAdvance(getContext())) {
		return step.validate(getContext());
	    }
	}
	return new Pair<Boolean, String>(true, "");
    }

    /**
     * Devuelve la clave del paso especificado por su indice
     * @param stepIndex el indice del paso
     * @return la clave del paso
     */
    protected String stepKey(int stepIndex) {
	// Index 3 gives "Step_3". The same key names the child in AnimatedGridPanel.
	return "Step_" + stepIndex;
    }

    /**
     *  Avanza al paso indicado
     * @param stepIndex el indice del paso a mostrar
     */
    protected void advanceTo(int stepIndex) {
	// Recursive. It stops at the first invalid step, at a null step, or once past currentStep.
	if (stepIndex <= currentStep) {
	    StepControl step = getStep(stepIndex);
	    if (step != null) {
		Point oldSize = ((PComposite) step).getSize();
		step.setContext(getContext());
		// The popup is rebuilt only for the current step in auto mode, and only when setContext
		// changed the step's height.
		if (oldSize.y != ((PComposite) step).getSize().y && autoAdvance && stepIndex == currentStep) {
		    this.closeWalkthrough();
		    this.showWalkthrough(this.getStepSize(), (PComposite) step, step.getInfo());
		}
		if (!step.canAdvance(getContext())) {
		    setStepVisible(false, step, stepIndex, false, null);
		} else {
		    setStepVisible(false, step, stepIndex, true, null);
		}
		Pair<Boolean, String> valid = validateStep(stepIndex);
		if (step.isBlocking()) {
		    onValidation(valid);
		}
		if (!valid.first) {
		    // With visibleLimit 2, an invalid step 3 enables navigation (2 >= 2), and a valid step
		    // 2 enables it too (2 >= 2).
		    setNavigationEnabled(stepIndex - 1 >= getVisibleLimit());
		} else {
		    setNavigationEnabled(stepIndex >= getVisibleLimit());
		    updateStep(stepIndex, getContext());
		    advanceTo(stepIndex + 1);
		}
	    }
	}
    }

    /**
     *  Vuelve al paso anterior al indicado
     * @param animate asignar true si se desea animar la transicion entre dos pasos
     * @param stepIndex
     */
    protected void moveToStep(boolean animate, int stepIndex) {
	// Hides every step already created after stepIndex, then winds currentStep back so goToStep
	// revalidates stepIndex-1.
	if (autoAdvance) {
	    for (int i = stepIndex + 1; i <= maxStep; i++) {
		showStep(i);
	    }
	    currentStep = stepIndex - 1;
	}
	goToStep(animate, stepIndex - 1, false);
	// Parsed as (autoAdvance && currentStep == stepIndex) || !autoAdvance.
	if (autoAdvance && currentStep == stepIndex || !autoAdvance) {
	    boolean advance = getStep(stepIndex).canAdvance(getContext());
	    Pair<Boolean, String> valid = new Pair<Boolean, String>(true, "");
	    if (advance) {
		valid = validateStep(stepIndex);
		if (!valid.first && !getStep(stepIndex).isComplete()) {
		    setNavigationEnabled(false);
		}
	    }
	    if (getStep(stepIndex).isBlocking()) {
		onValidation(valid);
	    }
	}
    }

    /**
     *  Fuerza la revalidacion de los pasos visibles desde el paso start hasta la end
     *  (siendo ambos includios en este caso 
     * @param start
     * @param end
     */
    private void refreshSteps(int start, int end) {
	for (int i = start; i <= end; i++) {
	    // Only steps that are complete and visible get their model refreshed.
	    if (getStep(i).isComplete() && ((PComposite) getStep(i)).isVisible()) {
		updateStep(i, getContext());
	    }
	}
    }

    /**
     *  Avanza o retrocede hasta el paso indicado y lo muestra si es exitoso
     * @param animate asignar true si se desea animar la transicion entre dos pasos
     * @param stepIndex
     * @param advance
     */
    protected void goToStep(boolean animate, int stepIndex, boolean advance) {
	// The model is refreshed before validating. An invalid earlier step in auto mode winds back
	// through moveToStep. A valid step reveals the next one.
	updateStep(stepIndex, getContext());
	Pair<Boolean, String> valid = validateStep(stepIndex);
	if (!valid.first) {
	    if (!getStep(stepIndex).isComplete()) {
		setNavigationEnabled(false);
	    }
	    if (currentStep > stepIndex && autoAdvance) {
		moveToStep(animate, stepIndex);
	    } else {
		if (advance) {
		    onValidation(valid);
		}
	    }
	} else {
	    if (advance) {
		onValidation(valid);
	    }
	    setNavigationEnabled(stepIndex >= getVisibleLimit());
	    int step = stepIndex + 1;
	    StepControl oldStep = getStep(step);
	    if (oldStep != null) {
		// The next step has already been reached, so it is refreshed and walked again with
		// advanceTo. Drawing is suspended during the walk only when autoAdvance is off.
		if (step <= currentStep) {
		    refreshSteps(step, currentStep);
		    if (!autoAdvance) {
			setRedraw(false);
		    }
		    advanceTo(step);
		    if (!autoAdvance) {
			setRedraw(true);
		    }
		} else {
		    oldStep.setContext(getContext());
		    // When currentStep lagged more than one step behind, the branch below can raise it a
		    // second time.
		    currentStep++;
		    if (oldStep.canAdvance(getContext())) {
			StepAdvancer run = null;
			if (autoAdvance) {
			    run = new StepAdvancer(this, step, oldStep);
			}
			// The reveal is animated only in auto mode and only for the step that is now current.
			setStepVisible(step == currentStep && autoAdvance ? animate : false, oldStep, step, true,
				run);
		    } else {
			if (currentStep < step) {
			    currentStep++;
			}
			setStepVisible(false, oldStep, step, false, null);
			// A step that cannot advance is hidden and skipped, and the next step is validated
			// recursively.
			goToStep(animate, step, advance);
		    }
		}
	    }
	}
    }

    protected abstract Object getContext();

    protected abstract Object createContext();

    private void setStepVisible(boolean animate, final StepControl oldStep, int step, final boolean bVisible,
	    final Runnable run) {

	// Inside an AnimatedGridPanel, the panel handles visibility and runs the Runnable after the
	// change. Otherwise visibility is set directly and the Runnable runs at once.
	if (((PComposite) oldStep).getParent() instanceof AnimatedGridPanel) {
	    AnimatedGridPanel panel = ((AnimatedGridPanel) ((PComposite) oldStep).getParent());
	    panel.setChildVisible(bVisible, stepKey(step), animate ? oldStep.getAnimation() : AnimationType.NONE,
		    null, run);
	}
	else {
	    ((PComposite) oldStep).setVisible(bVisible);
	    if (run != null) {
		run.run();
	    }
	}
    }

    /**
     * actualiza el paso con el indice dado usando el modelo dado
     * @param stepIndex el indice del paso a actualizar
     * @param model el modelo para actualizar el paso
     */
    public void updateStep(int stepIndex, Object model) {
	if (getStep(stepIndex) != null) {
	    getStep(stepIndex).setModel(model);
	}
    }

    protected abstract void setNavigationEnabled(boolean canAdvance);

    protected abstract void onValidation(Pair<Boolean, String> valid);

    public void setMaxStep(int maxStep) {
	this.maxStep = maxStep;
    }

    public int getMaxStep() {
	return this.maxStep;
    }

    /**
     * Establece el ultimo paso en ser ubicado (fundamentalmente para asistentes de edicion)
     * @param stepSize
     */
    public void setStepSize(int stepSize) {
	this.stepSize = stepSize;
    }

    /**
     * Devuelve el ultimo paso en ser ubicado (fundamentalmente para asistentes de edicion)
     */
    public int getStepSize() {
	return this.stepSize;
    }

    /**
     * Sets the visibleLimit.
     * @param visibleLimit the visibleLimit to set
     */
    public void setVisibleLimit(int visibleLimit) {
	this.visibleLimit = visibleLimit;
    }

    /**
     * Gets the visibleLimit.
     * @return the visibleLimit
     */
    public int getVisibleLimit() {
	return this.visibleLimit;
    }

    public boolean isStepVisible(String key) {
	if (stepCache.get(key) != null) {
	    return ((PComposite) stepCache.get(key)).isVisible();
	}
	return false;
    }

    /**
     * Muestra el asistente
     * @param stepIndex el numero de paso a mostrar
     * @param parent el componente padre de referencia
     * @param stepInfo la informacion del paso
     */
    private void showWalkthrough(int stepIndex, PComposite parent, StepInfo stepInfo) {
	this.showWalkthrough(new ArrowPosition(stepIndex), parent, stepInfo);
    }

    /**
     * Muestra el asistente
     * @param position la posicion del asistente
     * @param parent el componente padre de referencia
     * @param stepInfo la informacion del paso
     */
    private void showWalkthrough(ArrowPosition position, PComposite parent, StepInfo stepInfo) {
	this.popup = this.createWalkthrough(stepInfo);
	this.popup.setComposite(parent);
	boolean suppressed = false;
	// The popup is suppressed only when maxStep is below visibleLimit and its anchor is a complete
	// step.
	if (parent != null && parent instanceof StepControl && this.maxStep < this.getVisibleLimit()) {
	    suppressed = ((StepControl) parent).isComplete();
	}
	this.popup.setSuppressed(suppressed);
	this.popup.show(position);
    }

    protected StepPopup createWalkthrough(StepInfo stepInfo) {
	// The popup's parent is whatever shell is active at this moment, which can be null when none
	// is.
	return new StepPopup(Display.getDefault().getActiveShell(), stepInfo, this.stepSize);
    }

    /**
     * Cierra la ventana del asistente si se estuviera mostrando.
     */
    private void closeWalkthrough() {
	if (popup != null) {
	    popup.hide();
	}
    }

    /**
     * Hace visible o invisible y esconde completamente (o lo muestra) el asistente
     * @param bVisible
     */
    protected void setWalkthroughVisible(boolean bVisible) {
	if (this.popup != null) {
	    if (bVisible) {
		// When its dialog is not showing, the popup is rebuilt with the same position, anchor and
		// step info. Hiding only hides the content.
		if (!this.popup.closeDialog()) {
		    ArrowPosition position = this.popup.getPosition();
		    PComposite comp = this.popup.getComposite();
		    StepInfo info = this.popup.getStep();
		    this.popup.hide();
		    this.showWalkthrough(position, comp, info);
		}
	    } else {
		if (this.popup.closeDialog()) {
		    this.popup.setContentVisible(bVisible);
		}
	    }
	}
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	// The new value must be an Integer step index. A null value fails when it is unboxed.
	if (evt.getPropertyName().equals(StepDialog.STEP_COMPLETE)) {
	    goToStep(true, (Integer) evt.getNewValue(), true);
	}
    }

    /* (non-Javadoc)
     * @see com.synezo.pcontrols.pdialog.PDialog#close()
     */
    @Override
    public void close() {
	// The popup is hidden before the dialog closes.
	this.closeWalkthrough();
	super.close();
    }

    /**
     * Oculta el paso indicado si ya fue creado
     * @return el paso, o null si no estaba creado
     */
    public StepControl showStep(int i) {
	String key = stepKey(i);
	// The cache check means steps that were never created are not created here.
	if (stepCache.get(key) != null) {
	    StepControl step = getStep(i);
	    if (step != null) {
		setStepVisible(false, step, i, false, null);
		return step;
	    }
	}
	return null;
    }

    /**
     * Static bridges that let StepAdvancer reach the private walkthrough methods.
     */
    static void hideWalkthrough(StepDialog stepDialog) {
	stepDialog.closeWalkthrough();
    }

    static void showWalkthroughOf(StepDialog stepDialog, int stepSize, PComposite step, StepInfo info) {
	stepDialog.showWalkthrough(stepSize, step, info);
    }
}
