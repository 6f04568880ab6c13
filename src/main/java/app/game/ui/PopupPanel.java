/*
 * Base popup that owns an optional releasable task and reacts when its subtree finishes.
 * getSubtreeState passes any state other than -1 straight through; on -1 it calls the finish
 * listener or, with none set, resets itself, and returns 0.
 */
package app.game.ui;

import app.base.TweenWidget;
import app.state.Releasable;

public class PopupPanel extends TweenWidget {


    /**
     * Released and cleared on reset; setTask overwrites it without releasing the previous one.
     */
    private Releasable task;


    protected ResultListener2 listener9;
    protected FinishListener finishListener;

    public PopupPanel(int x, int y, int width, int height, int duration) {

        super.setBounds(x, y, width, height);

    }

    @Override
    public void reset() {


        // The task is released before the base reset runs.
        if(task != null) {
            task.release();
            task = null;
        }

        super.reset();
    }


    @Override
    public int getSubtreeState() {
        int r = super.getSubtreeState();

        if(r != -1)
            return r;

        if(finishListener != null) {
            finishListener.onFinished(this);
        } else {
            reset();
        }

        return 0;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setListener(ResultListener2 listener) {
        this.listener9 = listener;
    }

    public Releasable getTask() {
        return task;
    }

    public void setTask(Releasable task) {
        this.task = task;
    }
}
