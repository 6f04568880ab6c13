/*
 * Runs four independent tweens on each update: alpha, colour tint, the rot values and the scale
 * values. Each has an elapsed count, a duration, an easing mode, a repeat count, a swap-on-repeat
 * flag and from and to values. update2 steps every active tween once, either linearly or with a
 * 0.78 geometric ease, then handles repeats. applyTint saves the canvas state and pushes the
 * results: rot values go to setOffset and scale values to multiplyColor. applyRenderState must
 * follow drawing to restore the saved state. applyTint also brightens or dims using the player's
 * type 1001 effect.
 */
package game.stage;

import app.render.Gl2dDraw;
import engine.model.PhysicsBody;

public class TweenActor extends PhysicsBody {

    /**
     * alpha4 is the alpha pushed to the canvas. For the yoyo, loop and toggle ints, a value of 1
     * swaps from and to on each repeat.
     */
    private int alpha4, scaleYoyo, rotLoop, colorYoyo;
    private float tintR, scaleFromY2, scaleElapsed, rotFromZ, rotToY, scaleToY2,
        scaleY3, scaleFromX2, rotDuration2, rotFromY, scaleZ, rotToZ, scaleToZ,
        tintG, scaleDuration2, colorDuration2, rotElapsed,
        rotFromX, rotToX, colorFromR, colorFromG, colorFromB, colorToR, colorToG, colorToB,
        scaleFromZ, tintB, scaleToX2;
    private float rotX, rotY, rotZ, alphaDuration2, scaleX3, alphaElapsed,
        colorElapsed;
    /**
     * For the mode ints, 1 means ease in, 2 means ease out and anything else is linear. A repeat
     * value of 0 stops at the end, a positive value counts down restarts and a negative value
     * restarts forever. Example: repeat 2 gives three runs in total.
     */
    private int scaleMode, colorMode, colorRepeat, rotRepeat, colorFromA, colorToA,
        scaleRepeat, rotMode, alphaTo2;
    private int alphaMode, alphaLoops,
        tintAlpha, alphaRepeat, alphaFrom2;

    public TweenActor(int typeId, float posX, float posY, float posZ, float depth, float scaleX, float scaleY) {
        super(typeId, posX, posY, posZ, depth, scaleX, scaleY);
        alpha4 = 255;
        tintR = 0.0f;
        tintG = 0.0f;
        tintB = 0.0f;
        tintAlpha = 0;
        rotX = 0.0f;
        rotY = 0.0f;
        rotZ = 0.0f;
        scaleX3 = 1.0f;
        scaleY3 = 1.0f;
        scaleZ = 1.0f;
    }

    @Override
    public void update2() {
        // The inclusive bound lets the last step land exactly on the target value. After that,
        // elapsed exceeds duration and the tween stops unless it restarts.
        if (alphaDuration2 > 0.0f && alphaElapsed <= alphaDuration2) {
            float elapsed = alphaDuration2;
            if (alphaMode == 1) {
                // Ease in
                if (alphaElapsed == 0.0f) {
                    elapsed = 0.0f;
                } else {
                    // Multiplies duration by 0.78 once for each frame still ahead. Example with
                    // duration 10 and elapsed 8: two steps give 6.08, which is a fraction of 0.61
                    // rather than 0.8. Elapsed 0 is forced to 0 because the product would never
                    // reach it.
                    for (int i=(int)elapsed; i>alphaElapsed; i--) {
                        elapsed *= 0.78f;
                    }
                }
            } else if (alphaMode == 2) {
                // Ease out
                if (alphaElapsed != elapsed) {
                    // Gives duration minus duration times 0.78 to the power elapsed. Example with
                    // duration 10 and elapsed 2: 10 - 6.08 = 3.92, a fraction of 0.39 rather than
                    // 0.2, so it moves fast early. At elapsed equal to duration the result stays
                    // at duration.
                    for (int i=0; i<alphaElapsed; i++) {
                        elapsed *= 0.78f;
                    }
                    elapsed = alphaDuration2 - elapsed;
                }
            } else {
                elapsed = alphaElapsed;
            }
            // Integer truncation, for example going from 0 to 255 halfway gives 127.
            alpha4 = (int)(alphaFrom2 + (alphaTo2 - alphaFrom2) * elapsed / alphaDuration2);
            alphaElapsed++;
            // Runs once, on the step after the final value.
            if (alphaElapsed > alphaDuration2) {
                if (alphaRepeat != 0) {
                    if (alphaLoops == 1) {
                        alphaElapsed = 0.0f;
                        // Yoyo: from and to swap so the next run plays backwards.
                        int t = alphaFrom2;
                        alphaFrom2 = alphaTo2;
                        alphaTo2 = t;
                    } else {
                        alphaElapsed = 0.0f;
                    }
                }
                if (alphaRepeat > 0) {
                    alphaRepeat--;
                }
            }
        }
        // Same easing and repeat rules as alpha. It interpolates RGB as 0 to 1 floats and alpha as
        // an int.
        if (colorDuration2 > 0.0f && colorElapsed <= colorDuration2) {
            float elapsed = colorDuration2;
            if (colorMode == 1) {
                // Ease in
                if (colorElapsed == 0.0f) {
                    elapsed = 0.0f;
                } else {
                    for (int i=(int)elapsed; i>colorElapsed; i--) {
                        elapsed *= 0.78f;
                    }
                }
            } else if (colorMode == 2) {
                // Ease out
                if (colorElapsed != elapsed) {
                    for (int i=0; i<colorElapsed; i++) {
                        elapsed *= 0.78f;
                    }
                    elapsed = colorDuration2 - elapsed;
                }
            } else {
                elapsed = colorElapsed;
            }
            tintR = colorFromR + (colorToR - colorFromR) * elapsed / colorDuration2;
            tintG = colorFromG + (colorToG - colorFromG) * elapsed / colorDuration2;
            tintB = colorFromB + (colorToB - colorFromB) * elapsed / colorDuration2;
            tintAlpha = (int)(colorFromA + (colorToA - colorFromA) * elapsed / colorDuration2);
            colorElapsed++;
            if (colorElapsed > colorDuration2) {
                if (colorRepeat != 0) {
                    if (colorYoyo == 1) {
                        colorElapsed = 0.0f;
                        float t;
                        t=colorFromR; colorFromR = colorToR; colorToR = t;
                        t=colorFromG; colorFromG = colorToG; colorToG = t;
                        t=colorFromB; colorFromB = colorToB; colorToB = t;
                        int tInt=colorFromA; colorFromA = colorToA; colorToA = tInt;
                    } else {
                        colorElapsed = 0.0f;
                    }
                }
                if (colorRepeat > 0) {
                    colorRepeat--;
                }
            }
        }
        // Same scheme for the three rot values that applyTint passes to setOffset.
        if (rotDuration2 > 0.0f && rotElapsed <= rotDuration2) {
            float elapsed = rotDuration2;
            if (rotMode == 1) {
                // Ease in
                if (rotElapsed == 0.0f) {
                    elapsed = 0.0f;
                } else {
                    for (int i=(int)elapsed; i>rotElapsed; i--) {
                        elapsed *= 0.78f;
                    }
                }
            } else if (rotMode == 2) {
                // Ease out
                if (rotElapsed != elapsed) {
                    for (int i=0; i<rotElapsed; i++) {
                        elapsed *= 0.78f;
                    }
                    elapsed = rotDuration2 - elapsed;
                }
            } else {
                elapsed = rotElapsed;
            }
            rotX = rotFromX + (rotToX - rotFromX) * elapsed / rotDuration2;
            rotY = rotFromY + (rotToY - rotFromY) * elapsed / rotDuration2;
            rotZ = rotFromZ + (rotToZ - rotFromZ) * elapsed / rotDuration2;
            rotElapsed++;
            if (rotElapsed > rotDuration2) {
                if (rotRepeat != 0) {
                    if (rotLoop == 1) {
                        rotElapsed = 0.0f;
                        float t;
                        t=rotFromX; rotFromX = rotToX; rotToX = t;
                        t=rotFromY; rotFromY = rotToY; rotToY = t;
                        t=rotFromZ; rotFromZ = rotToZ; rotToZ = t;
                    } else {
                        rotElapsed = 0.0f;
                    }
                }
                if (rotRepeat > 0) {
                    rotRepeat--;
                }
            }
        }
        // Same scheme for the three scale values that applyTint passes to multiplyColor.
        if (scaleDuration2 > 0.0f && scaleElapsed <= scaleDuration2) {
            float elapsed = scaleDuration2;
            if (scaleMode == 1) {
                // Ease in
                if (scaleElapsed == 0.0f) {
                    elapsed = 0.0f;
                } else {
                    for (int i=(int)elapsed; i>scaleElapsed; i--) {
                        elapsed *= 0.78f;
                    }
                }
            } else if (scaleMode == 2) {
                // Ease out
                if (scaleElapsed != elapsed) {
                    for (int i=0; i<scaleElapsed; i++) {
                        elapsed *= 0.78f;
                    }
                    elapsed = scaleDuration2 - elapsed;
                }
            } else {
                elapsed = scaleElapsed;
            }
            scaleX3 = scaleFromX2 + (scaleToX2 - scaleFromX2) * elapsed / scaleDuration2;
            scaleY3 = scaleFromY2 + (scaleToY2 - scaleFromY2) * elapsed / scaleDuration2;
            scaleZ = scaleFromZ + (scaleToZ - scaleFromZ) * elapsed / scaleDuration2;
            scaleElapsed++;
            if (scaleElapsed > scaleDuration2) {
                if (scaleRepeat != 0) {
                    if (scaleYoyo == 1) {
                        scaleElapsed = 0.0f;
                        float t;
                        t=scaleFromX2; scaleFromX2 = scaleToX2; scaleToX2 = t;
                        t=scaleFromY2; scaleFromY2 = scaleToY2; scaleToY2 = t;
                        t=scaleFromZ; scaleFromZ = scaleToZ; scaleToZ = t;
                    } else {
                        scaleElapsed = 0.0f;
                    }
                }
                if (scaleRepeat > 0) {
                    scaleRepeat--;
                }
            }
        }
        super.update2();
    }

    /**
     * Canvas state captured by applyTint and written back by applyRenderState.
     */
    private int renderAlpha, renderFlags, renderBlend, renderMode;
    private float renderDepth, renderScaleY, renderScaleZ;

    // Restore render state saved by applyTint().
    // Call this after drawing a tinted child object to prevent state leaking.
    public void applyRenderState(Gl2dDraw g) {
        g.setAlpha(renderAlpha);
        g.setShadowColor(renderFlags, renderBlend);
        g.setTintColorValue(renderMode);
        g.setOffset(renderDepth, renderScaleY, renderScaleZ);
    }

    /**
     * Elapsed can start partway through. Toggle 1 selects yoyo, and loops is the repeat count.
     */
    public void setAlphaTween2(int elapsed, int duration, int mode, int toggle, int loops, int fromAlpha, int toAlpha) {
        alphaElapsed = elapsed;
        alphaDuration2 = duration;
        alphaMode = mode;
        alphaLoops = toggle;
        alphaRepeat = loops;
        alphaFrom2 = fromAlpha;
        alphaTo2 = toAlpha;
    }

    public int getAlpha2() {
        return alpha4;
    }

    /**
     * Throws ClassCastException if the group is not a GameStage.
     */
    public GameStage getGame() {
        return (GameStage) getGroup();
    }

    public void setRotationTween(int elapsed, int duration, int mode, int toggle, int loops,
                                    float fromX, float fromY, float fromZ, float toX, float toY, float toZ) {
        rotElapsed = elapsed;
        rotDuration2 = duration;
        rotMode = mode;
        rotLoop = toggle;
        rotRepeat = loops;
        rotFromX = fromX;
        rotFromY = fromY;
        rotFromZ = fromZ;
        rotToX = toX;
        rotToY = toY;
        rotToZ = toZ;
    }

    public void setColorTween(int elapsed, int duration, int mode, int toggle, int loops,
                                 int color1, int color2) {
        // Unpacks ARGB. For example, 0x80FF8000 gives r 1.0, g 0.502, b 0 and alpha 128. The
        // unsigned shift keeps alpha positive.
        float r1 = ((color1 >> 16) & 0xFF) / 255.0f;
        float g1 = ((color1 >> 8) & 0xFF) / 255.0f;
        float b1 = ((color1 >> 0) & 0xFF) / 255.0f;
        float r2 = ((color2 >> 16) & 0xFF) / 255.0f;
        float g2 = ((color2 >> 8) & 0xFF) / 255.0f;
        float b2 = ((color2 >> 0) & 0xFF) / 255.0f;
        colorElapsed = elapsed;
        colorDuration2 = duration;
        colorMode = mode;
        colorYoyo = toggle;
        colorRepeat = loops;
        colorFromR = r1;
        colorFromG = g1;
        colorFromB = b1;
        colorFromA = (color1 >>> 24) & 0xFF;
        colorToR = r2;
        colorToG = g2;
        colorToB = b2;
        colorToA = (color2 >>> 24) & 0xFF;
    }

    public void applyTint(Gl2dDraw g) {
        // The state must be captured before any change below, because applyRenderState restores
        // these values.
        renderAlpha = g.alpha;
        renderFlags = g.colorB;
        renderBlend = g.shadowAlpha;
        renderMode = g.tintColor;
        renderDepth = g.offsetX;
        renderScaleY = g.offsetY;
        renderScaleZ = g.offsetZ;
        // An alpha4 of 0 leaves the canvas alpha as it was rather than making the draw invisible.
        if (alpha4 > 0) {
            g.setAlpha(alpha4);
        }
        if (tintAlpha > 0) {
            // Repacks the 0 to 1 floats into 0xRRGGBB, so a full tint of 1, 0.5, 0 gives 0xFF7F00.
            int c = ((int)(tintR * 255.0f) << 16) |
                    ((int)(tintG * 255.0f) << 8) |
                    ((int)(tintB * 255.0f) << 0);
            g.setShadowColor(c, tintAlpha);
        }
        // Non-default values are pushed only, so an idle actor keeps the canvas offset and colour
        // multiplier.
        if (rotX != 0f || rotY != 0f || rotZ != 0f) {
            g.setOffset(rotX, rotY, rotZ);
        }
        if (scaleX3 != 1f || scaleY3 != 1f || scaleZ != 1f) {
            g.multiplyColor(scaleX3, scaleY3, scaleZ);
        }
        // Requires the group to be a GameStage with a player.
        AnimationTimer speed = getGame().getPlayer().findActiveEffect(1001);
        if (speed != null) {
            float bright = 0.2f;
            int elapsed = speed.getTick();
            int duration = speed.getDuration();
            int fadeFrames = 10;
            int invincTicks = 10;
            float brightRange = 0.8f;
            // Brightness is 1.0 at tick 0 and falls to 0.2 by tick 10, holds at 0.2, then rises
            // back toward 1.0 over the last 10 ticks. Example with duration 100: tick 5 gives 0.6,
            // 95 gives 0.6 and 100 gives 1.0.
            if (elapsed < invincTicks) {
                // Fade in
                bright = 0.2f + (invincTicks - elapsed) * brightRange / invincTicks;
            } else if (elapsed > duration - fadeFrames) {
                // Fade out
                int elapsedOffset = elapsed - (duration - fadeFrames);
                bright = 0.2f + elapsedOffset * brightRange / fadeFrames;
            }
            g.multiplyColor(bright, bright, bright);
        }
    }
}
