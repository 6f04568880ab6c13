package game.ui;

import app.render.Gl2dDraw;
import engine.model.Widget;
import game.stage.GameStage;

/**
 * Panel that draws the stage's back layers before its own children.
 */
public class GamePanel extends Widget {

    public GamePanel(int panelId) {
        super(0, 0, 1f, 1f);
        setTag(panelId);
    }

    /**
     * The parent must be a GameStage. Back layers are drawn and the viewport is reset before the
     * children draw on top.
     */
    @Override
    public void draw(Gl2dDraw draw) {
        GameStage stage = (GameStage) getParent();
        stage.getPlayer();
        draw.resetTint();
        stage.addBackLayers(draw);
        GameStage.resetViewport();
        super.draw(draw);
    }
}
