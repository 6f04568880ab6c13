/*
 * Keeps up to 50 enemy references in fixed slots and draws each living one as an icon on a small
 * map, mapping world x and z into panel coordinates. Entities with no health, or whose type is -1,
 * are cleared from their slot while drawing, which frees the slot for addTrack. Icons fade near
 * the edge of an 85 pixel radius and blink during certain actions. A tap while the game is paused
 * starts the stage and flips its selected index.
 */
package game.ui;

import app.render.Gl2dDraw;
import app.media.MathUtils;
import app.image2.ImageCache;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import engine.model.TouchEvent;
import game.stage.GameStage;
import game.stage.ZombieEntity;

/*
 * Minimap-like panel showing positions of tracked enemies
 */
public class EnemyTrackPanel extends AnimatedSprite {

    /**
     * A null slot is free; slots are filled from index 0 upward.
     */
    private ZombieEntity[] tracks = new ZombieEntity[50];

    /*
     * Adds the entity to the first free slot; does nothing when the list is full
     */
    public void addTrack(ZombieEntity entity) {
        if (entity == null) {
            return;
        }
        if (tracks == null) {
            return;
        }
        // A linear scan finds the first null slot, and the entity is dropped silently if all 50
        // are taken. Duplicates are not checked, so the same entity can occupy two slots.
        int index = 0;
        while (index < tracks.length) {
            if (tracks[index] == null) {
                break;
            }
            index++;
        }
        if (index >= tracks.length) {
            return;
        }
        tracks[index] = entity;
    }

    /*
     * Resets panel
     */
    @Override
    public void reset() {
        // After this, addTrack returns early because tracks is null.
        tracks = null;
        super.reset();
    }

    /*
     * A tap on the panel while paused starts the stage and toggles the selected index
     */
    @Override
    public int dispatchEvent(TouchEvent event) {
        // Only action 0 is hit-tested here; every event still reaches the superclass below.
        if (event.action == 0) {
            Rect2 bounds = getAbsoluteBounds();
            // The event is shifted by half the panel size before the hit test and shifted back
            // afterwards, so the superclass dispatch sees the coordinates it was given, up to int
            // truncation.
            event.x = (int) (event.x + bounds.halfWidth);
            event.y = (int) (event.y + bounds.halfHeight);
            if (this.containsPoint(event)) {
                if (GameStage.isPaused()) {
                    GameStage stage = (GameStage) this.getParent();
                    stage.startStage();
                    // 0 becomes 1, and any other value becomes 0.
                    stage.setSelectedIndex((stage.getSelectedIndex() == 0) ? 1 : 0);
                }
            }
            event.x = (int) (event.x - bounds.halfWidth);
            event.y = (int) (event.y - bounds.halfHeight);
        }
        int result = super.dispatchEvent(event);
        return result;
    }

    /*
     * Updates and draws map 
     */
    @Override
    public void applyPreDraw(Gl2dDraw draw) {
        Rect2 bounds = this.getBounds();
        draw.drawTexture(ImageCache.interfaceImages[1], bounds.left, bounds.top, 48);
        draw.setTextColor(0xFFFF00);
        draw.fillRectGlow(bounds.left - 5, (bounds.top + 75) - 5, 10, 10);
        int index = 0;
        while (index < tracks.length) {
            if (tracks[index] != null) {
                // Dead entities and type -1 go to the else branch, which empties the slot so they
                // are not drawn again.
                if (!(tracks[index].health <= 0) && tracks[index].type != -1) {
                    // World x is scaled by 0.3, and world z by 155/2200 with a 70 pixel offset,
                    // e.g. x=100, z=2200 maps to (left+30, top+225).
                    float mapX = bounds.left + (tracks[index].position.x * 0.3f);
                    float mapY = bounds.top + 70 + (tracks[index].position.z * 155.0f / 2200);
                    float distance = MathUtils.distance(bounds.left, bounds.top, mapX, mapY);
                    // Icons more than 85 pixels from the panel's top-left are skipped. Between 80
                    // and 85 the alpha ramps down linearly, e.g. distance 82.5 gives 2.5*255/5 =
                    // 127.
                    if (distance <= 85) {
                        if (distance > 80) {
                            int alpha = (int) ((85 - distance) * 255 / 5);
                            draw.setAlpha(alpha);
                        }
                        // For the listed actions the blend mode changes on two of every four
                        // frames (frame%4 of 0 or 1), making the icon blink.
                        switch (tracks[index].currentAction) {
                            case 311:
                            case 322:
                            case 402:
                            case 332:
                            case 333:
                            case 409:
                            case 410:
                            case 301:
                            case 302:
                            case 303:
                            case 10002:
                            case 10003:
                            case 10004:
                            case 10005:
                            case 10006:
                            case 10007:
                            case 10008:
                            case 10009:
                            case 10011:
                            case 10012:
                            case 10013:
                                if ((tracks[index].frame % 4) < 2) {
                                    draw.setBlendMode(8);
                                }
                                break;
                            default:
                                break;
                        }
                        // Type 103 uses one icon, 105 and 106 share another, and every other type
                        // uses the default icon.
                        switch (tracks[index].type) {
                            case 103:
                                draw.drawTexture(ImageCache.interfaceImages[25], mapX, mapY, 48);
                                break;
                            case 105:
                            case 106:
                                draw.drawTexture(ImageCache.interfaceImages[24], mapX, mapY, 48);
                                break;
                            default:
                                draw.drawTexture(ImageCache.interfaceImages[2], mapX, mapY, 48);
                                break;
                        }
                        // Both are reset after each icon so a blink or fade does not carry over to
                        // the next entity.
                        draw.resetBlendMode();
                        draw.resetAlpha();
                    }
                } else {
                    tracks[index] = null;
                }
            }
            index++;
        }
    }
}
