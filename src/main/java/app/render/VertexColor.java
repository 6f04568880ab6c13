/*
 * Pairs an int index with an RGB color stored in a new Vec3 built from r, g and b.
 */
package app.render;

import engine.model.Vec3;

public class VertexColor
{
    public int index;
    public Vec3 color;

    public VertexColor(int index, float r, float g, float b)
    {
        this.index = index;
        color = new Vec3(r,g,b);
    }
}
