/*
 * Timer callback that advances the marquee figure's dash start through 0 to 5 and wraps, flags
 * that another timer is wanted and repaints, so each paint schedules the next step.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

class AnimationTask implements Runnable
{
    final MarqueeFigure figure;

    AnimationTask(MarqueeFigure figure)
    {
        this.figure = figure;
    }

    @Override
    public void run()
    {
        MarqueeFigure.setTick(figure, MarqueeFigure.getTick(figure) + 1);
        if (MarqueeFigure.getTick(figure) > 5)
        {
            MarqueeFigure.setTick(figure, 0);
        }
        MarqueeFigure.setTimerPending(figure, true);
        figure.repaint();
    }
}
