/*
 * Maps a theme id from ShaderHandles to an RGB color, checking each theme in turn and falling back
 * to 0x5ed8dd for any other id.
 */
package app.page;

import app.render.ShaderHandles;

public class ColorMap {
    public static int colorOf(int id) {
        if (id == ShaderHandles.limeTheme) return 0xd8dd5e; if (id == ShaderHandles.orangeTheme) return 0xdc9642; if (id == ShaderHandles.greenTheme) return 0x6cdd5e; if (id == ShaderHandles.yellowTheme) return 0xddd65e; if (id == ShaderHandles.pinkTheme) return 0xdd5ea4; if (id == ShaderHandles.blueTheme) return 0x5e71dd; return 0x5ed8dd;
    }
    /**
     * Same value as the fallback in colorOf and the sector marker color in DragGauge.
     */
    public static int defaultColor() { return 0x5ed8dd; }
}
