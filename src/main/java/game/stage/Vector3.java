/*
 * A mutable holder for three float offsets on X, Y and Z.
 */
package game.stage;

public class Vector3 {

    public float offsetX, offsetY, offsetZ;
}
