/*
 * Builds a standalone options step holding a transition chooser and a navigation-type chooser,
 * loaded from and saved into EventActionData. Saving happens only while the composite is visible,
 * so a hidden step leaves the values written by other steps untouched. canAdvance looks at the
 * data passed in rather than at the widgets. Validation always succeeds and the step always
 * reports complete.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class OptionsComposite extends AbstractActionComposite {
    private TransitionComposite screenSelector;
    private TabWindowComposite transition;

    public OptionsComposite(PComposite parent, int style, int animationDuration) {
        super(parent, style, animationDuration, ThemeVariant.ULTRALIGHT);
        buildUi();
    }

    private void buildUi() {
        GridLayout layout;
        GridLayout contentLayout;
        PComposite p;

        setLayout(new GridLayout());
        layout = (GridLayout) getLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;

        // Inner content gets 22 px margins on every side and 10 px between the two choosers.
        p = new PComposite(this);
        contentLayout = new GridLayout(1, false);
        contentLayout.marginWidth = 22;
        contentLayout.marginHeight = 22;
        contentLayout.verticalSpacing = 10;
        p.setLayout(contentLayout);
        p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        screenSelector = new TransitionComposite(p, SWT.NONE);
        screenSelector.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        transition = new TabWindowComposite(p, SWT.NONE);
        transition.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    }

    @Override
    public Pair<Boolean, String> validateEvent(EventActionData eventActionData) {
        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public StepInfo getInfo() {
        return EventStep.OPTIONS;
    }

    @Override
    public void onSave(EventActionData data) {
        // When hidden, the data keeps whatever transition and navigation type another step wrote.
        if (isVisible()) {
            data.transition = screenSelector.getTransition();
            data.navigationEventType = transition.getNavigationType();

        }
    }

    @Override
    public void onLoad(EventActionData data) {
        screenSelector.setTransition(data.transition);
        transition.setNavigationType(data.navigationEventType);
    }

    @Override
    public boolean canAdvance(Object input) {
        boolean advance = true;
        // input must be an EventActionData or the cast throws. A null actionType allows advancing,
        // and URL or previous-screen actions block it.
        EventActionData data = (EventActionData) input;
        if (data.actionType != null) {
            if (data.actionType.equals(EventActionType.NAVIGATE_URL) || data.actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)) {
                advance = false;
            }
        }
        return advance;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public AnimationType getAnimation() {
        // Resizes on entry, whereas the link step fades.
        return AnimationType.RESIZE;
    }

    @Override
    protected void onLoadFlagged(EventActionData data, boolean loadFlag) {
        // Defaults for a new action: no transition and WINDOW navigation.
        data.setTransition((Transition) null);
        data.setNavigationEventType(NavigationEventType.WINDOW);
    }
}
