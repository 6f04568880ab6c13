/*
 * Pairs an int index with a position stored in a new Vec3 built from x, y and z.
 */
package app.render;

import engine.model.Vec3;

public class VertexPosition
{
    public int index;
    public Vec3 position;

    public VertexPosition(int index,float x,float y,float z)
    {
        this.index = index;
        position = new Vec3(x,y,z);
    }
}
