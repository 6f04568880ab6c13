/*
 * Draws a background, then a backdrop rank image and a bottom slice of the rank image whose height
 * follows the stage score within each 200-point step. prevStage and prevValue keep the last
 * frame's rank and score. Any change restarts a six-frame flash that draws an enlarged, fading
 * copy, shrinking back toward normal size over those frames.
 */
package game.ui;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;

/**
 * Gauge that fills a rank image by the stage's score and plays a brief
 * flash animation when the stage index or the score changes.
 */
public class ExpGauge extends AnimatedSprite {

    /**
     * Rank and score from the previous draw, compared each frame to detect a change.
     */
    private int prevStage;
    private float prevValue;
    /**
     * frame counts up to frameCount while the flash runs, and animStart is the height the flash
     * starts from.
     */
    private int frame;
    private int frameCount;
    private float animStart;

    public ExpGauge(int id, float x, float y) {
        super(x, y, 200, 100);
        setTag(id);
        setDepth2(-10);
        return;
    }

    @Override
    public void applyPreDraw(Gl2dDraw draw) {
        GameStage stage = (GameStage) this.getParent();
        Rect2 bounds = this.getBounds();
        draw.drawTexture(ImageCache.interfaceImages[42], bounds.left, bounds.top, 0);
        float barX = bounds.left + 130 + 32;
        float barY = bounds.top + 8 + 42;
        int stageIndex = stage.getRank();
        float pvalue = stage.getScorePerf();
        int imageIndex = 0;
        // Ranks 1 to 5 map to images 0 to 4, while 4 and any value outside 1–5 use image 3. Image
        // index+5 is drawn first as the backdrop.
        switch (stageIndex) {
            case 1:
                imageIndex = 0;
                break;
            case 2:
                imageIndex = 1;
                break;
            case 3:
                imageIndex = 2;
                break;
            case 4:
            default:
                imageIndex = 3;
                break;
            case 5:
                imageIndex = 4;
                break;
        }
        Sprite[][] rankImages = ImageCache.rankImages;
        draw.drawTexture(rankImages[0][imageIndex + 5], barX, barY, 48);
        rankImages[0][imageIndex].loadBitmap();
        float imageWidth = rankImages[0][imageIndex].width;
        float imageHeight = rankImages[0][imageIndex].height;
        float progressHeight;
        if ((stageIndex == 5) && (pvalue >= 1000)) {
            progressHeight = imageHeight;
        } else {
            // Score modulo 200 over 199 gives the fill. For example, 350 gives 150/199, about 75
            // percent of the height, and 400 shows empty again. At rank 5 a score of 1000 or more
            // fills the image fully.
            progressHeight = (imageHeight * ((float) (pvalue % 200))) / 199;
        }
        float r1 = rankImages[0][imageIndex].height - progressHeight;
        draw.drawTextureSized(rankImages[0][imageIndex], barX, barY + (r1 / 2), imageWidth, progressHeight, 48, 0, r1, imageWidth, progressHeight);
        if ((stageIndex != this.prevStage) || (pvalue != this.prevValue)) {
            this.frame = 0;
            this.frameCount = 6;
            rankImages[0][imageIndex].loadBitmap();
            // The flash normally starts from the current fill height. Only the rank changes 4→3,
            // 3→2, 2→1 and 1→5 start it from the full image height.
            if ((stageIndex == this.prevStage) ||
                    ((this.prevStage != 4) || (stageIndex != 3)) &&
                    ((this.prevStage != 3) || (stageIndex != 2)) &&
                    ((this.prevStage != 2) || (stageIndex != 1)) &&
                    ((this.prevStage != 1) || (stageIndex != 5))) {
                this.animStart = progressHeight;
            } else {
                this.animStart = rankImages[0][imageIndex].height;
            }
        }
        if (this.frame < this.frameCount) {
            float startHeight = this.animStart;
            float imageHeight2 = rankImages[0][imageIndex].height;
            float r3 = imageHeight2 - startHeight;
            // Over six frames, factor falls from 0.6 to 0.1 and alpha from 255 to 43 (255 -
            // 5*255/6 in integers). The flash therefore starts 60 percent larger and fades as it
            // shrinks.
            float factor = (((float) (this.frameCount - this.frame)) / this.frameCount) * 0.6f;
            draw.setBlendMode(8);
            draw.setAlpha(255 - ((this.frame * 255) / this.frameCount));
            draw.drawTextureSized(rankImages[0][imageIndex], barX, barY + (r3 / 2), imageWidth + (imageWidth * factor), startHeight + (factor * startHeight), 48, 0, r3, imageWidth, startHeight);
            draw.resetAlpha();
            draw.resetBlendMode();
            this.frame++;
        }
        this.prevStage = stageIndex;
        this.prevValue = pvalue;
        return;
    }
}
