/*
 * Draws the owning GameStage's presentation from inside the body list, passing true to
 * playPresentation, with a fixed type id and mass.
 */
package game.stage;

import app.render.Gl2dDraw;
import engine.model.PhysicsBody;

public class BackLayer extends PhysicsBody {
	public BackLayer() {
		super(3001, 0, 0, 0, 0, 0, 0);
		setMass(-1.0E8f);
	}

	public GameStage getWorld() {
		return (GameStage)getGroup();
	}

	@Override
	public void draw2(Gl2dDraw g) {
		getWorld().playPresentation(true, g);
	}
}
