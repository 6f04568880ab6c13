/*
 * Static helpers that add sprites to a `UnitContainer`. `drawTile` places one sprite from
 * `GlobalImageMenu.charge`, sized through `ScaleTable`. `drawTileGrid` is the core sprite call.
 * The other three methods build on it: they supply the `numberSkyBlue` sprites and differ only in
 * whether a space sprite and a `DrawState` are passed. Each method skips drawing when the
 * container is null and always returns null, so its result cannot be used for chaining.
 */
package ads.render;

import app.base.DrawState;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Sprite;
import app.ui.draw.UnitContainer;
import engine.model.Widget;

public class RenderHelper extends Widget {
    public static UnitContainer drawTile(
            UnitContainer container, int number, int x, int y, int len
    ) {
        if (container != null) {
            // `number` picks the sprite index via `toCategory`, and together with `len` also sets
            // the width and height. A category outside the bounds of `charge` throws.
            int oct = ScaleTable.toCategory(number);
            int len1 = ScaleTable.scaleTierRange(number, len);
            int hgt = ScaleTable.scaleTierPower(number, len);
            container.addImageWithSize(
                    GlobalImageMenu.charge[oct],
                    x,
                    y,
                    len1,
                    hgt,
                    48,
                    255);
        }
        // The method returns null even after drawing; callers keep their own container reference.
        return null;
    }

    public static UnitContainer drawTileGrid(
            UnitContainer container, int progress, Sprite[] num_image,
            Sprite colon_image, Sprite space_image, int x, int y, int dimension,
            int zoomPercent, DrawState drawState) {
        if (container != null) {
            // With a space sprite the call uses mode 6 and 5 in the later slot. Without one it
            // uses mode 5, 0 in that slot and null for the space argument.
            if (space_image != null) {
                container.addSpriteWithListener(
                        6,
                        progress,
                        num_image,
                        colon_image,
                        space_image,
                        0,
                        x,
                        y,
                        dimension,
                        ScaleTable.percentOfBase(zoomPercent),
                        0,
                        5,
                        0,
                        drawState);
            } else {
                container.addSpriteWithListener(
                        5,
                        progress,
                        num_image,
                        colon_image,
                        null,
                        0,
                        x,
                        y,
                        dimension,
                        ScaleTable.percentOfBase(zoomPercent),
                        0,
                        0,
                        0,
                        drawState);
            }
        }
        return null;
    }

    public static UnitContainer drawTileGridDefault(
            UnitContainer container, int progress, int x, int y,
            int dimension, int zoomPercent) {
        if (container != null) {
            Sprite[] num_image = GlobalImageMenu.numberSkyBlue;
            // `numberSkyBlue` must hold at least 16 sprites. Index 11 serves as the colon and
            // index 15 as the space, and a shorter array throws `ArrayIndexOutOfBoundsException`
            // here.
            Sprite colon_image = num_image[11];
            Sprite space_image = num_image[15];
            // Same call as `drawTileGridWithListener` except that the `DrawState` is null.
            drawTileGrid(
                    container,
                    progress,
                    num_image,
                    colon_image,
                    space_image,
                    x,
                    y,
                    dimension,
                    zoomPercent,
                    null);
        }
        return null;
    }

    public static UnitContainer drawTileGridWithListener(
            UnitContainer container, int progress, int x, int y,
            int dimension, int zoomPercent, DrawState drawState) {
        if (container != null) {
            Sprite[] num_image = GlobalImageMenu.numberSkyBlue;
            Sprite colon_image = num_image[11];
            Sprite space_image = num_image[15];
            // The caller's `drawState` is forwarded unchanged.
            drawTileGrid(
                    container,
                    progress,
                    num_image,
                    colon_image,
                    space_image,
                    x,
                    y,
                    dimension,
                    zoomPercent,
                    drawState);
        }
        return null;
    }

    public static UnitContainer drawTileGridNoSecond(
            UnitContainer container, int progress, int x, int y, int dimension, int zoomPercent
    ) {
        if (container != null) {
            Sprite[] num_image = GlobalImageMenu.numberSkyBlue;
            Sprite colon_image = num_image[11];
            // A null space sprite always sends `drawTileGrid` into its mode-5 branch.
            Sprite space_image = null;
            drawTileGrid(
                    container,
                    progress,
                    num_image,
                    colon_image,
                    space_image,
                    x,
                    y,
                    dimension,
                    zoomPercent,
                    null);
        }
        return null;
    }
}
