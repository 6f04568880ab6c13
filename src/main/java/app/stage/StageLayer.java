package app.stage;

import app.base.CanvasScaler;
import app.render.Gl2dDraw;
import game.stage.LevelScene;

/**
 * Stage layer wrapper that provides canvas scaling for the level scene.
 *
 * A thin subclass of LevelScene that applies CanvasScaler transforms around
 * the parent's draw call.
 */
public class StageLayer extends LevelScene {

    @Override
    public void draw(Gl2dDraw context) {
        // The scene draws between resetCanvas and fitToScreen. Moving either call changes which
        // canvas state the scene is drawn under.
        CanvasScaler.resetCanvas(context);

        super.draw(context);

        CanvasScaler.fitToScreen(context);
    }

    public StageLayer(int width, int height, float scale) {
        super(width, height, scale);
    }
}
