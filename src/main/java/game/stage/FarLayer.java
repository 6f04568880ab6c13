/*
 * A body with type id 3002 and mass 1.0E8 whose draw step does nothing.
 */
package game.stage;

import app.render.Gl2dDraw;
import engine.model.PhysicsBody;

public class FarLayer extends PhysicsBody {
	public FarLayer() {
		super(3002, 0, 0, 0, 0, 0, 0);
		setMass(1.0E8f);
	}

	@Override
	public void draw2(Gl2dDraw g) {
	}
}
