/*
 * A mutable record of public fields holding one spawn's links, position, scale, flags and count.
 */
package game.stage;

import app.render.ModelMesh;

public class SpawnRecord {

    public boolean active;
    public ZombieEntity owner;
    public int flags, count;
    public float scale, posZ, posX, posY;
    public Player2 actor;
    public WeaponState source;

    public ModelMesh mesh;
}
