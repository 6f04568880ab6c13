/*
 * Plays back and draws one posed instance of a SkinnedModel. advance steps a frame counter once
 * per call, applying a frame limit, reverse play, loop counts and a decaying cross-fade weight,
 * while render sends colour and mode state and passes this instance's position, rotation, scale
 * and matrix buffers to the skeleton's draw call. Before advance, render, findBone and
 * getFrameCount use the skeleton, they call setParent with this instance's override, and advance
 * and render also hand back its node array with setNodes. An instance can be attached to a bone of
 * a parent instance, and bone queries read the matrix buffers passed to draw.
 */
package app.render;

import android.opengl.Matrix;

import engine.model.Ray;
import engine.model.Vec3;

public class SkeletonInstance {
    public SkinnedModel skeleton;
    /**
     * Node array taken from the skeleton in setSkeleton; bone index i matches matrix slot i * 16
     * in the matrix buffers, as the bone-position queries assume.
     */
    public ModelMesh[] bones;

    public Vec3 position;
    public Vec3 rotation;
    /**
     * Kept alongside the rotation angles by the set and add rotation methods; render passes it
     * only while some angle is nonzero.
     */
    public float[] rotationMatrix;
    public Vec3 scale;
    public float[] transformMatrix;
    /**
     * Each matrix buffer holds 32 * 64 = 2048 floats, room for 128 4x4 matrices at offset index *
     * 16; this class passes them to skeleton.draw and pickNode and reads them only in bone queries
     * and startTween.
     */
    public float[] worldMatrices;
    public float[] bindMatrices;
    public float[] tweenMatrices;

    /**
     * frame is the index advance steps from next; drawFrame is the index render passes to draw,
     * captured by advance before stepping.
     */
    public int frame;
    /**
     * -1 means no cap; otherwise advance plays at most this many frames when the skeleton has
     * more.
     */
    public int frameLimit;
    public int drawFrame;
    /**
     * Negative loops forever, 0 finishes at the next wrap, and a positive count is decremented on
     * each wrap.
     */
    public int loopsLeft;
    public boolean reversed;
    public float speed;
    /**
     * Set by advance when playback stops at an end; setFrame, setFrameRange, setFrameLimit and
     * setReversed clear it.
     */
    public boolean finished;

    public String attachName;
    /**
     * Together with attachName, resolved by linkParent into parentBone, which render passes to
     * draw alongside the parent instance.
     */
    public SkeletonInstance parent;
    public ModelMesh parentBone;
    /**
     * Handed to skeleton.setParent before frame counting, lookups, labelling, advancing and
     * rendering; null unless setSkeletonOverride was called.
     */
    public SkinnedModel skeletonOverride;

    /**
     * Nonzero makes advance stop at the end even when loops remain; only setLoopCount clears it.
     */
    public int noLoop;
    /**
     * A nonzero stencilMode or clipMode turns on the skeleton's glow or flash, and cullMode its
     * outline, each time render runs.
     */
    public float stencilMode;
    public float clipMode;
    public boolean cullMode;
    public boolean mirrored;
    /**
     * Cross-fade state: tweenWeight starts at 1 in startTween and falls linearly to 0 over
     * tweenLength calls to advance.
     */
    public int tweenLength;
    public int tweenTime;
    public float tweenWeight;

    /**
     * Class-wide scratch buffers shared by every instance; the bone-position queries write
     * scratchMatrix.
     */
    private static float[] scratchMatrix;
    private static float[] scratchFloats;
    private static int[] scratchInts;
    private static ModelMesh[] scratchBones;

    static {
        scratchMatrix = new float[16];
        scratchFloats = new float[256];
        scratchInts = new int[256];
        scratchBones = new ModelMesh[256];
    }

    /**
     * Order matters: the buffers must exist before reset writes into them, and setSkeleton must
     * run before init, which does nothing without a skeleton.
     */
    public SkeletonInstance(SkinnedModel skeleton, Sprite[] textures, Sprite fallbackTexture) {
        allocateBuffers();
        reset();
        setSkeleton(skeleton);
        init(textures, fallbackTexture);
    }

    /**
     * Same setup, but prepares the skeleton through drawNodes with a texture index instead of
     * render.
     */
    public SkeletonInstance(SkinnedModel skeleton, Sprite[] textures, int textureIndex, Sprite fallbackTexture) {
        allocateBuffers();
        reset();
        setSkeleton(skeleton);
        initFrames(textures, textureIndex, fallbackTexture);
    }

    public void allocateBuffers() {
        this.position = new Vec3(0.0f, 0.0f, 0.0f);
        this.rotation = new Vec3(0.0f, 0.0f, 0.0f);
        this.rotationMatrix = new float[16];
        this.scale = new Vec3(1.0f, 1.0f, 1.0f);
        this.transformMatrix = new float[16];
        this.worldMatrices = new float[32 * 64];
        this.bindMatrices = new float[32 * 64];
        this.tweenMatrices = new float[32 * 64];
    }

    /**
     * Reads the skeleton's node array, keeps it as this instance's bones and writes it back, the
     * same array advance and render restore later. The skeleton must not be null.
     */
    public void setSkeleton(SkinnedModel skeleton) {
        this.skeleton = skeleton;
        ModelMesh[] nodes = skeleton.getNodes();
        this.bones = nodes;
        skeleton.setNodes(nodes);
    }

    public void setSkeletonOverride(SkinnedModel override) {
        this.skeletonOverride = override;
    }

    /**
     * The bone is looked up only here and in linkParent, so parentBone stays as found until
     * linkParent runs again.
     */
    public void attachTo(SkeletonInstance parentInstance, String boneName) {
        this.attachName = boneName;
        this.parent = parentInstance;
        linkParent();
    }

    /**
     * Does nothing until both a name and a parent are set; takes the first exact match with
     * allChildren true, so parentBone is null when no bone matches.
     */
    public void linkParent() {
        if (this.attachName == null || this.parent == null) {
            return;
        }
        this.parentBone = this.parent.findBone(this.attachName, true, 0, false);
    }

    /**
     * Resets playback while the buffers still exist, then drops every reference; advance, render
     * and the bone queries need the skeleton and buffers, so the instance cannot be used
     * afterwards.
     */
    public void release() {
        reset();
        this.skeleton = null;
        this.bones = null;
        this.position = null;
        this.rotation = null;
        this.rotationMatrix = null;
        this.scale = null;
        this.transformMatrix = null;
        this.worldMatrices = null;
        this.bindMatrices = null;
        this.tweenMatrices = null;
        this.attachName = null;
        this.parentBone = null;
        this.parent = null;
        this.skeletonOverride = null;
    }

    /**
     * Restores defaults: no frame cap, unlimited looping with noLoop cleared, forward play at
     * speed 1, origin position, identity rotation and transform, unit scale. Tween state,
     * finished, attachment and the mode flags are left as they are.
     */
    public void reset() {
        this.frame = 0;
        this.frameLimit = -1;
        this.drawFrame = 0;
        setLoopCount(-1);
        this.reversed = false;
        this.speed = 1.0f;
        setPosition(0.0f, 0.0f, 0.0f);
        resetRotation();
        setScale(1.0f, 1.0f, 1.0f);
        resetTransform();
    }

    public void resetTransform() {
        if (this.transformMatrix != null) {
            Matrix.setIdentityM(this.transformMatrix, 0);
        }
    }

    public void resetRotation() {
        if (this.rotation != null) {
            this.rotation.x = 0.0f;
            this.rotation.y = 0.0f;
            this.rotation.z = 0.0f;
        }
        if (this.rotationMatrix != null) {
            Matrix.setIdentityM(this.rotationMatrix, 0);
        }
    }

    /**
     * Also clears noLoop, so it undoes disableLoop; -1 loops forever.
     */
    public void setLoopCount(int count) {
        this.noLoop = 0;
        this.loopsLeft = count;
    }

    public void disableLoop() {
        this.noLoop = 1;
    }

    /**
     * In reverse, the internal counter is mirrored while drawFrame keeps the caller's index: with
     * 10 frames and frameIndex 2, frame becomes 7 and drawFrame 2. getFrameCount needs a skeleton.
     */
    public void setFrame(int frameIndex) {
        if (this.reversed) {
            this.frame = (getFrameCount() - 1) - frameIndex;
        } else {
            this.frame = frameIndex;
        }
        this.drawFrame = frameIndex;
        this.finished = false;
    }

    /**
     * Mirrors startFrame as setFrame does in reverse; endFrame becomes frameLimit, a count
     * compared against the skeleton's frame count, and is not mirrored.
     */
    public void setFrameRange(int startFrame, int endFrame) {
        if (this.reversed) {
            this.frame = (getFrameCount() - 1) - startFrame;
        } else {
            this.frame = startFrame;
        }
        this.frameLimit = endFrame;
        this.drawFrame = startFrame;
        this.finished = false;
    }

    public void setFrameLimit(int limit) {
        this.frameLimit = limit;
        this.finished = false;
    }

    public void setPosition(float x, float y, float z) {
        if (this.position != null) {
            this.position.x = x;
            this.position.y = y;
            this.position.z = z;
        }
    }

    public void initFrames(Sprite[] textures, int textureIndex, Sprite fallbackTexture) {
        if (this.skeleton != null) {
            this.skeleton.drawNodes(textures, textureIndex, fallbackTexture);
        }
    }

    public void init(Sprite[] textures, Sprite fallbackTexture) {
        if (this.skeleton != null) {
            this.skeleton.render(textures, fallbackTexture);
        }
    }

    public void addLabel(String name, float r, float g, float b, int color) {
        this.skeleton.setParent(this.skeletonOverride);
        if (this.skeleton != null) {
            this.skeleton.tintNode(name, r, g, b, color);
        }
    }

    /**
     * Replaces the rotation with a pure X-axis turn in degrees and zeroes the other stored angles.
     */
    public void setRotationX(float rx) {
        if (this.rotation != null) {
            this.rotation.x = rx;
            this.rotation.y = 0.0f;
            this.rotation.z = 0.0f;
        }
        if (this.rotationMatrix != null) {
            Matrix.setRotateM(this.rotationMatrix, 0, rx, 1.0f, 0.0f, 0.0f);
        }
    }

    public void setRotationY(float ry) {
        if (this.rotation != null) {
            this.rotation.x = 0.0f;
            this.rotation.y = ry;
            this.rotation.z = 0.0f;
        }
        if (this.rotationMatrix != null) {
            Matrix.setRotateM(this.rotationMatrix, 0, ry, 0.0f, 1.0f, 0.0f);
        }
    }

    /**
     * Accumulates: rotateM post-multiplies the current matrix, so the order of add calls changes
     * the result while the stored angle only sums.
     */
    public void addRotationX(float rx) {
        if (this.rotation != null) {
            this.rotation.x += rx;
        }
        if (this.rotationMatrix != null) {
            Matrix.rotateM(this.rotationMatrix, 0, rx, 1.0f, 0.0f, 0.0f);
        }
    }

    public void addRotationY(float ry) {
        if (this.rotation != null) {
            this.rotation.y += ry;
        }
        if (this.rotationMatrix != null) {
            Matrix.rotateM(this.rotationMatrix, 0, ry, 0.0f, 1.0f, 0.0f);
        }
    }

    public void addRotationZ(float rz) {
        if (this.rotation != null) {
            this.rotation.z += rz;
        }
        if (this.rotationMatrix != null) {
            Matrix.rotateM(this.rotationMatrix, 0, rz, 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * Changing direction does not remap the current frame; only setFrame and setFrameRange mirror
     * indices.
     */
    public void setReversed(boolean value) {
        this.reversed = value;
        this.finished = false;
    }

    /**
     * With a null name, every non-null node whose layerMask is nonnegative gets both textures;
     * otherwise each match of the name gets them, walking matchIndex 0, 1, 2 until findBone
     * returns null. deep is passed as findBone's allowPartial flag.
     */
    public void drawByName(String boneName, boolean deep, Sprite primary, Sprite secondary) {
        if (boneName == null) {
            int index = 0;
            while (true) {
                ModelMesh[] nodes = this.skeleton.nodes;
                if (index < nodes.length) {
                    if (nodes[index] != null && nodes[index].layerMask >= 0) {
                        nodes[index].setTextures(primary, secondary);
                    }
                    index++;
                } else {
                    return;
                }
            }
        } else {
            int matchIndex = 0;
            while (true) {
                ModelMesh node = findBone(boneName, false, matchIndex, deep);
                matchIndex++;
                if (node != null) {
                    node.setTextures(primary, secondary);
                } else {
                    return;
                }
            }
        }
    }

    public void drawByNameSimple(String boneName, Sprite primary, Sprite secondary) {
        drawByName(boneName, false, primary, secondary);
    }

    /**
     * Like drawByName, but each node keeps its own textureA as the primary and only the secondary
     * is replaced.
     */
    public void drawByNameDefault(String boneName, boolean deep, Sprite secondary) {
        if (boneName == null) {
            int index = 0;
            while (true) {
                ModelMesh[] nodes = this.skeleton.nodes;
                if (index < nodes.length) {
                    if (nodes[index] != null && nodes[index].layerMask >= 0) {
                        nodes[index].setTextures(nodes[index].textureA, secondary);
                    }
                    index++;
                } else {
                    return;
                }
            }
        } else {
            int matchIndex = 0;
            while (true) {
                ModelMesh node = findBone(boneName, false, matchIndex, deep);
                matchIndex++;
                if (node != null) {
                    node.setTextures(node.textureA, secondary);
                } else {
                    return;
                }
            }
        }
    }

    public void drawByNameFull(String boneName, Sprite primary, Sprite secondary, Sprite tertiary, Sprite quaternary) {
        drawByNameWithTransforms(boneName, false, primary, secondary, tertiary, quaternary);
    }

    /**
     * Sets four textures on every match of the name, stopping at the first null from findBone;
     * unlike drawByName there is no null-name branch, so a null name goes straight to findNode.
     */
    public void drawByNameWithTransforms(String boneName, boolean deep, Sprite primary, Sprite secondary, Sprite tertiary, Sprite quaternary) {
        int matchIndex = 0;
        while (true) {
            ModelMesh node = findBone(boneName, false, matchIndex, deep);
            matchIndex++;
            if (node != null) {
                node.setAllTextures(primary, secondary, tertiary, quaternary);
            } else {
                return;
            }
        }
    }

    /**
     * Call once per tick before render: it records drawFrame from the current frame, then steps
     * frame toward the next draw.
     */
    public void advance() {
        this.skeleton.setNodes(this.bones);
        this.skeleton.setParent(this.skeletonOverride);
        // Example with tweenLength 4: successive calls give tweenTime 1, 2, 3 and weights 0.75,
        // 0.5, 0.25; the fourth call reaches 4, clears the tween and sets weight 0.
        if (this.tweenLength > 0) {
            int time = this.tweenTime + 1;
            this.tweenTime = time;
            if (time >= this.tweenLength) {
                this.tweenTime = 0;
                this.tweenLength = 0;
            }
            int length = this.tweenLength;
            if (length > 0) {
                this.tweenWeight = 1.0f - ((float) this.tweenTime / length);
            } else {
                this.tweenWeight = 0.0f;
            }
        }
        // The skeleton's depth is the frame count; a frameLimit below it shortens playback, e.g.
        // depth 30 with limit 10 plays 10 frames.
        int frameCount = this.skeleton.getDepth();
        int effectiveFrameCount = frameCount;
        if (this.frameLimit != -1 && frameCount > this.frameLimit) {
            effectiveFrameCount = this.frameLimit;
        }
        // With no frames, draw always gets frame 0, while the counter below still moves.
        if (effectiveFrameCount == 0) {
            this.drawFrame = 0;
        } else {
            this.drawFrame = this.frame;
        }
        // Reverse: stepping below 0 either finishes at frame 0 or wraps to the last effective
        // frame, spending one positive loop.
        if (this.reversed) {
            int nextFrame = this.frame - 1;
            this.frame = nextFrame;
            if (nextFrame < 0) {
                // noLoop or an exhausted count ends play; a negative loopsLeft never reaches 0
                // here, so it loops forever.
                if (this.noLoop != 0 || this.loopsLeft == 0) {
                    this.finished = true;
                    this.frame = 0;
                    return;
                }
                if (this.loopsLeft > 0) {
                    this.loopsLeft--;
                }
                this.frame = effectiveFrameCount - 1;
                return;
            }
            return;
        }
        // Forward example, 10 effective frames and loopsLeft -1: frame 9 steps to 10 and wraps to
        // 0; with loopsLeft 0 it stays at 9 and finished is set.
        int nextFrame2 = this.frame + 1;
        this.frame = nextFrame2;
        if (nextFrame2 >= effectiveFrameCount) {
            if (this.noLoop != 0 || this.loopsLeft == 0) {
                this.finished = true;
                this.frame = effectiveFrameCount - 1;
                return;
            }
            if (this.loopsLeft > 0) {
                this.loopsLeft--;
            }
            this.frame = 0;
        }
    }

    /**
     * Draws the frame chosen by the last advance; drawFrame, matrices and flags must be set first.
     */
    public void render(Gl2dDraw renderContext) {
        float alpha = (renderContext.colorAlpha * renderContext.opacity) / 255.0f;
        this.skeleton.setNodes(this.bones);
        this.skeleton.setParent(this.skeletonOverride);
        renderContext.applyBlend();
        // renderMode 2 sends tint, optional offset and optional shadow as vectors, zeroing offset
        // and shadow when they are disabled.
        if (renderContext.renderMode == 2) {
            renderContext.setColorMul(renderContext.tintR, renderContext.tintG, renderContext.tintB, alpha);
            if (renderContext.offsetEnabled) {
                renderContext.setOffsetVector(renderContext.offsetX, renderContext.offsetY, renderContext.offsetZ, renderContext.offsetW);
            } else {
                renderContext.setOffsetVector(0.0f, 0.0f, 0.0f, 0.0f);
            }
            if (renderContext.shadowEnabled && renderContext.shadowAlpha != 0) {
                renderContext.setShadowVector(renderContext.shadowR, renderContext.shadowG, renderContext.shadowB, renderContext.shadowAlphaF);
            } else {
                renderContext.setShadowVector(0.0f, 0.0f, 0.0f, 0.0f);
            }
        } else {
            // Other modes set a single colour through the gl object, with the tint multiplied by
            // alpha in the red, green and blue channels.
            renderContext.gl.glColor4f(renderContext.tintR * alpha, renderContext.tintG * alpha, renderContext.tintB * alpha, alpha);
        }
        if (this.stencilMode == 0.0f) {
            this.skeleton.glowOff();
        } else {
            this.skeleton.glowOn();
        }
        if (this.clipMode == 0.0f) {
            this.skeleton.flashOff();
        } else {
            this.skeleton.flashOn();
        }
        if (this.cullMode) {
            this.skeleton.outlineOn();
        } else {
            this.skeleton.outlineOff();
        }
        float[] rotMatrix = null;
        // the rotation matrix is only passed on when some rotation angle is set
        if (this.rotation.x != 0.0f || this.rotation.y != 0.0f || this.rotation.z != 0.0f) {
            rotMatrix = this.rotationMatrix;
        }
        // A root instance passes null bone and parent; an attached one passes parentBone, which
        // may still be null if linkParent found no match, and its parent instance.
        if (this.parent == null) {
            this.skeleton.draw(renderContext, this.drawFrame, this.position, rotMatrix, this.scale, this.mirrored, this.transformMatrix, null, null, this.worldMatrices, this.bindMatrices, this.tweenMatrices, this.tweenWeight, this.speed);
        } else {
            this.skeleton.draw(renderContext, this.drawFrame, this.position, rotMatrix, this.scale, this.mirrored, this.transformMatrix, this.parentBone, this.parent, this.worldMatrices, this.bindMatrices, this.tweenMatrices, this.tweenWeight, this.speed);
        }
    }

    /**
     * matchIndex picks the nth match, counting from 0; callers loop it upward until null to reach
     * all matches.
     */
    public ModelMesh findBone(String boneName, boolean allChildren, int matchIndex, boolean allowPartial) {
        this.skeleton.setParent(this.skeletonOverride);
        return this.skeleton.findNode(boneName, allChildren, matchIndex, allowPartial);
    }

    public ModelMesh findBoneByName(String boneName, boolean allChildren) {
        return findBone(boneName, allChildren, 0, false);
    }

    /**
     * Frame count is the skeleton's depth under this instance's override.
     */
    public int getFrameCount() {
        this.skeleton.setParent(this.skeletonOverride);
        return this.skeleton.getDepth();
    }

    /**
     * Returns -1 without a skeleton or when the skeleton reports no such node.
     */
    public int indexOfBone(String boneName) {
        if (this.skeleton == null) {
            return -1;
        }
        return this.skeleton.indexOfNode(boneName);
    }

    /**
     * Fills outPosition with the bone's translation, negating Y, and returns false only when the
     * name is unknown, leaving outPosition untouched.
     */
    public boolean getBonePosition(String boneName, Vec3 outPosition) {
        int index = indexOfBone(boneName);
        if (index == -1) {
            return false;
        }
        // For dirty, collision or renderable bones the translation column of the bind matrix is
        // read directly: bone 3 reads floats 60, 61 and 62.
        if (this.bones[index].dirty || this.bones[index].isCollision || this.bones[index].renderable) {
            int offset = index * 16;
            outPosition.x = this.bindMatrices[offset + 12];
            outPosition.y = -this.bindMatrices[offset + 13];
            outPosition.z = this.bindMatrices[offset + 14];
            return true;
        }
        // Otherwise the bone's model matrix is composed with its world matrix in scratchMatrix and
        // the translation is taken from the product.
        Matrix.multiplyMM(scratchMatrix, 0, this.worldMatrices, index * 16, this.bones[index].modelMatrix, 0);
        outPosition.x = scratchMatrix[12];
        outPosition.y = -scratchMatrix[13];
        outPosition.z = scratchMatrix[14];
        return true;
    }

    /**
     * Same lookup as getBonePosition, writing x, y and z into the first three slots of a float
     * array.
     */
    public boolean getBonePositionInto(String boneName, float[] outPosition) {
        int index = indexOfBone(boneName);
        if (index == -1) {
            return false;
        }
        if (this.bones[index].dirty || this.bones[index].isCollision || this.bones[index].renderable) {
            int offset = index * 16;
            outPosition[0] = this.bindMatrices[offset + 12];
            outPosition[1] = -this.bindMatrices[offset + 13];
            outPosition[2] = this.bindMatrices[offset + 14];
            return true;
        }
        Matrix.multiplyMM(scratchMatrix, 0, this.worldMatrices, index * 16, this.bones[index].modelMatrix, 0);
        outPosition[0] = scratchMatrix[12];
        outPosition[1] = -scratchMatrix[13];
        outPosition[2] = scratchMatrix[14];
        return true;
    }

    /**
     * Delegates picking to the skeleton using this instance's world matrices; outVec4 is passed
     * through to pickNode.
     */
    public ModelMesh hitTest(Ray ray, float[] outVec4) {
        return this.skeleton.pickNode(ray, outVec4, this.worldMatrices);
    }

    /**
     * Snapshots the current bind matrices as the blend source and starts the weight at 1; zero or
     * negative frames cancel any running tween.
     */
    public void startTween(int frames) {
        if (frames <= 0) {
            this.tweenTime = 0;
            this.tweenLength = 0;
            this.tweenWeight = 0.0f;
            return;
        }
        // Copies all 2048 floats, so the snapshot holds every bone slot whether or not the
        // skeleton uses it.
        int limit = this.tweenMatrices.length;
        for (int index = 0; index < limit; index++) {
            this.tweenMatrices[index] = this.bindMatrices[index];
        }
        this.tweenTime = 0;
        this.tweenLength = frames;
        this.tweenWeight = 1.0f;
    }

    /**
     * Speed is only passed to draw; advance still steps one frame per call.
     */
    public void setSpeed(float speedValue) {
        this.speed = speedValue;
    }

    /**
     * Does nothing once release has cleared the scale vector.
     */
    public void setScale(float sx, float sy, float sz) {
        if (this.scale != null) {
            this.scale.x = sx;
            this.scale.y = sy;
            this.scale.z = sz;
        }
    }
}
