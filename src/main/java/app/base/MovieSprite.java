/*
 * A widget that draws a Sprite stretched to its absolute bounds. It frees the sprite's textures
 * when drawing stops, and disposes the sprite only if the sprite was created here.
 */
package app.base;

import android.net.Uri;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.Widget;

public class MovieSprite extends Widget {

    private Sprite m_movie;
    /**
     * True only when a constructor built the Sprite from a path or Uri; a Sprite passed in is
     * never disposed by this widget.
     */
    private boolean m_ownSprite;
    /**
     * Counts update calls since the last draw. draw resets it to 0.
     */
    private int m_tick;

    public MovieSprite(int x, int y, int width, int height, String path) {
        super(x, y, width, height);

        if(path != null) {
            m_movie = new Sprite(path);
            m_ownSprite = true;
        }
    }

    public MovieSprite(int x, int y, int width, int height, Uri uri) {
        super(x, y, width, height);

        if(uri != null) {
            m_movie = new Sprite(uri);
            m_ownSprite = true;
        }
    }

    public MovieSprite(int x, int y, int width, int height, Sprite movie) {
        super(x, y ,width, height);

        if(movie != null) {
            m_movie = movie;
            m_ownSprite = false;
        }
    }

    @Override
    public void reset() {
        if(m_movie != null) {
            if(m_ownSprite) {
                m_movie.dispose();
            }
            m_movie = null;
        }
        super.reset();
    }

    /**
     * Synchronized with draw, because both read and write m_tick and m_movie.
     */
    @Override
    public synchronized int update() {
        // After more than 15 updates with no draw in between, textures that are still loaded
        // (mainTextureId != -1) are deleted so an off-screen movie does not hold them.
        ++m_tick;

        if(m_tick > 15 && m_movie != null) {
            if(m_movie.mainTextureId != -1)
                m_movie.deleteTextures();
        }
        return super.update();
    }

    @Override
    public void refreshChildren() {
        if(m_movie != null){
            // Textures are deleted whenever the child tree is refreshed.
            m_movie.deleteTextures();
        }
        super.refreshChildren();
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        m_tick = 0;
        Bounds absRect = getAbsoluteRect();

        if(m_movie != null) {
            canvas.drawTextureSized(m_movie, absRect.x, absRect.y, absRect.width, absRect.height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        }

        super.draw(canvas);
    }
}
