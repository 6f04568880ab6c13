/*
 * Delegates drawing to the owning GameStage's addFrontLayers, using a fixed type id and mass like
 * the other layer bodies.
 */
package game.stage;

import app.render.Gl2dDraw;
import engine.model.PhysicsBody;

public class FrontLayer extends PhysicsBody {
	public FrontLayer() {
		super(3003, 0, 0, 0, 0, 0, 0);
		setMass(998.0f);
	}

	@Override
	public void draw2(Gl2dDraw g) {
		getWorld().addFrontLayers(g);
	}

	public GameStage getWorld() {
		return (GameStage)getGroup();
	}
}
