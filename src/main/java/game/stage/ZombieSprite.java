/*
 * Drives and draws one animated 3D figure inside a 2D widget. setType picks a variant row, builds
 * a SkeletonInstance from ModelBank and ImageCache, and enters phase 1 and state 401. Each
 * unpaused update counts consecutive frames spent in state 401 and calls pickNextState for a
 * random action once that count reaches idleThreshold. When the model reports finished, update
 * maps the finished state to its follow-up through setState and then advances the model. setState
 * remaps state codes per type, picks an animation skeleton and configures frames and looping,
 * while draw places and scales the model from the widget bounds and registers this object as the
 * shader callback that onFrameChanged answers with fog uniforms.
 */
package game.stage;

import app.render.ShaderHandles;
import android.opengl.GLES20;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.FrameListener;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.Bounds;
import engine.model.Widget;

/**
 * Implements FrameListener so that draw can pass this object to gl2d.setPendingCallback, and
 * onFrameChanged then gets a shader id on which to set uniforms.
 */
public class ZombieSprite extends Widget implements FrameListener
{
    /**
     * Counts the update calls that got past the paused/suspended check; it is incremented just
     * before super.update.
     */
    private int frameCount;
    /**
     * Setting either this or paused makes update return 0 at once. That freezes idle counting,
     * state transitions and model advance, and skips super.update.
     */
    public boolean suspended;
    public boolean paused;
    /**
     * Type code set by setType. It selects the variant row, the loaded assets, the draw scale
     * divisor, the idle choices in pickNextState and the skeleton table in setState.
     */
    private int zombieType;
    /**
     * Row index into the ModelBank and ImageCache tables, derived from zombieType in setType. It
     * is -1 for type codes that setType does not list.
     */
    private int variant;
    /**
     * Current state code. setState assigns it after remapping, and update and the skeleton and
     * loop switches read it.
     */
    private int currentState;
    /**
     * The state being left by the latest setState call. It starts at -1, so the first setState
     * skips the tween; after that call it holds the default 0 and then each previous code.
     */
    private int previousState = -1;
    /**
     * Multiplies the smaller widget dimension in draw; the constructor sets it to 1.0 and nothing
     * in this class changes it.
     */
    private float scale;
    /**
     * Consecutive updates spent in state 401. Any update in another state resets it to 0.
     */
    private int idleTimer;
    /**
     * Idle count that triggers pickNextState; the constructor sets it to 100.
     */
    private int idleThreshold;
    /**
     * pickNextState is reachable from update only while this is 1, which setType sets.
     */
    private int phase;
    /**
     * Added to 180 before being passed to setRotationY in draw.
     */
    private float angle;
    /**
     * Used as the model's z position and, plus 3000, as the z of the vertex added in draw.
     */
    private float heightOffset;
    /**
     * Owned by this sprite: reset releases it and sets it to null, and setType releases it before
     * building a replacement.
     */
    private SkeletonInstance model;
    /**
     * Reused four-element buffer uploaded with glUniform4fv in onFrameChanged; reset sets it to
     * null.
     */
    private float[] fogColor;

    public ZombieSprite(int type, int x, int y, int width, int height)
    {
        // setType runs before scale, idleThreshold and fogColor are assigned, so during its
        // setState call those fields still hold defaults. None of them is read on that path,
        // because setState only touches the model, type, variant and state fields.
        super(x, y, width, height);
        setType(type);
        scale = 1.0f;
        idleThreshold = 100;
        fogColor = new float[4];
    }

    @Override
    public void onFrameChanged(int shaderId)
    {
        // The gray, fully opaque fog color is written into the shared array before each upload.
        fogColor[0] = 0.4f;
        fogColor[1] = 0.4f;
        fogColor[2] = 0.4f;
        fogColor[3] = 1.0f;
        // Locations are looked up by name on each call with the shader id passed in, because draw
        // may bind this listener to the ZOMBIE, ZOMBIE_ALT or SUPPLY shader. glGetUniformLocation
        // returns -1 for a name the program lacks, and GLES ignores uniform calls made with
        // location -1.
        int uFogColor = GLES20.glGetUniformLocation(shaderId, "uFogColor");
        int uFogNear = GLES20.glGetUniformLocation(shaderId, "uFogNear");
        int uFogFar = GLES20.glGetUniformLocation(shaderId, "uFogFar");
        int uFogHeight = GLES20.glGetUniformLocation(shaderId, "uFogHeight");
        GLES20.glUniform4fv(uFogColor, 1, fogColor, 0);
        // Near/far values below zero leave the fog effectively off
        GLES20.glUniform1f(uFogNear, -1.0f);
        GLES20.glUniform1f(uFogFar, -2.0f);
        // Fog height is set to zero alongside the near/far values.
        GLES20.glUniform1f(uFogHeight, 0.0f);
    }

    @Override
    public void reset()
    {
        // The model's resources are released before the reference is dropped, so a later setType
        // finds null and does not release it a second time. super.reset runs last, after this
        // sprite's own cleanup.
        if (model != null)
        {
            model.release();
            model = null;
        }
        fogColor = null;
        super.reset();
    }

    @Override
    public int update()
    {
        // Returns 0 without touching any state when paused or suspended; otherwise the return
        // value comes from super.update.
        if (paused || suspended)
        {
            return 0;
        }
        else
        {
            // idleTimer grows only while state 401 holds across consecutive updates. For example,
            // after entering 401 the count reaches 100 on the hundredth update, and that is the
            // update that calls pickNextState.
            if (currentState == 401)
            {
                idleTimer++;
            }
            else
            {
                idleTimer = 0;
            }

            // For types that pickNextState does not handle (104, 901, 902, or any unlisted code),
            // the state stays 401 and the timer keeps rising. pickNextState is then called again
            // on every later update.
            if (phase == 1 && idleTimer >= idleThreshold)
            {
                pickNextState();
            }

            // Transitions happen only when the model reports that its current animation finished.
            // A finished state without a case here stays current, for example 333 and 409, which
            // pickNextState can choose.
            if (model != null && model.finished)
            {
                switch (currentState)
                {
                    // 101, 102 and 108 return to idle 401, while 103 through 107 step into 2
                    // through 6 below.
                    case 101:
                    case 102:
                        setState(401);
                        break;
                    case 103:
                        setState(2);
                        break;
                    // For types outside 107–111, setState remaps 3 to 5, so a finished 104
                    // actually lands in 5; for types 107–111 the 3 passes through unchanged.
                    case 104:
                        setState(3);
                        break;
                    // Likewise setState turns this 4 into 6 for types outside 107–111.
                    case 105:
                        setState(4);
                        break;
                    case 106:
                        setState(5);
                        break;
                    case 107:
                        setState(6);
                        break;
                    case 108:
                        setState(401);
                        break;
                    // Every state in this group returns straight to 401 when it finishes.
                    case 301:
                    case 302:
                    case 303:
                    case 322:
                    case 332:
                    case 402:
                        setState(401);
                        break;
                    case 403:
                        // When RandomUtils.chance(50) returns true the next state is 404,
                        // otherwise 405; both are looping states in setState.
                        if (!RandomUtils.chance(50))
                        {
                            setState(405);
                        }
                        else
                        {
                            setState(404);
                        }
                        break;
                    // The 10000-range codes form chains: 10002 and 10003 go to 10004, 10005 and
                    // 10006 go to 10007, 10008 goes to 10009 then 10010, and 10011 goes to 10012
                    // then 10013. Each chain end goes back to 401.
                    case 10002:
                        setState(10004);
                        break;
                    case 10003:
                        setState(10004);
                        break;
                    case 10005:
                        setState(10007);
                        break;
                    case 10006:
                        setState(10007);
                        break;
                    case 10008:
                        setState(10009);
                        break;
                    case 10009:
                        setState(10010);
                        break;
                    case 10011:
                        setState(10012);
                        break;
                    case 10012:
                        setState(10013);
                        break;
                    case 10004:
                    case 10007:
                    case 10010:
                    case 10013:
                        setState(401);
                        break;
                }
            }

            // The model advances after any transition, so a state chosen in this update gets its
            // first step in the same update.
            if (model != null)
            {
                model.advance();
            }

            // frameCount counts only updates that were not paused or suspended.
            frameCount++;
            return super.update();
        }
    }

    @Override
    public void draw(Gl2dDraw gl2d)
    {
        // Absolute bounds feed both the model anchor and the type 151 clip box.
        Bounds bounds = getAbsoluteRect();

        if (model != null)
        {
            // The clip rectangle is saved because type 151 narrows the viewport. It is restored
            // through setViewport after rendering, whatever the type.
            float originalClipX = gl2d.clipX;
            float originalClipY = gl2d.clipY;
            float originalClipW = gl2d.clipW;
            float originalClipH = gl2d.clipH;

            // Depth testing is on only while the model renders and is switched off again before
            // super.draw.
            gl2d.setDepthTestEnabled(true);
            // Registers this sprite for the ZOMBIE shader. Types 104, 901 and 902 replace that
            // registration with another shader below, and clearPending drops it after rendering.
            gl2d.setPendingCallback(ShaderHandles.ZOMBIE, this);

            // drawX is the horizontal centre. drawY turns the widget's bottom edge into a
            // bottom-up coordinate by subtracting it from designHeight, so designHeight 720, y 100
            // and height 200 give drawY 420.
            int drawX = bounds.x + bounds.halfWidth;
            int drawY = gl2d.designHeight - (bounds.y + bounds.height);

            // The vertex list is cleared and one vertex is added, offset +400 and +600 from the
            // anchor at depth heightOffset+3000, with three colour-like triples and a final 100000
            // that Gl2dDraw.addVertex interprets.
            gl2d.clearVertices();
            gl2d.addVertex(drawX + 400, drawY + 600, heightOffset + 3000.0f, 0.3f, 0.3f, 0.3f, 0.8f, 0.8f, 0.8f, 0.85f, 0.85f, 0.85f, 100000.0f);

            // minDim ends as the smaller of width and height, with a tie keeping height. For
            // example, 120 by 240 bounds with scale 1 give targetSize 120.
            float minDim = bounds.width;
            if (minDim >= bounds.height)
            {
                minDim = bounds.height;
            }
            float targetSize = minDim * scale;

            // The model is turned by 180 on top of the caller's angle.
            model.setRotationY(angle + 180.0f);

            // Each type divides targetSize by its own reference size, so the model's size follows
            // the widget. A targetSize of 185 gives factor 1.0 for type 101 and about 1.54 for
            // type 104 (185/120); unlisted types render nothing.
            switch (zombieType)
            {
                case 101:
                {
                    model.setPosition(drawX, drawY, heightOffset);
                    float factor = targetSize / 185.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 102:
                {
                    model.setPosition(drawX, drawY, heightOffset);
                    float factor = targetSize / 190.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 103:
                {
                    model.setPosition(drawX, drawY, heightOffset);
                    float factor = targetSize / 220.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 151:
                {
                    // The clip box is twice the widget width and centred on it, leaving half a
                    // width of room on each side. For example, x 100 and width 80 give clipLeft 60
                    // and clipWidth 160, with the widget's full height.
                    int clipLeft = bounds.x - (bounds.width / 2);
                    int clipTop = bounds.y;
                    int clipWidth = bounds.width * 2;
                    int clipHeight = bounds.height;
                    gl2d.clipViewport(clipLeft, clipTop, clipWidth, clipHeight);
                    gl2d.setDepthTestEnabled(true);

                    model.setPosition(drawX, drawY, heightOffset);
                    float factor = targetSize / 300.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 104:
                {
                    // Type 104 switches to the ZOMBIE_ALT shader. Its anchor is raised by
                    // halfHeight on the bottom-up axis, so the model sits at the widget's vertical
                    // middle rather than its bottom edge.
                    gl2d.setPendingCallback(ShaderHandles.ZOMBIE_ALT, this);
                    model.setPosition(drawX, drawY + bounds.halfHeight, heightOffset);
                    float factor = targetSize / 120.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 105:
                {
                    // Type 105 uses the same half-height lift and 120 divisor as 104 but keeps the
                    // ZOMBIE shader.
                    model.setPosition(drawX, drawY + bounds.halfHeight, heightOffset);
                    float factor = targetSize / 120.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 106:
                {
                    model.setPosition(drawX, drawY, heightOffset);
                    float factor = targetSize / 150.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                {
                    // Types 107 to 111 share the same anchor and the 185 divisor used by type 101.
                    model.setPosition(drawX, drawY, heightOffset);
                    float factor = targetSize / 185.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
                case 901:
                case 902:
                {
                    // Supply types switch to the SUPPLY shader, and the anchor rises by a quarter
                    // height through integer division; for example, halfHeight 50 gives a lift of
                    // 25.
                    gl2d.setPendingCallback(ShaderHandles.SUPPLY, this);
                    model.setPosition(drawX, drawY + bounds.halfHeight / 2, heightOffset);
                    float factor = targetSize / 150.0f;
                    model.setScale(factor, factor, factor);
                    model.render(gl2d);
                    break;
                }
            }

            // These resets run for every type, including codes with no draw case, so the pending
            // callback, the viewport and depth testing are all back to their earlier settings
            // before super.draw.
            gl2d.clearPending();
            gl2d.setViewport(originalClipX, originalClipY, originalClipW, originalClipH);
            gl2d.setDepthTestEnabled(false);
        }

        // The widget's own drawing runs after the model, and also when there is no model.
        super.draw(gl2d);
    }

    /**
     * Chooses the idle action once update's timer expires. Only the listed types change state, and
     * a roll without a matching branch leaves the state as it was.
     */
    public void pickNextState()
    {
        switch (zombieType)
        {
            case 101:
            {
                // Rolls 0, 1 and 2 map to 301, 302 and 303; any other value the range can yield
                // sets nothing. All three states return to 401 in update once finished.
                int roll = RandomUtils.nextIntInRange(0, 3);
                if (roll != 0)
                {
                    if (roll != 1)
                    {
                        if (roll == 2)
                        {
                            setState(303);
                        }
                    }
                    else
                    {
                        setState(302);
                    }
                }
                else
                {
                    setState(301);
                }
                break;
            }
            case 102:
                // Type 102 has a single idle action.
                setState(301);
                break;
            case 103:
            {
                // A roll of 0 picks 322 and a roll of 1 picks 409; any other value leaves the
                // state unchanged.
                int roll = RandomUtils.nextIntInRange(0, 2);
                if (roll != 0)
                {
                    if (roll == 1)
                    {
                        setState(409);
                    }
                }
                else
                {
                    setState(322);
                }
                break;
            }
            // Types 105 and 106 each have one fixed action, 332 and 333; only 332 has an entry in
            // update's finish table.
            case 105:
                setState(332);
                break;
            case 106:
                setState(333);
                break;
            case 107:
            // Types 107 through 111 all pick 402, which update returns to 401 once finished.
            case 108:
            case 109:
            case 110:
                setState(402);
                break;
            case 111:
                setState(402);
                break;
            case 151:
            {
                // Rolls 0, 1 and 2 start the 10002, 10005 and 10008 chains that update walks back
                // to 401.
                int roll = RandomUtils.nextIntInRange(0, 3);
                if (roll != 0)
                {
                    if (roll != 1)
                    {
                        if (roll == 2)
                        {
                            setState(10008);
                        }
                    }
                    else
                    {
                        setState(10005);
                    }
                }
                else
                {
                    setState(10002);
                }
                break;
            }
        }
    }

    public void setType(int type)
    {
        // The old model is released here before a new one is built over the reference.
        zombieType = type;
        if (model != null)
        {
            model.release();
        }

        // Types 101 to 111 map in order to rows 0 to 10. Types 151, 901 and 902 index other tables
        // (bossModels and objectModels), so their small variant numbers overlap those rows without
        // conflict.
        switch (zombieType)
        {
            case 101:
                variant = 0;
                break;
            case 102:
                variant = 1;
                break;
            case 103:
                variant = 2;
                break;
            case 104:
                variant = 3;
                break;
            case 105:
                variant = 4;
                break;
            case 106:
                variant = 5;
                break;
            case 107:
                variant = 6;
                break;
            case 108:
                variant = 7;
                break;
            case 109:
                variant = 8;
                break;
            case 110:
                variant = 9;
                break;
            case 111:
                variant = 10;
                break;
            case 151:
                variant = 0;
                break;
            case 901:
                variant = 1;
                break;
            case 902:
                variant = 3;
                break;
            default:
                variant = -1;
                break;
        }

        // Assets depend on the type group: 151 uses bossModels and bossImages, 901 and 902 use an
        // objectModels entry with fixed objectImages slots 2 to 4, and every other type uses row
        // [variant][0] of zombieModels.
        switch (zombieType)
        {
            case 151:
                model = new SkeletonInstance(ModelBank.bossModels[variant][0], null, null);
                model.drawByNameFull("zombie_abomination_low", ImageCache.bossImages[variant][0], null, ImageCache.bossImages[variant][1], null);
                break;
            case 901:
            case 902:
                model = new SkeletonInstance(ModelBank.objectModels[variant], null, null);
                model.drawByNameFull("ammo_box", ImageCache.objectImages[2], null, null, null);
                model.drawByNameFull("bullet_box", ImageCache.objectImages[3], null, null, null);
                model.drawByNameFull("bullet_box_parachute", ImageCache.objectImages[4], null, null, null);
                break;
            default:
                // The default branch gives one fixed list of mesh names the variant's two images
                // (the eye part gets only the first). The same code therefore serves every zombie
                // variant, whichever of these named meshes its model contains.
                model = new SkeletonInstance(ModelBank.zombieModels[variant][0], null, null);
                model.drawByNameFull("zombie_male03_low", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_sairen", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_tank", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("abomination_eye_low", ImageCache.zombieImages[variant][0], null, null, null);
                model.drawByNameFull("bat_body", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_dog", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_summoner_low", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_summon", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_female01", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_male01", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                model.drawByNameFull("zombie_male02", ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
                break;
        }

        // Phase and state are set only after the model exists, because setState calls into the
        // model.
        setPhase(1);
        setState(401);
    }

    /**
     * A requested state passes through four stages: per-type remapping, random resolution of state
     * 1, an optional startTween from the previous pose, and then skeleton choice with frame and
     * loop setup.
     */
    public void setState(int state)
    {
        int newState = state;

        switch (zombieType)
        {
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            {
                int incomingState = state;
                // For types 107 to 111, every request from 101 to 107, and 403, collapses into
                // 108, which those types' skeleton tables map.
                if (incomingState == 101 || incomingState == 102 || incomingState == 103 || incomingState == 104 || incomingState == 105 || incomingState == 106 || incomingState == 107 || incomingState == 403)
                {
                    newState = 108;
                }
                break;
            }
            default:
            {
                int incomingState = state;
                // Other types fold requests 3→5, 4→6, 104→101, 105→102 and 203 or 204→201. The
                // random resolution of state 1 below can still produce 3 and 4.
                if (incomingState == 3)
                {
                    newState = 5;
                }
                else if (incomingState == 4)
                {
                    newState = 6;
                }
                else if (incomingState == 104)
                {
                    newState = 101;
                }
                else if (incomingState == 105)
                {
                    newState = 102;
                }
                else if (incomingState == 203 || incomingState == 204)
                {
                    newState = 201;
                }
                break;
            }
        }

        // State 1 is resolved at random for some types. For 101 and 102, rolls 1 to 7 give 2, 3,
        // 4, 5, 6, 404 and 405, while a roll of 0 or any other value keeps 1. For 109 to 111 the
        // result is 404 or 405 by chance(50), and all other types keep 1.
        if (newState == 1)
        {
            switch (zombieType)
            {
                case 101:
                case 102:
                {
                    int roll = RandomUtils.nextIntInRange(0, 8);
                    if (roll != 0)
                    {
                        if (roll == 1)
                        {
                            newState = 2;
                        }
                        else if (roll == 2)
                        {
                            newState = 3;
                        }
                        else if (roll == 3)
                        {
                            newState = 4;
                        }
                        else if (roll == 4)
                        {
                            newState = 5;
                        }
                        else if (roll == 5)
                        {
                            newState = 6;
                        }
                        else if (roll == 6)
                        {
                            newState = 404;
                        }
                        else if (roll == 7)
                        {
                            newState = 405;
                        }
                    }
                    break;
                }
                case 109:
                case 110:
                case 111:
                {
                    if (RandomUtils.chance(50))
                    {
                        newState = 404;
                    }
                    else
                    {
                        newState = 405;
                    }
                    break;
                }
            }
        }

        // startTween(5) runs unless this is the first setState call (previousState -1), the new
        // state is 321, 403, 406 or 407, or it falls in 101–108 or 201–207.
        if (previousState != -1 && newState != 321 && newState != 403 && newState != 406 && newState != 407)
        {
            switch (newState)
            {
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                case 207:
                    break;
                default:
                    model.startTween(5);
                    break;
            }
        }

        // previousState records the state being left; the loop switch below compares it with the
        // new state to detect a real change.
        previousState = currentState;
        currentState = newState;

        // Skeleton overrides come from per-type tables. A state with no entry for the type keeps
        // whichever skeleton was set last.
        switch (zombieType)
        {
            case 151:
            {
                switch (currentState)
                {
                    // In the boss table, 1→slot 2, 401→1, 10001→3, 108→4 and 207→5, and 10002 to
                    // 10013 take slots 6 to 17 in order.
                    case 1:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][2]);
                        break;
                    case 108:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][4]);
                        break;
                    case 207:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][5]);
                        break;
                    case 401:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][1]);
                        break;
                    case 10001:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][3]);
                        break;
                    case 10002:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][6]);
                        break;
                    case 10003:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][7]);
                        break;
                    case 10004:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][8]);
                        break;
                    case 10005:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][9]);
                        break;
                    case 10006:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][10]);
                        break;
                    case 10007:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][11]);
                        break;
                    case 10008:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][12]);
                        break;
                    case 10009:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][13]);
                        break;
                    case 10010:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][14]);
                        break;
                    case 10011:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][15]);
                        break;
                    case 10012:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][16]);
                        break;
                    case 10013:
                        model.setSkeletonOverride(ModelBank.bossModels[variant][17]);
                        break;
                }
                break;
            }
            case 901:
            case 902:
                // Supply boxes keep their base skeleton
                break;
            case 103:
            {
                switch (currentState)
                {
                    case 1:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                    case 321:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 322:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                    case 408:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][5]);
                        break;
                    case 409:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][4]);
                        break;
                    case 410:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][6]);
                        break;
                    case 411:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][7]);
                        break;
                    case 412:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][8]);
                        break;
                }
                break;
            }
            case 104:
            {
                // Type 104 always uses slot 1, whatever the state.
                model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                break;
            }
            case 105:
            {
                switch (currentState)
                {
                    // Types 105 and 106 map 1, their own idle action (332 or 333) and 207 to slots
                    // 1, 2 and 3.
                    case 1:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                    case 332:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 207:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                }
                break;
            }
            case 106:
            {
                switch (currentState)
                {
                    case 1:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                    case 333:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 207:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                }
                break;
            }
            case 107:
            {
                switch (currentState)
                {
                    // Type 107 uses slot 1 for idle 401, while 402 and 413 take slots 6 and 7.
                    case 1:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 402:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][6]);
                        break;
                    case 108:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                    case 407:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][5]);
                        break;
                    case 413:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][7]);
                        break;
                    case 401:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                    case 406:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][4]);
                        break;
                }
                break;
            }
            case 108:
            {
                switch (currentState)
                {
                    // Type 108 matches 107 except that 402 takes slot 7 and it adds 414 and 408 in
                    // slots 8 and 6.
                    case 1:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 108:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                    case 402:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][7]);
                        break;
                    case 414:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][8]);
                        break;
                    case 407:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][5]);
                        break;
                    case 408:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][6]);
                        break;
                    case 406:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][4]);
                        break;
                    case 401:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                }
                break;
            }
            case 109:
            case 110:
            case 111:
            {
                switch (currentState)
                {
                    // Types 109 to 111 put idle 401 in slot 7, unlike 107 and 108, and have no
                    // entry for state 1, because setState already turned 1 into 404 or 405 for
                    // them.
                    case 108:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                    case 404:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                    case 405:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 402:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][6]);
                        break;
                    case 407:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][5]);
                        break;
                    case 406:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][4]);
                        break;
                    case 401:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][7]);
                        break;
                    case 415:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][8]);
                        break;
                }
                break;
            }
            default:
            {
                switch (currentState)
                {
                    // The default table covers 101, 102 and unlisted types: 1–6 use slots 1–6,
                    // 101–107 use 7–13, 201–206 use 14–19, 301–303 use 20–22, and 311 shares slot
                    // 20.
                    case 1:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][1]);
                        break;
                    case 2:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][2]);
                        break;
                    case 3:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][3]);
                        break;
                    case 4:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][4]);
                        break;
                    case 5:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][5]);
                        break;
                    case 6:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][6]);
                        break;
                    case 101:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][7]);
                        break;
                    case 102:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][8]);
                        break;
                    case 103:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][9]);
                        break;
                    case 104:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][10]);
                        break;
                    case 105:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][11]);
                        break;
                    case 106:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][12]);
                        break;
                    case 107:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][13]);
                        break;
                    case 201:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][14]);
                        break;
                    case 202:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][15]);
                        break;
                    case 203:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][16]);
                        break;
                    case 204:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][17]);
                        break;
                    case 205:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][18]);
                        break;
                    case 206:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][19]);
                        break;
                    case 301:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][20]);
                        break;
                    case 302:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][21]);
                        break;
                    case 303:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][22]);
                        break;
                    case 311:
                        model.setSkeletonOverride(ModelBank.zombieModels[variant][20]);
                        break;
                    // In the 400 range, type 102 sits two slots below type 101 (401 is slot 23 for
                    // 101 and 21 for 102); other types in this branch get no override there.
                    case 401:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][23]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][21]);
                        }
                        break;
                    }
                    case 402:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][27]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][25]);
                        }
                        break;
                    }
                    case 403:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][28]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][26]);
                        }
                        break;
                    }
                    case 404:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][24]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][22]);
                        }
                        break;
                    }
                    case 405:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][25]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][23]);
                        }
                        break;
                    }
                    case 406:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][29]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][27]);
                        }
                        break;
                    }
                    case 407:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][30]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][28]);
                        }
                        break;
                    }
                    case 408:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][26]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][24]);
                        }
                        break;
                    }
                    case 415:
                    {
                        if (zombieType == 101)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][31]);
                        }
                        else if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][29]);
                        }
                        break;
                    }
                    // Only type 102 has state 416, which reuses slot 20.
                    case 416:
                    {
                        if (zombieType == 102)
                        {
                            model.setSkeletonOverride(ModelBank.zombieModels[variant][20]);
                        }
                        break;
                    }
                }
                break;
            }
        }

        // Looping states restart only when the state actually changes
        switch (currentState)
        {
            case 401:
            case 408:
            case 10001:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 404:
            case 405:
            {
                if (currentState != previousState)
                {
                    model.setFrameRange(0, -1);
                    model.setLoopCount(-1);
                }
                break;
            }
            // These three states restart the full range with setLoopCount(3) on every call, even
            // when the state repeats.
            case 10003:
            case 10006:
            case 10012:
            {
                model.setFrameRange(0, -1);
                model.setLoopCount(3);
                break;
            }
            // State 415 is limited to frames 0 to 5 with looping disabled.
            case 415:
            {
                model.setFrameRange(0, 5);
                model.disableLoop();
                break;
            }
            // Every other state gets the full frame range with looping disabled. What follows when
            // it finishes is decided by update's transition table.
            default:
            {
                model.setFrameRange(0, -1);
                model.disableLoop();
                break;
            }
        }
    }

    /**
     * Only phase 1 lets update call pickNextState; setType always sets 1.
     */
    public void setPhase(int value)
    {
        phase = value;
    }

    /**
     * Read in draw, where 180 is added before setRotationY.
     */
    public void setAngle(float value)
    {
        angle = value;
    }

    /**
     * Read in draw as the model's z position and as the base of the extra vertex's depth.
     */
    public void setHeightOffset(float value)
    {
        heightOffset = value;
    }
}
