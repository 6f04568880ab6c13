/*
 * Draws whole numbers, fixed-point numbers, times and labelled numbers from arrays of digit
 * sprites, where index 0 to 9 holds that digit's sprite, and measures them so callers can align
 * them. Each measure method adds up every digit sprite's width scaled by zoom as a percentage,
 * with fixed spacing between the parts. Each draw method measures first, moves its anchor by the
 * alignment flags and then places sprites. drawNumber, drawScoreText, drawNumberWithGroups and
 * drawScaledNumber draw digits right to left from an anchor moved rightward by flag 0x10 (half
 * width) or by 4 or 0 (full width). The labelled, padded and time methods move x leftward for 0x10
 * or 8 and draw left to right, calling drawNumber with flag 0 for each numeric part.
 */
package app.base;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;

/**
 * Draws and measures numbers built from digit sprites.
 * Alignment flags: 0x10 centre x, 0x20 centre y, 4 (or 0) left edge, 8 right edge, 2 bottom edge.
 */
public class NumberRenderer {

    /**
     * Width of an h.mm.ss time, matching what drawHmsWithSeparators draws. dotSpace is counted
     * four times: once inside measureWithPrefix and three more at the end, for the gaps on both
     * sides of each separator.
     */
    public static int measureTimeHms(Gl2dDraw openGlRenderer, long time, Sprite[] numSpr, Sprite dotSpr, int zoom, int numSpace, int dotSpace) {
        // time is milliseconds; whole seconds are split into total hours (not wrapped at 24),
        // minutes 0 to 59 and seconds 0 to 59.
        int seconds = (int) time / 1000;
        int hours = seconds / (60 * 60); //total hours
        int minutes = (seconds % (60 * 60)) / 60;
        int justSecond = (seconds % (60 * 60)) % 60;

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        if (dotSpr.mainTextureId == -1) {
            dotSpr.loadBitmap();
        }

        // Hours plus gap plus dot, then two-digit minutes, the second dot and two-digit seconds.
        // Minutes and seconds are padded to two digits, so 5 minutes takes the width of "05".
        int width = measureWithPrefix(openGlRenderer, hours, numSpr, dotSpr, zoom, numSpace, dotSpace) + measurePadded(openGlRenderer, minutes, numSpr, 2, zoom, numSpace) + measureSprite(openGlRenderer, dotSpr, zoom) + measurePadded(openGlRenderer, justSecond, numSpr, 2, zoom, numSpace) + dotSpace * 3;
        return width;
    }

    /**
     * Width of an m.ss time as drawn by drawMsWithSeparator. Minutes are not wrapped, so 125
     * minutes measures as three digits.
     */
    public static int measureTimeMs(Gl2dDraw openGlRenderer, long time, Sprite[] numSpr, Sprite dotSpr, int zoom, int numSpace, int dotSpace) {
        int seconds = (int) time / 1000;
        int minutes = seconds / 60; //total minutes
        int justSecond = seconds % 60;

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        if (dotSpr.mainTextureId == -1) {
            dotSpr.loadBitmap();
        }

        // measureWithPrefix already counts the dot and the gap before it, so the one extra
        // dotSpace is the gap between the dot and the seconds.
        int width = measureWithPrefix(openGlRenderer, minutes, numSpr, dotSpr, zoom, numSpace, dotSpace) + measurePadded(openGlRenderer, justSecond, numSpr, 2, zoom, numSpace) + dotSpace; //single spacing is for the dot
        return width;
    }

    /**
     * Width of number shown as a fixed-point value with -decimals fractional digits; zero or
     * positive decimals measure the plain integer. Returns -1 when either sprite argument is null.
     * Every digit is taken to be as wide as the zero sprite, so the result can differ from the
     * drawn width when digit sprites vary in width.
     */
    public static int measureScaledNumber(Gl2dDraw openGlRenderer, long number, int decimals, Sprite[] numSpr, Sprite dotSpr, int scale, int spacing, int dotPad) {

        int width = -1;
        if (numSpr != null && dotSpr != null) {
            if (dotSpr.mainTextureId == -1) {
                dotSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            width = 0;
            // divider is 10 to the power of the digits after the dot, e.g. decimals -2 gives 100,
            // and number 1234 gives an integer part of 12.
            if (decimals < 0) {
                double divider = Math.pow(10.0, MathUtils.absInt(decimals));
                int divisible = (int) (number / divider);
                if (divisible >= 0) {
                    // The integer part is counted when it is zero or above, since an integer part
                    // of zero is drawn as one zero. Its digits are taken
                    // as all being as wide as the zero sprite.
                    width += (int) GeneralUtil.digitCount(divisible) * (spacing + ((int) (numSpr[0].width * scale / 100.0f))) - spacing;
                }

                // Math.pow always returns a positive value here, so this branch always runs. With
                // divider 100, the count is one less than the digit count reported for 100, which
                // gives the two fractional digits. Example: zero sprite scaled to 10, spacing 2,
                // dot scaled to 4, dotPad 1: the integer part 12 adds 2*12-2=22, the fraction adds
                // 2*12-2+4=26, and the pads add 2, for a total of 50.
                if (divider > 0) {
                    width += (int) (GeneralUtil.digitCount((int) divider) - 1) * (spacing + ((int) (numSpr[0].width * scale / 100.0f))) - spacing + (int) (dotSpr.width * scale / 100.0f);
                    width += dotPad + dotPad;
                }                
            } else { //just measure the number
                width += measureNumber(openGlRenderer, number, numSpr, scale, spacing);
            }
        }

        return width;
    }    

    /**
     * Formats milliseconds as minutes:seconds with the seconds always two digits. For example,
     * 65000 gives "1:05" and 600000 gives "10:00"; minutes are not limited to 59.
     */
    public static String formatTime(long time) {
        int seconds = (int) time / 1000;
        int minutes = seconds / 60; //total minutes

        int justSecond = seconds % 60;
        String strSec;

        if (justSecond < 10) {
            strSec = minutes + ":0" + justSecond;
        } else {
            strSec = minutes + ":" + justSecond;
        }
        return strSec;
    }

    /**
     * Loads the texture on first use, then draws the sprite with its top-left corner at x,y,
     * scaled by zoom percent (150 draws a 20x10 sprite as 30x15).
     */
    public static void drawSprite(Gl2dDraw openGlRenderer, Sprite spr, int x, int y, int colour, int zoom) {
        if (spr.mainTextureId == -1) {
            spr.loadBitmap();
        }

        float tX = (float) spr.width * zoom / 100.0f;
        float tY = (float) spr.height * zoom / 100.0f;

        openGlRenderer.drawTextureSized(spr, x, y, tX, tY, colour, 0, 0, 999, 999);
    }

    /**
     * Same drawing as drawSprite, but returns the scaled width, truncated to an int, so a caller
     * can advance x past the sprite.
     */
    public static int drawSpriteWidth(Gl2dDraw openGlRenderer, Sprite spr, int x, int y, int colour, int zoom) {
        if (spr.mainTextureId == -1) {
            spr.loadBitmap();
        }

        float tX = (float) spr.width * zoom / 100.0f;
        float tY = (float) spr.height * zoom / 100.0f;

        openGlRenderer.drawTextureSized(spr, x, y, tX, tY, colour, 0, 0, 9999, 9999);

        // Truncation happens after scaling: a 15-pixel sprite at zoom 150 gives 22.
        int width = (int) (spr.width * zoom / 100.0F);
        return width;
    }

    /**
     * Draws score from SpriteBatch regions instead of Sprite objects; the region for digit d is
     * regionOffset+d. An optional animation supplies scale factors. Digits go right to left from
     * an anchor that alignX moves rightward, the same way as drawNumber. The sign is dropped.
     */
    public static void drawScoreText(long score, SpriteBatch numbers, int regionOffset, int x, int y, int alignX, int playerZoom, int font_numSpace, AnimatedSprite anim) {

        float scaleX = 1, scaleY = 1;

        if (anim != null) {
            scaleX = anim.getScaleX();
            scaleY = anim.getScaleY();
            anim.getWidth();
            anim.getWidth();
            anim.getHeight();
            anim.getHeight();
        }

        // Zoom is scaled by scaleY here, before measuring; the measured width is then multiplied
        // by scaleX to get the horizontal extent used for alignment.
        playerZoom = (int) (playerZoom * scaleY);

        int width = measureText(score, numbers, regionOffset, playerZoom, font_numSpace);

        int offset = 0;
        // The digit height comes from the zero region (regionOffset) with the scaled zoom,
        // multiplied by scaleY again; every digit is drawn at this height.
        float fw = numbers.getRegion(regionOffset + offset).height * ((float) playerZoom / 100) * scaleY;
        float fw1 = width * scaleX;
        float fw2 = fw;

        // Horizontal flags move the anchor right (0x10 by half, 4 or no flags by the full width)
        // because the units digit is drawn first at tmpX. Vertical flags move it up (0x20 by half,
        // 2 by the full height).
        float tmpX = x, tmpY = y;
        if ((alignX & 0x10) == 0x10) {
            tmpX += fw1 / 2;
        }
        if ((alignX & 0x20) == 0x20) {
            tmpY -= fw2 / 2;
        }
        if ((alignX & 4) == 4 || alignX == 0) {
            tmpX += fw1;
        }
        if ((alignX & 2) == 2) {
            tmpY -= fw2;
        }

        // Zoom is multiplied by scaleY a second time before the digit widths are computed, so with
        // scaleY 0.5 the widths use a quarter of the original zoom.
        playerZoom = (int) (playerZoom * scaleY);
        long absValue = GeneralUtil.absoluteValue(score);
        // Zero has no digits for the loop below, so it is drawn once from the zero region.
        if (absValue == 0) {
            float tX = numbers.getRegion(regionOffset).width * ((float) playerZoom / 100);
            float tY = fw2;
            numbers.drawRectColored(tmpX, tmpY, 0, tX, tY, 
                    9,
                    numbers.getRegion(regionOffset).left, numbers.getRegion(regionOffset).top,
                    numbers.getRegion(regionOffset).width, numbers.getRegion(regionOffset).height,
                    0, 0xffffff, 1);

        } else {
            // Takes the lowest digit each pass; 305 draws 5, then 0, then 3, moving left each
            // time.
            for (; absValue > 0;) {
                int offsetDrawn = regionOffset + (int) (absValue % 10);

                float tX = numbers.getRegion(offsetDrawn).width * ((float) playerZoom / 100);
                float tY = fw2;

                numbers.drawRectColored(tmpX, tmpY, 0, tX, tY, 9,
                        numbers.getRegion(offsetDrawn).left, numbers.getRegion(offsetDrawn).top,
                        numbers.getRegion(offsetDrawn).width, numbers.getRegion(offsetDrawn).height,
                        0,
                        0xffffff, 1);

                absValue /= 10;
                // Steps left by the width just drawn plus the spacing, so the next, more
                // significant digit sits to the left.
                tmpX = tmpX - (tX + font_numSpace);
            }

        }
    }

    /**
     * Draws the absolute value of number right to left, starting with the units digit at the
     * anchor. x moves right by the measured width for flag 4 or no flags, and by half the width
     * for 0x10. Does nothing when numSpr is null; null entries are skipped while loading.
     */
    public static void drawNumber(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, int x, int y, int alignX, int zoom, int numSpace) {

        if (numSpr == null) {
            return;
        }

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i] != null && numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        // The full width sets the alignment, and the zero sprite's height is used as the height of
        // every digit.
        float fw = measureNumber(openGlRenderer, number, numSpr, zoom, numSpace); //width
        float fw1 = numSpr[0].height * ((float) zoom / 100.0f); //height

        // x is an int, so the compound assignment truncates the float offset; a width of 25 with
        // 0x10 moves x by 12.
        if ((alignX & 0x10) == 0x10) {
            x += fw / 2;
        }
        if ((alignX & 0x20) == 0x20) {
            y -= fw1 / 2;
        }
        if ((alignX & 4) == 4 || alignX == 0) {
            x += fw;
        }
        if ((alignX & 2) == 2) {
            y -= fw1;
        }

        // Zero is a special case because the digit loop below would draw nothing for it.
        long absValue = GeneralUtil.absoluteValue(number);
        if (absValue == 0) {
            float tX = numSpr[0].width * ((float) zoom / 100);
            float tY = numSpr[0].height * ((float) zoom / 100);
            openGlRenderer.drawTextureSized(numSpr[0], x, y, tX, tY, 9, 0, 0, 999, 999);

        } else {
            // Each pass draws the current lowest digit and divides by ten, so digits come out
            // right to left. Digit sprites of different widths are handled by stepping by the
            // width of the one just drawn.
            for (; absValue > 0;) {
                int offset = (int) (absValue % 10);

                float tX = numSpr[offset].width * ((float) zoom / 100);
                float tY = fw1;
                openGlRenderer.drawTextureSized(numSpr[offset], x, y, tX, tY, 9, 0, 0, 999, 999);
                absValue /= 10;
                x = (int) (x - (tX + numSpace));
            }
        }
    }

    /**
     * Draws number with a separator sprite between each group of three digits, counting from the
     * right, and returns the measured width (0 when either sprite argument is null). Uses the same
     * right-to-left anchoring as drawNumber.
     */
    public static int drawNumberWithGroups(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite dotSpr, int x, int y, int alignX, int zoom, int numSpace, int dotSpace) {

        int width = 0;
        if (numSpr != null && dotSpr != null) {
            if (dotSpr.mainTextureId == -1) {
                dotSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            // The alignment width comes from measureWithSeparators, which counts dotSpace twice
            // per separator. The loop below advances by dotSpace once per separator, plus numSpace
            // on each side of it.
            width = measureWithSeparators(openGlRenderer, number, numSpr, dotSpr, zoom, numSpace, dotSpace);

            // All digits are drawn at the zero sprite's scaled height. Integer division truncates,
            // so height 15 at zoom 150 gives 22.
            int dotHeight = (int) numSpr[0].height * zoom / 100;
            int tmpX = x, tmpY = y;
            if ((alignX & 0x10) == 0x10) {
                tmpX += width >> 1;
            }
            if ((alignX & 0x20) == 0x20) {
                tmpY -= dotHeight >> 1;
            }
            if ((alignX & 4) == 4 || alignX == 0) {
                tmpX += width;
            }
            if ((alignX & 2) == 2) {
                tmpY -= dotHeight;
            }

            long absValue = Math.abs(number);
            if (absValue == 0) {
                int spriteWidth = (int) numSpr[0].width * zoom / 100;
                openGlRenderer.drawTextureSized(numSpr[0], tmpX, tmpY, spriteWidth, dotHeight, 9, 0, 0, 999, 999);
            } else {
                int count = 0;
                // count tracks the digits drawn in the current group. When it reaches 4, a
                // separator is drawn and count restarts at 1 for the digit about to be drawn. For
                // example, 1234567 comes out as 7,6,5, separator, 4,3,2, separator, 1.
                for (; absValue > 0;) {
                    count++;

                    if (count == 4) {
                        count = 1;
                        // Inside the loop absValue is still positive here, so the separator is
                        // drawn only when a further digit follows. A separator never ends up at
                        // the left end.
                        if (absValue > 0) {
                            //group separator
                            drawSprite(openGlRenderer, dotSpr, tmpX, (int) (tmpY + dotHeight - dotSpr.height * zoom / 100.0f / 2.0f), 9, zoom);
                            // The separator's top is set so that it sits centred on the bottom
                            // edge of the digits. The next digit starts one scaled separator width
                            // plus dotSpace further left.
                            tmpX = (int) (tmpX - (((float) dotSpr.width * zoom / 100.0f) + dotSpace));
                        }
                    }

                    int offset = (int) (absValue % 10);
                    int spriteWidth = (int) numSpr[offset].width * zoom / 100;
                    openGlRenderer.drawTextureSized(numSpr[offset], tmpX, tmpY, spriteWidth, dotHeight, 9, 0, 0, 999, 999);

                    absValue /= 10;
                    tmpX = tmpX - (spriteWidth + numSpace);
                }
            }
        }

        return width;
    }

    /**
     * Draws a leading sprite, then the number with three-digit group separators to its right. The
     * leading sprite is centred vertically against the digit height. Draws nothing unless all
     * three sprite arguments are non-null.
     */
    public static void drawPrefixedGroupedNumber(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite dotSpr, Sprite letterSpr, int x, int y, int alignX, int zoom, int numSpace, int letterSpace, int dotSpace) {

        if (numSpr != null && dotSpr != null && letterSpr != null) {

            if (letterSpr.mainTextureId == -1) {
                letterSpr.loadBitmap();
            }

            if (dotSpr.mainTextureId == -1) {
                dotSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            // The width covers grouped digits plus the leading sprite and letterSpace. x is moved
            // left so the drawing runs left to right from x: half the width for 0x10, the full
            // width for 8.
            int width = measureWithUnit(openGlRenderer, number, numSpr, dotSpr, letterSpr, zoom, numSpace, letterSpace, dotSpace);
            // Vertical alignment uses the leading sprite's height, not the digits' height.
            int height = (int) letterSpr.height * zoom / 100;

            if ((alignX & 0x10) == 0x10) {
                x -= width >> 1;
            }
            if ((alignX & 8) == 8) {
                x -= width;
            }
            if ((alignX & 0x20) == 0x20) {
                y -= height >> 1;
            }

            if ((alignX & 2) == 2) {
                y -= height;
            }

            int spriteWidth = (int) letterSpr.width * zoom / 100;
            int spriteHeight = (int) letterSpr.height * zoom / 100;

            // The vertical offset is half the difference between the digit height and the leading
            // sprite height, so a taller sprite gets a negative offset and rises above the digits.
            openGlRenderer.drawTextureSized(letterSpr, x, y + ((int) numSpr[0].height * zoom / 100 - spriteHeight) / 2, spriteWidth, spriteHeight, 0, 0, 0, 999, 999);
            // Flag 0 makes drawNumberWithGroups add its own width to this left edge, since it
            // draws right to left from its anchor.
            drawNumberWithGroups(openGlRenderer, number, numSpr, dotSpr, x + spriteWidth + letterSpace, y, 0, zoom, numSpace, dotSpace);

        }
    }

    /**
     * Draws number left to right from x with leading zeros up to lengthSize digits; 7 with
     * lengthSize 2 shows as "07". Numbers with at least lengthSize digits are drawn unpadded. x is
     * moved left by half the width for 0x10 and by the full width for 8.
     */
    public static void drawPaddedNumber(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, int lengthSize, int x, int y, int alignX, int zoom, int numSpace) {

        int digitCount = digitCount(number);

        if (numSpr == null) {
            return;
        }

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        // The width includes the padding zeros, so alignment covers the padded string.
        int width = measurePadded(openGlRenderer, number, numSpr, lengthSize, zoom, numSpace);
        int height = (int) (numSpr[0].height * zoom) / 100;

        if ((alignX & 0x10) == 0x10) {
            x -= width >> 1;
        }
        if ((alignX & 8) == 8) {
            x -= width;
        }
        if ((alignX & 0x20) == 0x20) {
            y -= height >> 1;
        }

        if ((alignX & 2) == 2) {
            y -= height;
        }

        // Padding case: each zero and each digit is drawn as a separate one-digit drawNumber call,
        // and x advances by that digit's width plus numSpace.
        if (lengthSize > digitCount) {
            for (int i = digitCount; i < lengthSize; i++) {
                drawNumber(openGlRenderer, 0, numSpr, x, y, 0, zoom, 0);
                // The advance measures the zero sprite with no spacing, then adds numSpace once,
                // so gaps match measurePadded.
                x = x + measureNumber(openGlRenderer, 0, numSpr, zoom, 0) + numSpace;
            }

            // Reversing lets the loop take digits from most significant to least with %10.
            // Example: 305 becomes 503, so the draw order is 3, 0, 5.
            int reverse = (int) reverseDigits((int) number);
            // Looping digitCount times rather than until reverse is zero keeps trailing zeros: 30
            // reverses to 3, but two passes draw 3 then 0.
            for (int i = 0; i < digitCount; i++) {
                long offset = reverse % 10;
                drawNumber(openGlRenderer, offset, numSpr, x, y, 0, zoom, 0);
                x = x + measureNumber(openGlRenderer, offset, numSpr, zoom, 0) + numSpace;
                reverse /= 10;
            }

        } else {
            // Flag 0 gives drawNumber's right-to-left anchoring, shifted by the number's full
            // width from x.
            drawNumber(openGlRenderer, number, numSpr, x, y, 0, zoom, numSpace); //draw just the normal number               
        }
    }

    /**
     * Draws the number first, then after letterSpace a trailing sprite, centred vertically on the
     * digit height. Draws nothing if either argument is null.
     */
    public static void drawNumberWithSuffix(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite letterSpr, int x, int y, int alignX, int zoom, int numSpace, int letterSpace) {

        if (numSpr != null && letterSpr != null) {
            if (letterSpr.mainTextureId == -1) {
                letterSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            // measureWithPrefix adds up the number, one gap and one sprite width, which is exactly
            // this layout with letterSpr and letterSpace in place of the dot and its spacing.
            int width = measureWithPrefix(openGlRenderer, number, numSpr, letterSpr, zoom, numSpace, letterSpace);
            int height = (int) letterSpr.height * zoom / 100;

            if ((alignX & 0x10) == 0x10) {
                x -= width >> 1;
            }
            if ((alignX & 8) == 8) {
                x -= width;
            }
            if ((alignX & 0x20) == 0x20) {
                y -= height >> 1;
            }

            if ((alignX & 2) == 2) {
                y -= height;
            }

            // Flag 0 means drawNumber adds the number's full width to x before drawing right to
            // left.
            drawNumber(openGlRenderer, number, numSpr, x, y, 0, zoom, numSpace); //draw just the normal number            
            x = x + measureNumber(openGlRenderer, number, numSpr, zoom, numSpace) + letterSpace;
            int spriteWidth = (int) letterSpr.width * zoom / 100;
            int spriteHeight = (int) letterSpr.height * zoom / 100;
            // The trailing sprite starts where the measured number ends plus letterSpace; its
            // offset centres it on the zero digit's scaled height.
            openGlRenderer.drawTextureSized(letterSpr, x, y + ((int) numSpr[0].height * zoom / 100 - spriteHeight) / 2, spriteWidth, spriteHeight, 0, 0, 0, 999, 999);

        }
    }

    /**
     * Draws a leading sprite, then the number after letterSpace; the sprite is centred vertically
     * on the digit height. Nothing is drawn if either argument is null.
     */
    public static void drawPrefixedNumber(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite letterSpr, int x, int y, int alignX, int zoom, int numSpace, int letterSpace) {

        if (numSpr != null && letterSpr != null) {
            if (letterSpr.mainTextureId == -1) {
                letterSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            // measureWithSuffix adds up the number, one sprite and one gap, which covers this
            // layout whichever side the sprite is on.
            int width = measureWithSuffix(openGlRenderer, number, numSpr, letterSpr, zoom, numSpace, letterSpace);
            int height = (int) (numSpr[0].height * zoom) / 100;

            if ((alignX & 0x10) == 0x10) {
                x -= width >> 1;
            }
            if ((alignX & 8) == 8) {
                x -= width;
            }
            if ((alignX & 0x20) == 0x20) {
                y -= height >> 1;
            }

            if ((alignX & 2) == 2) {
                y -= height;
            }
            int spriteHeight = (int) letterSpr.height * zoom / 100;

            int spriteWidth = (int) letterSpr.width * zoom / 100;
            // Same vertical centring as in drawNumberWithSuffix: half the difference between the
            // digit height and the sprite height.
            openGlRenderer.drawTextureSized(letterSpr, x, ((int) numSpr[0].height * zoom / 100 - spriteHeight) / 2 + y, spriteWidth, spriteHeight, 0, 0, 0, 999, 999);

            // The number's anchor is the left edge after the sprite and gap; flag 0 makes
            // drawNumber shift it by the number's width.
            drawNumber(openGlRenderer, number, numSpr, x + spriteWidth + letterSpace, y, 0, zoom, numSpace); //draw just the normal number                      
        }
    }

    /**
     * Draws prefix sprite, letterSpace, number, letterSpace, suffix sprite, from left to right.
     * Each sprite is centred vertically on the zero digit's height. Draws nothing unless all three
     * sprite arguments are non-null.
     */
    public static void drawPrefixedAndSuffixedNumber(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite prefixLetterSpr, Sprite suffixLetterSpr, int x, int y, int alignX, int zoom, int numSpace, int letterSpace) {

        if (numSpr != null && prefixLetterSpr != null && suffixLetterSpr != null) {
            if (prefixLetterSpr.mainTextureId == -1) {
                prefixLetterSpr.loadBitmap();
            }

            if (suffixLetterSpr.mainTextureId == -1) {
                suffixLetterSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            // The width is number + prefix + suffix + two letterSpace gaps, matching the layout
            // below.
            int width = measureWithPrefixAndSuffix(openGlRenderer, number, numSpr, prefixLetterSpr, suffixLetterSpr, zoom, numSpace, letterSpace);
            int height = (int) (numSpr[0].height * zoom) / 100;

            if ((alignX & 0x10) == 0x10) {
                x -= width >> 1;
            }
            if ((alignX & 8) == 8) {
                x -= width;
            }
            if ((alignX & 0x20) == 0x20) {
                y -= height >> 1;
            }

            if ((alignX & 2) == 2) {
                y -= height;
            }
            int spriteWidth = (int) prefixLetterSpr.width * zoom / 100;
            int spriteHeight = (int) prefixLetterSpr.height * zoom / 100;

            // The offset is negative when the sprite is taller than the digits, raising it so both
            // share a centre line.
            int offsetY = ((int) numSpr[0].height * zoom / 100 - spriteHeight) / 2;

            openGlRenderer.drawTextureSized(prefixLetterSpr, x, y + offsetY, spriteWidth, spriteHeight, 0, 0, 0, 999, 999);
            drawNumber(openGlRenderer, number, numSpr, x + spriteWidth + letterSpace, y, 0, zoom, numSpace);
            // The suffix's x repeats the layout so far: prefix width, gap, measured number width,
            // and a second gap.
            x = x + spriteWidth + letterSpace + measureNumber(openGlRenderer, number, numSpr, zoom, numSpace) + letterSpace;

            spriteWidth = (int) suffixLetterSpr.width * zoom / 100;
            spriteHeight = (int) suffixLetterSpr.height * zoom / 100;

            offsetY = ((int) numSpr[0].height * zoom / 100 - spriteHeight) / 2;

            openGlRenderer.drawTextureSized(suffixLetterSpr, x, y + offsetY, spriteWidth, spriteHeight, 0, 0, 0, 999, 999);

        }
    }

    /**
     * Draws number as a fixed-point value with -decimals digits after a dot sprite when decimals
     * is negative. Zero or positive decimals draw the plain integer through drawNumber with alignX
     * passed through. Drawing runs right to left: fractional digits, dot, then integer digits,
     * from an anchor moved rightward like drawNumber's.
     */
    public static void drawScaledNumber(Gl2dDraw openGlRenderer, long number, int decimals, Sprite[] numSpr, Sprite dotSpr, int x, int y, int alignX, int zoom, int numSpace, int dotSpace) {

        if (numSpr != null && dotSpr != null) {
            if (decimals < 0) {
                if (dotSpr.mainTextureId == -1) {
                    dotSpr.loadBitmap();
                }

                for (int i = 0; i < numSpr.length; i++) {
                    if (numSpr[i].mainTextureId == -1) {
                        numSpr[i].loadBitmap();
                    }
                }

                // The alignment width comes from measureScaledNumber, which treats every digit as
                // wide as the zero sprite.
                int width = measureScaledNumber(openGlRenderer, number, decimals, numSpr, dotSpr, zoom, numSpace, dotSpace);

                int dotHeight = (int) numSpr[0].height * zoom / 100;

                if ((alignX & 0x10) == 0x10) {
                    x += width / 2;
                }
                if ((alignX & 0x20) == 0x20) {
                    y -= dotHeight / 2;
                }

                if ((alignX & 4) == 4 || alignX == 0) {
                    x += width;
                }
                if ((alignX & 2) == 2) {
                    y -= dotHeight;
                }

                int a = 0;
                // Example: number 1205 with decimals -2 gives divider 100, divisible 12.05 and
                // remainder 5.
                double divider = Math.pow(10.0, MathUtils.absInt(decimals));
                double divisible = (number / divider);
                double remainder = number % divider;
                // The loop runs one fewer time than the digit count reported for divider, which is
                // the number of fractional digits. Leading fractional zeros are therefore drawn:
                // remainder 5 with divider 100 draws 5 then 0, giving ".05".
                int newNumber = (int) remainder;
                // digits after the dot, drawn right to left
                for (int i = (int) GeneralUtil.digitCount((long) divider); i > 1; i--) {
                    a = newNumber % 10;

                    int tX = (int) numSpr[a].width * zoom / 100;
                    openGlRenderer.drawTextureSized(numSpr[a], x, y, tX, dotHeight, 9, 0, 0, 999, 999);
                    x -= tX + numSpace;
                    newNumber /= 10;
                }

                // When the remainder is positive, the last numSpace step is replaced by dotSpace,
                // so the gap to the dot's right is dotSpace. With a zero remainder the fraction
                // keeps a numSpace gap.
                if (remainder > 0) {
                    x = x + numSpace - dotSpace;
                }

                int tX = (int) dotSpr.width * zoom / 100;
                int tY = (int) dotSpr.height * zoom / 100;
                // The dot's top is placed so its vertical centre sits on the bottom edge of the
                // digits.
                openGlRenderer.drawTextureSized(dotSpr, x, (y + dotHeight) - tY / 2, tX, tY, 9, 0, 0, 999, 999);
                x -= tX + dotSpace;

                //draw others
                newNumber = (int) divisible;
                // The integer part comes from truncating the double quotient, e.g. 12.05 becomes
                // 12, and its digits are drawn right to left to the left of the dot.
                for (int i = (int) GeneralUtil.digitCount(newNumber); i > 0; i--) {
                    a = newNumber % 10;

                    tX = (int) numSpr[a].width * zoom / 100;
                    openGlRenderer.drawTextureSized(numSpr[a], x, y, tX, dotHeight, 9, 0, 0, 999, 999);
                    x -= tX + numSpace;
                    newNumber /= 10;
                }

            } else {
                drawNumber(openGlRenderer, number, numSpr, x, y, alignX, zoom, numSpace);
            }
        }
    }

    /**
     * Draws an h.mm.ss time left to right from x with dot sprites between the parts. Hours are not
     * wrapped, and minutes and seconds are zero-padded to two digits. x is moved left by half the
     * width for 0x10 and by the full width for 8.
     */
    public static void drawHmsWithSeparators(Gl2dDraw openGlRenderer, long time, Sprite[] numSpr, Sprite dotSpr, int x, int y, int alignX, int zoom, int numSpace, int dotSpace) {
        int seconds = (int) time / 1000;
        int hours = seconds / (60 * 60); //total hours
        int minutes = (seconds % (60 * 60)) / 60;
        int justSecond = (seconds % (60 * 60)) % 60;

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        if (dotSpr.mainTextureId == -1) {
            dotSpr.loadBitmap();
        }

        // The width comes from measureTimeHms, which rebuilds the same three parts from time, so
        // the alignment matches the layout below.
        int width = measureTimeHms(openGlRenderer, time, numSpr, dotSpr, zoom, numSpace, dotSpace);
        int height = (int) (numSpr[0].height * zoom) / 100;

        if ((alignX & 0x10) == 0x10) {
            x -= width >> 1;
        }
        if ((alignX & 8) == 8) {
            x -= width;
        }
        if ((alignX & 0x20) == 0x20) {
            y -= height >> 1;
        }

        if ((alignX & 2) == 2) {
            y -= height;
        }

        // Hours followed by dotSpace and the first dot, drawn as a number with a trailing sprite.
        drawNumberWithSuffix(openGlRenderer, hours, numSpr, dotSpr, x, y, 0, zoom, numSpace, dotSpace);
        // The minutes start after the hours, first gap and dot (all counted by measureWithPrefix),
        // plus another dotSpace.
        int extX = x + measureWithPrefix(openGlRenderer, hours, numSpr, dotSpr, zoom, numSpace, dotSpace) + dotSpace;

        drawPaddedNumber(openGlRenderer, minutes, numSpr, 2, extX, y, 0, zoom, numSpace);
        extX = extX + measurePadded(openGlRenderer, minutes, numSpr, 2, zoom, numSpace) + dotSpace;

        // The second dot sits after the padded minutes and one more dotSpace.
        drawSpriteWidth(openGlRenderer, dotSpr, extX, y, 0, zoom);

        // The seconds start one scaled dot width plus dotSpace after the second dot.
        drawPaddedNumber(openGlRenderer, justSecond, numSpr, 2, extX + measureSprite(openGlRenderer, dotSpr, zoom) + dotSpace, y, 0, zoom, numSpace);
    }

    /**
     * Draws an m.ss time left to right: minutes, dotSpace, dot, dotSpace, and seconds padded to
     * two digits. Alignment follows the left-to-right convention, using measureTimeMs.
     */
    public static void drawMsWithSeparator(Gl2dDraw openGlRenderer, long time, Sprite[] numSpr, Sprite dotSpr, int x, int y, int alignX, int zoom, int numSpace, int dotSpace) {

        int seconds = (int) time / 1000;
        int minutes = seconds / 60; //total minutes

        int justSecond = seconds % 60;

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        if (dotSpr.mainTextureId == -1) {
            dotSpr.loadBitmap();
        }

        int width = measureTimeMs(openGlRenderer, time, numSpr, dotSpr, zoom, numSpace, dotSpace);
        int height = (int) (numSpr[0].height * zoom) / 100;

        if ((alignX & 0x10) == 0x10) {
            x -= width >> 1;
        }
        if ((alignX & 8) == 8) {
            x -= width;
        }
        if ((alignX & 0x20) == 0x20) {
            y -= height >> 1;
        }

        if ((alignX & 2) == 2) {
            y -= height;
        }

        drawNumberWithSuffix(openGlRenderer, minutes, numSpr, dotSpr, x, y, 0, zoom, numSpace, dotSpace);
        //one dot only and 2 digits for ss.
        int extX = measureWithPrefix(openGlRenderer, minutes, numSpr, dotSpr, zoom, numSpace, dotSpace);

        // The seconds start after the minutes, the gap and the dot (extX), plus the gap after the
        // dot.
        drawPaddedNumber(openGlRenderer, justSecond, numSpr, 2, x + extX + dotSpace, y, 0, zoom, numSpace);
    }

    /**
     * Number of three-digit group separators: (digits-1)/3, so 999 gives 0, 1000 gives 1 and
     * 1234567 gives 2.
     */
    public static long countGroups(long number) {
        return ((digitCount(number)) - 1) / 3;
    }

    /**
     * Width of number padded with leading zeros to lengthSize digits. Returns -1 when numSpr is
     * null and adds nothing when the number already has enough digits.
     */
    public static int measurePadded(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, int lengthSize, int zoom, int numSpace) {
        int digitCount = digitCount(number);

        int width = -1;
        if (numSpr == null) {
            return width;
        }

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        width = 0 + measureNumber(openGlRenderer, number, numSpr, zoom, numSpace);

        // Each padding zero adds the scaled zero width plus numSpace. Example: 7 with lengthSize
        // 2, zero width 10 at zoom 100 and numSpace 2 gives width(7) + 12.
        int numbersToAdd = lengthSize - digitCount;
        if (numbersToAdd > 0) {
            width += (int) (numSpr[0].width * zoom / 100.0F) * numbersToAdd;
            width += numSpace * numbersToAdd;
        }

        return width;
    }

    /**
     * Scaled width of one sprite, truncated to an int, after loading its texture if needed.
     */
    public static int measureSprite(Gl2dDraw openGlRenderer, Sprite spr, int zoom) {
        if (spr.mainTextureId == -1) {
            spr.loadBitmap();
        }

        return (int) (spr.width * zoom / 100.0f);
    }

    /**
     * Reverses the decimal digits of n's absolute value; 305 gives 503, 120 gives 21, and 0 gives
     * 0. Each digit is placed by position from the original digit count, so drawPaddedNumber can
     * pair the result with that count to keep trailing zeros.
     */
    public static long reverseDigits(long n) {
        long num = n;
        long rev = 0;
        int size = digitCount(num);

        num = Math.abs(num);
        if (num > 0) {
            while (num > 0) {
                // Math.pow returns a double, so the compound assignment converts the sum back to
                // long on every pass.
                rev += (num % 10) * Math.pow(10, size - 1);
                num /= 10;
                size--;
            }
        }
        return rev;
    }

    /**
     * Width of a grouped number plus one sprite and letterSpace, as laid out by
     * drawPrefixedGroupedNumber. Returns -1 if any sprite argument is null.
     */
    public static int measureWithUnit(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite dotSpr, Sprite letterSpr, int zoom, int numSpace, int letterSpace, int dotSpace) {
        int width = -1;
        if (numSpr != null && dotSpr != null && letterSpr != null) {
            if (letterSpr.mainTextureId == -1) {
                letterSpr.loadBitmap();
            }

            width = 0 + measureWithSeparators(openGlRenderer, number, numSpr, dotSpr, zoom, numSpace, dotSpace);
            width += (int) (letterSpr.width * zoom / 100.0f);
            width += letterSpace;
        }

        return width;
    }

    /**
     * Width of number with three-digit group separators: the plain digit width plus, for each
     * separator, the scaled dot width and dotSpace on both sides. Neither argument is checked for
     * null.
     */
    public static int measureWithSeparators(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite dotSpr, int zoom, int numSpace, int dotSpace) {
        if (dotSpr.mainTextureId == -1) {
            dotSpr.loadBitmap();
        }

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i].mainTextureId == -1) {
                numSpr[i].loadBitmap();
            }
        }

        // The cast applies after multiplying by the group count, so fractional dot widths add up
        // before truncation.
        int width = 0 + (int) ((dotSpr.width * zoom / 100.0F + dotSpace * 2) * countGroups(number));

        width += measureNumber(openGlRenderer, number, numSpr, zoom, numSpace);

        return width;
    }

    /**
     * Counts the decimal digits of n's absolute value; the sign is ignored.
     */
    public static int digitCount(long n) {
        long num = n;

        num = Math.abs(num);
        // Zero has one digit even though the loop below would count none.
        if (num == 0) {
            return 1;
        }

        int count = 0;
        while (num > 0) {
            num /= 10;
            count++;
        }

        return count;
    }

    /**
     * Width of a number, then dotSpace, then one sprite. This is the layout of
     * drawNumberWithSuffix and of the first part of both time formats. Returns -1 if either
     * argument is null.
     */
    public static int measureWithPrefix(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite dotSpr, int zoom, int numSpace, int dotSpace) {
        int width = -1;
        if (numSpr != null && dotSpr != null) {
            if (dotSpr.mainTextureId == -1) {
                dotSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            width = 0 + measureNumber(openGlRenderer, number, numSpr, zoom, numSpace) + dotSpace + (int) (dotSpr.width * zoom / 100.0F);
        }

        return width;
    }

    /**
     * Width of prefix sprite + letterSpace + number + letterSpace + suffix sprite. Returns -1 if
     * any argument is null.
     */
    public static int measureWithPrefixAndSuffix(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite prefixLetterSpr, Sprite suffixLetterSpr, int zoom, int numSpace, int letterSpace) {
        int width = -1;

        if (numSpr != null && prefixLetterSpr != null && suffixLetterSpr != null) {
            if (prefixLetterSpr.mainTextureId == -1) {
                prefixLetterSpr.loadBitmap();
            }

            if (suffixLetterSpr.mainTextureId == -1) {
                suffixLetterSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            width = 0 + measureNumber(openGlRenderer, number, numSpr, zoom, numSpace) + (int) (prefixLetterSpr.width * zoom / 100.0F) + letterSpace + (int) (suffixLetterSpr.width * zoom / 100.0F) + letterSpace;

        }

        return width;
    }

    /**
     * Width of a number and one sprite with letterSpace between them; drawPrefixedNumber uses it
     * with the sprite first. Returns -1 if either argument is null.
     */
    public static int measureWithSuffix(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, Sprite letterSpr, int zoom, int numSpace, int letterSpace) {
        int width = -1;

        if (numSpr != null && letterSpr != null) {

            if (letterSpr.mainTextureId == -1) {
                letterSpr.loadBitmap();
            }

            for (int i = 0; i < numSpr.length; i++) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }

            width = 0 + measureNumber(openGlRenderer, number, numSpr, zoom, numSpace) + (int) (letterSpr.width * zoom / 100.0F) + letterSpace;
        }

        return width;
    }

    /**
     * Measures digits from the SpriteBatch regions indexed from regionOffset. The sign is ignored.
     */
    public static int measureText(long number, SpriteBatch numbers, int regionOffset, int zoom, int numSpace) {
        // Same arithmetic as measureNumber, but the width of digit d is read from region
        // regionOffset+d of the SpriteBatch.
        int width = 0;
        long n0 = (Math.abs(number));

        if (n0 == 0) {
            width = 0 + (int) (numbers.getRegion(regionOffset).width * zoom / 100.0F) + numSpace;
        } else {
            for (; n0 > 0;) {
                int offset = (int) (n0 % 10);
                width = width + (int) (numbers.getRegion(regionOffset + offset).width * zoom / 100.0F) + numSpace;
                n0 /= 10;
            }
        }

        return width - numSpace;
    }

    /**
     * Sum of each digit's scaled width, truncated per digit, with numSpace between digits and none
     * after the last. Returns 0 when numSpr is null. Example: 105 with every digit 10 wide at zoom
     * 150 and numSpace 2 gives 15+2+15+2+15 = 49.
     */
    public static int measureNumber(Gl2dDraw openGlRenderer, long number, Sprite[] numSpr, int zoom, int numSpace) {
        int width = 0;

        if (numSpr == null) {
            return width;
        }

        for (int i = 0; i < numSpr.length; i++) {
            if (numSpr[i] != null) {
                if (numSpr[i].mainTextureId == -1) {
                    numSpr[i].loadBitmap();
                }
            }
        }

        long n0 = (Math.abs(number));

        // Zero is measured as one zero sprite, since the loop would add nothing for it.
        if (n0 == 0) {
            width = 0 + (int) (numSpr[0].width * zoom / 100.0F) + numSpace;
        } else {
            for (; n0 > 0;) {
                int offset = (int) (n0 % 10);
                width = width + (int) (numSpr[offset].width * zoom / 100.0F) + numSpace;
                n0 /= 10;
            }
        }

        // One numSpace was added after every digit, including the last, so one is taken off here.
        return width - numSpace;
    }

    /**
     * Lowers scale so the player's size fits within the source's size. The result is
     * scale*source/player along one axis, e.g. playerWidth 800, sourceWidth 400 and scale 100 give
     * 50.
     */
    public static int fitScale(int playerWidth, int playerHeight, int sourceWidth, int sourceHeight, int scale) {

        int zoom = scale;
        // Width is checked first; height is used only when the width already fits, and scale is
        // returned unchanged when both fit.
        if (playerWidth > sourceWidth) {
            zoom = (int) (sourceWidth / ((float) playerWidth / zoom));
        } else if (playerHeight > sourceHeight) {
            zoom = (int) (sourceHeight / ((float) playerHeight / zoom));
        }
        return zoom;
    }
}
