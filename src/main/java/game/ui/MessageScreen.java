/*
 * Builds a 1280x800 overlay of four children that tween in over 20 frames: a dark background, a
 * text bar, a thin line above it and an image panel sliding in from the left. Messages fill a
 * 100-slot array in arrival order. The first one shows at once; each later one waits for a tap on
 * the overlay after its 30th frame. Each new label fades in inside the text bar as the old one
 * fades out. After the last message the bars slide down and the image slides left. Reset notifies
 * the listener once.
 */
package game.ui;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.ColoredSprite;
import engine.model.GameRenderer;
import engine.model.ImageSprite;
import engine.model.LabeledPanel;
import engine.model.Rect2;
import engine.model.TouchEvent;
import engine.model.Widget;
import game.stage.GameStage;

/**
 * Full-screen overlay that shows queued messages one after another beside an
 * image panel. A tap once the overlay has run for 30 frames advances to the
 * next message; after the last one the panels slide out.
 */
public class MessageScreen extends AnimatedSprite {

    /**
     * Base image panel size, scaled by zoom in the constructor. For example, zoom 0.5 gives
     * 160x240, placed so its bottom sits at y=800.
     */
    private int panelWidth = 320;
    private int panelHeight = 480;
    /**
     * Tags passed to getChildByTag; they match the setTag values used in the constructor.
     */
    private static final int typeA = 1; // dark background
    private static final int typeB = 2; // text panel
    private static final int typeC = 3; // line above the text panel
    private static final int typeD = 4; // image panel
    /**
     * Null slots mark the free end of the queue. Once reset sets the array to null, enqueueMessage
     * stores nothing.
     */
    private String[] messages;
    private int messageIndex;
    private LabeledPanel currentLabel;
    private MessageScreenListener listener;
    private int textColor;
    private int fontId;

    public MessageScreen(int textColor, int fontId, int bgAlpha, float zoom, MessageScreenListener listener) {
        super(0, 0, 1280, 800);
        this.messages = new String[100];
        int index = 0;
        while (index < this.messages.length) {
            this.messages[index] = null;
            index++;
        }
        this.messageIndex = 0;
        this.currentLabel = null;
        this.listener = listener;
        this.textColor = textColor;
        this.fontId = fontId;

        panelWidth = (int) (panelWidth * zoom);
        panelHeight = (int) (panelHeight * zoom);

        // The stage fills this clip rectangle, which both bars use; draw refreshes it every frame.
        Rect2 clip = new Rect2();
        GameStage.initWithSize(clip);

        ColoredSprite bg = new ColoredSprite(0, 0, 1280, 800, 0, bgAlpha);
        bg.setTag(1);
        bg.setAlphaTween(0, 20, 2, 0, 0, 0, 255);
        this.addChild(bg);

        ColoredSprite topBar = new ColoredSprite(-500, 560, 1780, 740, 0, 200);
        topBar.setTag(2);
        // The text bar rises from y=805 to 560 while fading in, and the thin line follows from 800
        // to 555.
        topBar.setPositionTween(0, 20, 2, 0, 0, 0, 805, 0, 560);
        topBar.setAlphaTween(0, 20, 2, 0, 0, 0, 255);
        topBar.setClipRect(clip.left, clip.top, clip.width, clip.height);
        this.addChild(topBar);

        ColoredSprite bottomBar = new ColoredSprite(-500, 555, 1780, 5, 0x5FDCE1, 200);
        bottomBar.setTag(3);
        bottomBar.setPositionTween(0, 20, 2, 0, 0, 0, 800, 0, 555);
        bottomBar.setAlphaTween(0, 20, 2, 0, 0, 0, 255);
        bottomBar.setClipRect(clip.left, clip.top, clip.width, clip.height);
        this.addChild(bottomBar);

        int faceY = 800 - panelHeight;
        ImageSprite facePanel = new ImageSprite(ImageCache.faceImages[0], 0, faceY, panelWidth, panelHeight);
        facePanel.setTag(4);
        facePanel.setPositionTween(0, 20, 2, 0, 0, -panelWidth, faceY, 0, faceY);
        facePanel.setAlphaTween(0, 20, 2, 0, 0, 0, 255);
        this.addChild(facePanel);
    }

    private void slideOutDialogs() {
        // Tweens are set only while the lifetime is 0, and it is then set to 20, so later taps
        // while it is nonzero add nothing.
        if (this.getLifetime() == 0) {
            this.setLifetime(20);
            if (this.getChildByTag(typeB) != null) {
                ColoredSprite topBar = (ColoredSprite) this.getChildByTag(typeB);
                Rect2 bounds = topBar.getBounds();
                topBar.setPositionTween(0, 20, 1, 0, 0, bounds.left, bounds.top, bounds.left, bounds.top + 245);
                topBar.setAlphaTween(0, 20, 1, 0, 0, 255, 0);
            }
            if (this.getChildByTag(typeC) != null) {
                ColoredSprite bottomBar = (ColoredSprite) this.getChildByTag(typeC);
                Rect2 bounds = bottomBar.getBounds();
                bottomBar.setPositionTween(0, 20, 1, 0, 0, bounds.left, bounds.top, bounds.left, bounds.top + 245);
                bottomBar.setAlphaTween(0, 20, 1, 0, 0, 255, 0);
            }
            if (this.getChildByTag(typeD) != null) {
                ImageSprite facePanel = (ImageSprite) this.getChildByTag(typeD);
                Rect2 bounds = facePanel.getBounds();
                facePanel.setPositionTween(0, 20, 1, 0, 0, bounds.left, bounds.top, bounds.left - panelWidth, bounds.top);
                facePanel.setAlphaTween(0, 20, 1, 0, 0, 255, 0);
            }
        }
        return;
    }

    private void advanceMessage() {
        if (this.messages == null) {
            this.slideOutDialogs();
        } else if (this.messageIndex >= (this.messages.length - 1)) {
            this.slideOutDialogs();
        } else {
            this.messageIndex++;
            if (this.messages[this.messageIndex] == null) {
                this.slideOutDialogs();
            } else {
                this.showMessage(this.messages[this.messageIndex]);
            }
        }
        return;
    }

    /*
     * Displays certain message in panel
    */
    private void showMessage(String message) {
        // The previous label fades over 20 frames with a 20-frame lifetime, overlapping the new
        // label's fade-in.
        if (this.currentLabel != null) {
            this.currentLabel.setAlphaTween(0, 20, 2, 0, 0, this.currentLabel.getAlpha(), 0);
            this.currentLabel.setLifetime(20);
        }
        Widget textContainer = this.getChildByTag(typeB);
        if (textContainer != null) {
            // Text width is 1220 minus the panel width and 50, e.g. 850 for a 320 panel. The font
            // is set before counting lines so the measured wrapping uses it.
            float textWidth = 1220 - (panelWidth + 10) - 40;
            GameRenderer.sharedScene.setTextStyle(this.fontId);
            int lineCount = GameRenderer.sharedScene.countLines(message, textWidth, 180f);
            this.currentLabel = new LabeledPanel(panelWidth + 10, 30f, textWidth, 180f, message, 48, this.textColor, lineCount);
            this.currentLabel.setAlphaTween(0, 20, 2, 0, 0, 0, 255);
            textContainer.addChild(this.currentLabel);
        }
    }

    /*
     * Push new message onto list
    */
    public void enqueueMessage(String message) {
        if (this.messages != null) {
            int index = 0;
            while (index < this.messages.length) {
                if (this.messages[index] == null) {
                    this.messages[index] = message;
                    break;
                }
                index++;
            }
        }
        // Only the first message shows immediately. currentLabel is set by showMessage only when
        // the text bar exists.
        if (this.currentLabel == null) {
            this.showMessage(message);
        }
        return;
    }

    @Override
    public void reset() {
        // Clearing messages first makes later enqueue or advance calls skip the queue. The
        // listener is nulled after its callback, so it fires at most once.
        this.messages = null;
        MessageScreenListener listener = this.listener;
        if (listener != null) {
            listener.onScreenClosed(this);
            this.listener = null;
        }
        super.reset();
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        // Children get the event first. The overlay handles only unconsumed taps (result -1) after
        // 30 frames, and consumes them by returning 0.
        int result = super.dispatchEvent(event);
        if (result == -1) {
            if (this.containsPoint(event) && (event.action == 0) && (this.getFrames() > 30)) {
                this.advanceMessage();
                return 0;
            }
            return -1;
        } else {
            return result;
        }
    }

    /*
     * Draw message panel overlay
     */
    @Override
    public void draw(Gl2dDraw draw) {
        // Recomputed every draw so the bars follow the stage's current size.
        Rect2 clip = new Rect2();
        GameStage.initWithSize(clip);
        ColoredSprite topBar = (ColoredSprite) this.getChildByTag(typeB);
        ColoredSprite bottomBar = (ColoredSprite) this.getChildByTag(typeC);
        if (topBar != null) {
            topBar.setClipRect(clip.left, clip.top, clip.width, clip.height);
        }
        if (bottomBar != null) {
            bottomBar.setClipRect(clip.left, clip.top, clip.width, clip.height);
        }
        MessageScreenListener listener = this.listener;
        if (listener != null) {
            listener.onBeforeDraw(this, draw);
        }
        super.draw(draw);
        // Read again after the children draw, so onAfterDraw is skipped if the listener became
        // null in between.
        listener = this.listener;
        if (listener != null) {
            listener.onAfterDraw(this, draw);
        }
    }
}
