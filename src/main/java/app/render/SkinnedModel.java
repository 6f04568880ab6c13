/*
 * Loads a multi-node mesh model from an asset record on first use and draws it each frame, either
 * through OpenGL ES 2 shader programs (render mode 2) or through the fixed-function GL10 pipeline.
 * The record is read through one static loader, so setLoader must run before any call that
 * triggers loadNodes; if it has not, the node arrays stay null. During a draw, computeWorldMatrix
 * builds each node's world matrix and caches it on the mesh until the visit flags are cleared. In
 * the shader path the results go into caller-supplied bone matrix arrays at sixteen floats per
 * index. When a parent model is set, its nodes are read at the same indices as this model's and
 * act as bones and collision shapes, and glow, flash and outline passes reuse the state left by a
 * node's main pass.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.Matrix;
import app.asset.AssetBitmapReader;
import app.media.MathUtils;
import engine.model.Ray;
import engine.model.Vec3;
import javax.microedition.khronos.opengles.GL10;

/**
 * 3D model representation composed of multiple mesh nodes with skeletal
 * animation support, as well as a variety of effects.
 */
public class SkinnedModel {

    /** Asset loader shared by all model instances. */
    private static AssetBitmapReader loader;

    /** Model file name within the asset archive. */
    public String name;
    /** Offset of the model data within the file. */
    public int id;

    /** Nodes in drawing order. */
    public ModelMesh[] nodes;
    /** All nodes in the model hierarchy. */
    public ModelMesh[] allNodes;

    /** Counter advanced on every draw call; stamped onto the nodes processed by it. */
    public int frameStamp;
    /** Selects the alternative node format when loading. */
    public boolean legacyFormat;

    /** Identity matrix. */
    public float[] identityMatrix;
    /** Local transformation matrix. */
    public float[] localMatrix;
    /** Scratch matrix for computations. */
    public float[] tempMatrix;
    /** Full transformation matrix of the model. */
    public float[] cachedMatrix;
    /** Scratch for vertex calculations. */
    public float[] scratchMatrix;
    /** Place where matrices are multiplied. */
    public float[] blendMatrix;
    /** Current glow alpha (0 = off, 1 = on). */
    public float glow;
    /** Current flash alpha (0 = off, 1 = on). */
    public float flash;
    /** Current outline state. */
    public boolean outline;

    /** Parent model whose nodes drive this model's nodes. */
    public SkinnedModel parent;

    /** Modelview matrix at the bound shader. */
    private int modelViewLoc;
    /** Vertex position attribute at the bound shader. */
    private int positionLoc;

    /** Currently active shader. */
    private int currentProgram;
    /** Previously active shader. */
    private int previousProgram;

    /** Model-view-projection matrix at the bound shader. */
    private int mvpLoc;
    /** View matrix at the bound shader. */
    private int viewLoc;
    /** Projection matrix at the bound shader. */
    private int projLoc;
    /** Model matrix at the bound shader. */
    private int modelLoc;

    /** Light position uniform location at the bound shader. */
    private int lightPosLoc;
    /** Light diffuse uniform location at the bound shader. */
    private int lightDiffLoc;
    /** Light specular uniform location at the bound shader. */
    private int lightSpecLoc;
    /** Ambient light uniform location at the bound shader. */
    private int lightAmbiLoc;
    /** Light intensity uniform location at the bound shader. */
    private int lightIntensityLoc;
    /** Number of active lights uniform location at the bound shader. */
    private int lightCountLoc;
    /** Camera position uniform location at the bound shader. */
    private int cameraPosLoc;
    /** Color multiplier uniform location at the bound shader. */
    private int colorLoc;
    /** Color additive uniform location at the bound shader. */
    private int colorAddLoc;
    /** Alpha color uniform location at the bound shader. */
    private int colorAlphaLoc;
    /** Texture coordinate attribute at the bound shader. */
    private int texCoordLoc;
    /** Secondary texture coordinate attribute at the bound shader. */
    private int texCoordSubLoc;
    /** Diffuse texture uniform location at the bound shader. */
    private int textureLoc;
    /** Specular texture uniform location at the bound shader. */
    private int textureSpecLoc;
    /** Normal map texture uniform location at the bound shader. */
    private int textureNormalLoc;
    /** Secondary texture uniform location at the bound shader. */
    private int textureSubLoc;
    /** Vertex normal attribute at the bound shader. */
    private int normalLoc;
    /** Vertex tangent attribute at the bound shader. */
    private int tangentLoc;
    /** Vertex binormal attribute at the bound shader. */
    private int binormalLoc;
    /** Bone weight attribute at the bound shader. */
    private int boneWeightLoc;
    /** Bone index attribute at the bound shader. */
    private int boneIdxLoc;

    /** Scratch matrix. */
    private float[] scratch = new float[16];
    /** Scratch vector for the light position. */
    private float[] tintScratch = new float[4];
    /** Color multiplier saved at the start of a draw call. */
    private float[] baseColor = new float[4];

    /**
     * Creates a model and associates it with an asset-relative name/id.
     *
     * @param name  relative path to the model
     * @param id    offset of the model data
     */
    public SkinnedModel(String name, int id) {
        // Matrix buffers are allocated once here. releaseNodes leaves no nodes loaded, so mesh
        // data is read later, by the first call that needs it, such as drawNodes, draw or
        // findNode.
        allocateMatrices();
        releaseNodes();
        setNameAndId(name, id);
    }

    /**
     * Releases nodes for all models in an array.
     *
     * @param array models to release
     */
    public static void releaseAll(SkinnedModel[] array) {
        // A null array is ignored and null entries are skipped. Each remaining model drops its
        // meshes and parent link but keeps its name, id and matrix buffers, so it can load again
        // later.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    array[i].releaseNodes();
                }
            }
        }
    }

    /**
     * Releases nodes for all models in a 2D array.
     *
     * @param grid model array to release
     */
    public static void releaseGrid(SkinnedModel[][] grid) {
        // Only the outer array and the individual entries are checked for null, so every row must
        // be non-null.
        if (grid != null) {
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[i].length; j++) {
                    if (grid[i][j] != null) {
                        grid[i][j].releaseNodes();
                    }
                }
            }
        }
    }

    /**
     * Resets all models in an array.
     *
     * @param array models to reset
     */
    public static void resetAll(SkinnedModel[] array) {
        // Unlike releaseAll, this also clears each model's name and matrix buffers. Only the
        // constructor allocates those buffers, so a reset model cannot be drawn again.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    array[i].reset();
                }
            }
        }
    }

    /**
     * Resets all models in a 2D array.
     *
     * @param grid model array to reset
     */
    public static void resetGrid(SkinnedModel[][] grid) {
        // As in releaseGrid, every row must be non-null; only the outer array and the entries are
        // checked.
        if (grid != null) {
            for (int i = 0; i < grid.length; i++) {
                for (int j = 0; j < grid[i].length; j++) {
                    if (grid[i][j] != null) {
                        grid[i][j].reset();
                    }
                }
            }
        }
    }

    /**
     * Ensures cached matrices exist for use during rendering.
     */
    private void allocateMatrices() {
        // Each buffer is a 4x4 column-major matrix in the layout android.opengl.Matrix uses, with
        // the translation in elements 12 to 14. computeWorldMatrix and draw share them as
        // per-instance scratch space, so one draw of an instance must finish before another starts
        // on it.
        identityMatrix = new float[16];
        localMatrix = new float[16];
        tempMatrix = new float[16];
        cachedMatrix = new float[16];
        scratchMatrix = new float[16];
        blendMatrix = new float[16];
    }

    /**
     * Assigns model metadata.
     *
     * @param name relative path within archive
     * @param id   offset to the model data
     */
    public void setNameAndId(String name, int id) {
        // Changing the name or id does not drop meshes already loaded. loadNodes returns early
        // while nodes is non-null, so releaseNodes must run first for the new record to be read.
        this.name = name;
        this.id = id;
    }

    /**
     * Assigns textures from the supplied list to all nodes.
     *
     * @param list   available textures or null
     * @param index  offset added to each node's layer index
     * @param source texture passed to every node
     */
    public void drawNodes(Sprite[] list, int index, Sprite source) {
        // Loading is lazy. If setLoader has not been called or name is null, nodes stays null and
        // the loop below throws a NullPointerException.
        if (nodes == null) {
            loadNodes();
        }

        for (int i = 0; i < nodes.length; i++) {
            // A node takes a texture from the list only when the list is given, its layerMask is
            // non-negative and it is not renderable. The index is layerMask plus the offset: with
            // layerMask 2 and index 3 the node gets list[5], so the list must be long enough for
            // every such node. All other nodes get null as their first texture, while source
            // reaches every node.
            if (list != null && nodes[i].layerMask >= 0 && !nodes[i].renderable) {
                nodes[i].setTextures(list[nodes[i].layerMask + index], source);
            } else {
                nodes[i].setTextures(null, source);
            }
        }
    }

    /**
     * Selects and remembers the active shader program for subsequent uniform
     * lookups.
     *
     * @param program program to activate
     */
    public void useProgram(int program) {
        // The program active before this call is kept so that draw can compare it with the new
        // one. When the same program is selected twice in a row, draw skips the
        // glGetUniformLocation and glGetAttribLocation queries.
        previousProgram = currentProgram;
        currentProgram = program;
        GLES20.glUseProgram(program);
    }

    /**
     * Computes the model matrix for a mesh using the provided frame and optional
     * parent matrix.
     *
     * @param node           mesh to process
     * @param frame          animation frame
     * @param parent         optional parent mesh used when the node has none of its own
     * @param parentNode     animation frame for the parent mesh
     * @param parentMatrix   parent matrix
     * @return final matrix
     */
    public float[] computeWorldMatrix(ModelMesh node, int frame, ModelMesh parent, int parentNode, float[] parentMatrix) {
        // The result is the node's world matrix, kept in node.scratchMatrix. The base is chosen in
        // this order: the node's own parentMesh chain, else the external parent mesh evaluated at
        // parentNode, else parentMatrix, else identity. The local matrix is then rebuilt from the
        // keyframes at frame: rotation from the latest joint key, translation from the latest
        // translation key and scale from the latest scale key, with rest-pose fallbacks taken from
        // modelMatrix.
        if (node == null) {
            return null;
        }
        // Once computed, the matrix is reused until initialized is cleared, even if a later call
        // passes a different frame or base. Callers clear the flag with clearVisitFlags, or by
        // setting it to false after a throwaway computation, as draw does for culling.
        if (node.initialized) {
            return node.scratchMatrix;
        }

        float[] base;
        // Ancestors are resolved first with the same arguments. The top of the parentMesh chain is
        // therefore the mesh that attaches to the external parent or to parentMatrix.
        if (node.parentMesh != null) {
            base = computeWorldMatrix(node.parentMesh, frame, parent, parentNode, parentMatrix);
        } else if (parent != null) {
            // The external parent is evaluated at its own frame, parentNode, with no further
            // external parent. It sits directly on parentMatrix unless it has a parentMesh chain
            // of its own.
            base = computeWorldMatrix(parent, parentNode, null, 0, parentMatrix);
        } else {
            base = parentMatrix;
        }

        // Reset on every call because draw's outline pass writes a shadow projection into this
        // same array through VecMath.planeShadowMatrix.
        Matrix.setIdentityM(identityMatrix, 0);

        float px, py, pz;
        int i;
        if (node.jointCount > 0) {
            // Keys are scanned from the last one back, and the first with index at or below frame
            // wins, which gives stepped rather than interpolated motion. With joint keys at frames
            // 0, 10 and 20, frame 15 uses the key at 10 and frame 25 uses the key at 20.
            for (i = node.jointCount - 1; i >= 0; i--) {
                if (node.joints[i].index <= frame) {
                    if (node.rotated) {
                        // For a rotated node, rotationMatrix is multiplied on the right of the key
                        // matrix, so it acts on vertices before the keyed transform.
                        Matrix.multiplyMM(localMatrix, 0, node.joints[i].values, 0, node.rotationMatrix, 0);
                    } else {
                        for (int j = 0; j < 16; j++) {
                            localMatrix[j] = node.joints[i].values[j];
                        }
                    }
                    break;
                }
            }
        } else {
            // Without joint keys, rotation and scale come from the rest-pose modelMatrix,
            // expressed relative to the parent by multiplying with the parent's inverseMatrix.
            float[] modelMatrix;
            if (node.rotated) {
                Matrix.multiplyMM(tempMatrix, 0, node.modelMatrix, 0, node.rotationMatrix, 0);
                modelMatrix = tempMatrix;
            } else {
                modelMatrix = node.modelMatrix;
            }
            if (node.parentMesh != null) {
                Matrix.multiplyMM(localMatrix, 0, node.parentMesh.inverseMatrix, 0, modelMatrix, 0);
                // The translation column is cleared and element 15 set to 1 in each branch.
                // Translation is computed separately below and written into elements 12 to 14
                // afterwards.
                localMatrix[12] = 0;
                localMatrix[13] = 0;
                localMatrix[14] = 0;
                localMatrix[15] = 1;
            } else if (parent != null) {
                Matrix.multiplyMM(localMatrix, 0, parent.inverseMatrix, 0, modelMatrix, 0);
                localMatrix[12] = 0;
                localMatrix[13] = 0;
                localMatrix[14] = 0;
                localMatrix[15] = 1;
            } else {
                Matrix.multiplyMM(localMatrix, 0, identityMatrix, 0, modelMatrix, 0);
                localMatrix[12] = 0;
                localMatrix[13] = 0;
                localMatrix[14] = 0;
                localMatrix[15] = 1;
            }
        }

        // Translation starts at zero, so a frame earlier than the first translation key places the
        // node at the parent's origin. Otherwise the latest key at or before frame is used, as for
        // joints.
        if (node.translationCount > 0) {
            px = 0;
            py = 0;
            pz = 0;
            for (i = node.translationCount - 1; i >= 0; i--) {
                if (node.translations[i].index <= frame) {
                    px = node.translations[i].position.x;
                    py = node.translations[i].position.y;
                    pz = node.translations[i].position.z;
                    break;
                }
            }
        } else if (node.parentMesh != null) {
            // Without translation keys, the rest-pose offset relative to the parent comes from the
            // parent's inverse times modelMatrix. The unrotated modelMatrix is used here, so
            // rotationMatrix does not move the node.
            Matrix.multiplyMM(tempMatrix, 0, node.parentMesh.inverseMatrix, 0, node.modelMatrix, 0);
            px = tempMatrix[12];
            py = tempMatrix[13];
            pz = tempMatrix[14];
        } else if (parent != null) {
            Matrix.multiplyMM(tempMatrix, 0, parent.inverseMatrix, 0, node.modelMatrix, 0);
            px = tempMatrix[12];
            py = tempMatrix[13];
            pz = tempMatrix[14];
        } else {
            // With no parent of either kind, the rest-pose translation is read straight from
            // modelMatrix.
            px = node.modelMatrix[12];
            py = node.modelMatrix[13];
            pz = node.modelMatrix[14];
        }

        // The latest scale key at or before frame scales the first three columns of localMatrix by
        // the key's x, y and z. With no matching key the local matrix stays unscaled.
        if (node.scaleCount > 0) {
            for (i = node.scaleCount - 1; i >= 0; i--) {
                if (node.scales[i].index <= frame) {
                    Matrix.scaleM(localMatrix, 0, node.scales[i].color.x, node.scales[i].color.y, node.scales[i].color.z);
                    break;
                }
            }
        }

        // The translation chosen above replaces whatever the rotation branch left in elements 12
        // to 14.
        localMatrix[12] = px;
        localMatrix[13] = py;
        localMatrix[14] = pz;

        // The world matrix is base times local, stored in the mesh's own scratchMatrix. The
        // returned array is that field, so callers that keep it see later recomputations and
        // in-place blends.
        if (base != null) {
            Matrix.multiplyMM(node.scratchMatrix, 0, base, 0, localMatrix, 0);
        } else {
            Matrix.multiplyMM(node.scratchMatrix, 0, identityMatrix, 0, localMatrix, 0);
        }
        node.initialized = true;
        return node.scratchMatrix;
    }

    /**
     * Releases all mesh nodes associated with this model.
     */
    public void releaseNodes() {
        // Each loaded mesh is reset and dropped. After loading, nodes and allNodes hold the same
        // mesh objects, so clearing nodes before the loop loses none of them. The parent link is
        // cleared too and must be set again with setParent after a reload.
        nodes = null;
        if (allNodes != null) {
            for (int i = 0; i < allNodes.length; i++) {
                allNodes[i].reset();
                allNodes[i] = null;
            }
            allNodes = null;
        }
        parent = null;
    }

    /**
     * Clears initialization flags on all mesh nodes.
     */
    public void clearVisitFlags() {
        // Both this model's meshes and the parent's meshes are cleared because draw evaluates the
        // parent's meshes as bones through computeWorldMatrix. Otherwise their cached matrices
        // would survive into the next node or frame. allNodes is not walked; it holds the same
        // meshes unless setNodes replaced entries of nodes.
        ModelMesh[] parentMeshes = null;
        if (parent != null) {
            parentMeshes = parent.nodes;
        }
        if (parentMeshes != null) {
            for (int i = 0; i < parentMeshes.length; i++) {
                parentMeshes[i].initialized = false;
            }
        }
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                nodes[i].initialized = false;
            }
        }
    }

    /**
     * Returns a copy of all mesh nodes, ensuring nodes are loaded.
     *
     * @return array of mesh nodes
     */
    public ModelMesh[] getNodes() {
        // The returned array is a fresh copy, so reordering it does not affect the model, but its
        // entries are the model's own mesh objects. If loading cannot run, allNodes stays null and
        // this throws.
        if (allNodes == null) {
            loadNodes();
        }
        ModelMesh[] result = new ModelMesh[allNodes.length];
        for (int i = 0; i < allNodes.length; i++) {
            result[i] = allNodes[i];
        }
        return result;
    }

    /**
     * Renders the model at the given animation frame.
     *
     * @param context           render context
     * @param frame             animation frame
     * @param translation       world translation
     * @param rotationMatrix    optional rotation matrix
     * @param scale             scale vector
     * @param flipX             whether to mirror horizontally
     * @param parentMatrix      optional base matrix
     * @param node              optional node of the skeleton this model is attached to
     * @param instance          skeleton that owns the model in animation
     * @param matrixOut         bone matrix output
     * @param matrixBuffer      second bone matrix output
     * @param boneScratch       matrices blended in by {@code blendWeight}
     * @param blendWeight       weight for blending with {@code boneScratch}
     * @param maxScale          bounding radius factor for culling, 0 disables culling
     */
    public void draw(Gl2dDraw context, int frame, Vec3 translation, float[] rotationMatrix, Vec3 scale, boolean flipX, float[] parentMatrix, ModelMesh node, SkeletonInstance instance, float[] matrixOut, float[] matrixBuffer, float[] boneScratch, float blendWeight, float maxScale) {
        // The caller's colour multiplier is saved first because per-node alpha keys and the speed
        // factor overwrite context.colorMulVec. Each node starts again from these saved values.
        for (int i = 0; i < 4; i++) {
            baseColor[i] = context.colorMulVec[i];
        }
        // The stamp advances even when the draw returns early below. Drawable nodes that pass
        // culling, and the bones they use, receive it in gridIndex.
        frameStamp++;

        // This matches only when the attachment node was stamped with the skeleton's current
        // frameStamp. This class stamps gridIndex only on nodes that passed culling and on their
        // bones, so an attachment node that was culled or skipped leaves this model undrawn.
        if (node != null && instance != null && node.gridIndex != instance.skeleton.frameStamp) {
            return;
        }

        if (nodes == null) {
            loadNodes();
        }

        float jx, jy, jz;
        // Mode 2 draws through GLES20 shader programs and fills the bone matrix arrays; any other
        // mode uses the fixed-function GL10 matrix stack.
        if (context.renderMode == 2) {
            // horiz is true when flipX and the instance's mirrored flag agree. flipX false with no
            // instance gives true, so the x scale is negated; flipX true with mirrored true also
            // gives true.
            boolean mirror = !flipX;
            boolean horiz = mirror != (instance != null && instance.mirrored);
            // Without a parent, the model's own meshes double as the bone list. The parent's array
            // is indexed with this model's node indices and with usedBones entries, so it must be
            // at least that long.
            ModelMesh[] parentMeshes = parent != null ? parent.nodes : nodes;
            if (parent != null && parentMeshes == null) {
                parent.loadNodes();
                parentMeshes = parent.nodes;
            }

            // blendMatrix is built by right-multiplication in this order: parentMatrix,
            // instance.transformMatrix, translation, scale with optional mirror, rotationMatrix,
            // then the instance position, rotation and scale. The last one applied is the first to
            // act on vertices.
            if (parentMatrix == null) {
                Matrix.setIdentityM(blendMatrix, 0);
            } else {
                for (int i = 0; i < 16; i++) {
                    blendMatrix[i] = parentMatrix[i];
                }
            }
            if (instance != null) {
                for (int i = 0; i < 16; i++) {
                    scratch[i] = blendMatrix[i];
                }
                // The left operand is copied to scratch first because
                // android.opengl.Matrix.multiplyMM gives undefined results when the result array
                // overlaps an input.
                Matrix.multiplyMM(blendMatrix, 0, scratch, 0, instance.transformMatrix, 0);
            }
            if (translation.x != 0 || translation.y != 0 || translation.z != 0) {
                Matrix.translateM(blendMatrix, 0, translation.x, translation.y, translation.z);
            }
            // The x scale is compared with 1 after any mirror negation, so a plain mirror at unit
            // scale still applies scaleM. maxScale grows by the largest component so the culling
            // sphere stays large enough: scale (1, 2, 0.5) with maxScale 1.5 gives 3.
            if ((horiz ? -scale.x : scale.x) != 1 || scale.y != 1 || scale.z != 1) {
                Matrix.scaleM(blendMatrix, 0, horiz ? -scale.x : scale.x, scale.y, scale.z);
                float largest = scale.x > scale.y ? scale.x : scale.y;
                maxScale *= largest > scale.z ? largest : scale.z;
            }
            if (rotationMatrix != null) {
                for (int i = 0; i < 16; i++) {
                    scratch[i] = blendMatrix[i];
                }
                Matrix.multiplyMM(blendMatrix, 0, scratch, 0, rotationMatrix, 0);
            }
            if (instance != null) {
                jx = instance.position.x;
                jy = instance.position.y;
                jz = instance.position.z;
                if (jx != 0 || jy != 0 || jz != 0) {
                    // In the mirrored case the instance's x offset is negated as well, to go with
                    // the negated x scale applied earlier.
                    if (horiz) {
                        Matrix.translateM(blendMatrix, 0, -jx, jy, jz);
                    } else {
                        Matrix.translateM(blendMatrix, 0, jx, jy, jz);
                    }
                }
                for (int i = 0; i < 16; i++) {
                    scratch[i] = blendMatrix[i];
                }
                Matrix.multiplyMM(blendMatrix, 0, scratch, 0, instance.rotationMatrix, 0);
                // Instance scale widens the culling radius the same way the model scale does, so
                // both factors multiply into maxScale.
                if (instance.scale.x != 1 || instance.scale.y != 1 || instance.scale.z != 1) {
                    Matrix.scaleM(blendMatrix, 0, instance.scale.x, instance.scale.y, instance.scale.z);
                    float largest = instance.scale.x > instance.scale.y ? instance.scale.x : instance.scale.y;
                    maxScale *= largest > instance.scale.z ? largest : instance.scale.z;
                }
            }

            // The glow, flash and outline passes redraw the same node by stepping the index back.
            boolean animEnd = false, skinRequired = false, lightMetal = false, morphDone = false;
            // lightMetal marks a pending glow pass, morphDone a pending flash pass and animEnd a
            // pending outline pass. They are set after a node's main draw and cleared one at a
            // time as each pass is drawn.
            for (int i = 0; i < nodes.length; i++) {
                ModelMesh currentNode = nodes[i];

                // This setup runs only on a node's first visit. On the pass revisits, the colour,
                // textures, cachedMatrix and skinRequired from the main pass are kept.
                if (!animEnd && !lightMetal && !morphDone) {
                    skinRequired = currentNode.boneIndexBuffer != null && currentNode.enabled;
                    // A node is skipped when it is renderable, or when its counterpart in
                    // parentMeshes is not dirty and it has no vertex buffer. A skipped node writes
                    // nothing into matrixOut or matrixBuffer and is not stamped.
                    if (currentNode.renderable || !parentMeshes[i].dirty && currentNode.vertexBuffer == null) {
                        continue;
                    }
                    // Alpha keys are interpolated linearly between the last key at or before frame
                    // and the key after it, then multiplied by the saved alpha. With keys (frame
                    // 0, alpha 1) and (frame 10, alpha 0), frame 4 first records the frame-10 key
                    // as next, then reaches frame 0 and gives 1 + (0 - 1) * 4 / 10 = 0.6. Past the
                    // last key, or exactly on a key, that key's alpha is used unchanged.
                    if (currentNode.weightCount > 0) {
                        float nextAlpha = -1.0f;
                        int nextFrame = -1;
                        for (int idx = currentNode.weightCount - 1; idx >= 0; idx--) {
                            float alpha = currentNode.weights[idx].value;
                            int keyFrame = currentNode.weights[idx].index;
                            if (keyFrame <= frame) {
                                if (nextAlpha != -1.0f && keyFrame != frame) {
                                    // The product (nextAlpha - alpha) * (frame - keyFrame) is
                                    // already a float before the division, so the frame difference
                                    // is not truncated by integer division.
                                    context.colorMulVec[3] = baseColor[3] * (alpha + (nextAlpha - alpha) * (frame - keyFrame) / (nextFrame - keyFrame));
                                } else {
                                    context.colorMulVec[3] = baseColor[3] * alpha;
                                }
                                context.setColorMul(baseColor[0], baseColor[1], baseColor[2], context.colorMulVec[3]);
                                break;
                            }
                            nextAlpha = alpha;
                            nextFrame = keyFrame;
                        }
                    } else {
                        // colorMulVec is shared by all nodes, so a node without alpha keys
                        // restores the saved colour instead of inheriting the previous node's
                        // alpha.
                        context.colorMulVec[0] = baseColor[0];
                        context.colorMulVec[1] = baseColor[1];
                        context.colorMulVec[2] = baseColor[2];
                        context.colorMulVec[3] = baseColor[3];
                    }

                    // A speed below 1 scales the alpha again, and the main pass below also turns
                    // off depth writes for such nodes.
                    if (currentNode.speed < 1.0f) {
                        context.setColorMul(context.colorMulVec[0], context.colorMulVec[1], context.colorMulVec[2], context.colorMulVec[3] * currentNode.speed);
                    }

                    // Cached matrices are dropped for each node so its chain is rebuilt from the
                    // fresh base. The skeleton's flags are cleared as well, because its meshes
                    // serve as the external parent when this model is attached.
                    clearVisitFlags();
                    if (instance != null) {
                        instance.skeleton.clearVisitFlags();
                    }

                    // Further down, cachedMatrix is overwritten with each node's world matrix, so
                    // it is reset to the model base at the start of every node.
                    for (int j = 0; j < 16; j++) {
                        cachedMatrix[j] = blendMatrix[j];
                    }
                }
                // Nodes whose counterpart is a collision mesh or is dirty are not drawn. The last
                // two branches only compute the counterpart's matrix and write it into the bone
                // arrays at index i.
                if (!parentMeshes[i].isCollision && !parentMeshes[i].dirty) {
                    if (!animEnd && !lightMetal && !morphDone) {
                        if (node != null) {
                            if (skinRequired) {
                                // For culling, the node is placed on the model base alone and the
                                // centre of its bounding box (elements 0 to 2) is moved into world
                                // space; the radius is element 3 times maxScale. initialized is
                                // cleared again because the bone loop below must evaluate the same
                                // node against each bone. A culled node writes no bone matrices.
                                if (maxScale > 0) {
                                    float[] matrix = computeWorldMatrix(nodes[i], frame, null, 0, cachedMatrix);
                                    Matrix.translateM(scratch, 0, matrix, 0, nodes[i].boundingBox[0], nodes[i].boundingBox[1], nodes[i].boundingBox[2]);
                                    nodes[i].initialized = false;
                                    if (!MatrixUtil.isSphereInFrustum(context.frustumVerts, scratch[12], scratch[13], scratch[14], nodes[i].boundingBox[3] * maxScale)) {
                                        continue;
                                    }
                                }

                                // For each bone the node uses, matrixBuffer receives the bone's
                                // world matrix and matrixOut the node's matrix placed under that
                                // bone, both at bone index times 16: bone 3 fills floats 48 to 63.
                                // The bone is evaluated with the attachment node as external
                                // parent at instance.drawFrame, so instance must be non-null
                                // whenever node is.
                                for (int idx = 0; idx < nodes[i].usedBoneCount; idx++) {
                                    if (blendWeight > 0) {
                                        // blend rewrites a bone's cached matrix in place. The
                                        // flags are cleared before each bone so a later bone does
                                        // not build on an ancestor that was already blended.
                                        clearVisitFlags();
                                    }
                                    int bi = nodes[i].usedBones[idx];
                                    parentMeshes[bi].gridIndex = frameStamp;
                                    float[] bm = computeWorldMatrix(parentMeshes[bi], frame, node, instance.drawFrame, cachedMatrix);
                                    if (blendWeight > 0) {
                                        // The computed bone matrix is mixed with the matching 16
                                        // floats of boneScratch. With blendWeight 0.25, each
                                        // element becomes 0.75 of the computed value plus 0.25 of
                                        // the boneScratch value.
                                        blend(parentMeshes[bi].scratchMatrix, 0, bm, 0, boneScratch, bi << 4, 16, blendWeight);
                                    }

                                    // With a null parentMatrix and the bone as external parent, a
                                    // node with no parentMesh of its own is placed directly under
                                    // the bone's cached, possibly blended, matrix. The node's flag
                                    // is then cleared so the next bone can place it again.
                                    float[] mm = computeWorldMatrix(nodes[i], frame, parentMeshes[bi], frame, null);
                                    nodes[i].initialized = false;
                                    for (int j = 0; j < 16; j++) {
                                        matrixOut[(bi << 4) + j] = mm[j];
                                        matrixBuffer[(bi << 4) + j] = parentMeshes[bi].scratchMatrix[j];
                                    }
                                }
                            } else {
                                // A rigid node attached to a skeleton takes as its base a bone's
                                // bind matrix times that bone's inverseMatrix. The bone index
                                // comes from instance.indexOfBone for the attachment node's name;
                                // idx is that index times 16, used as a float offset into
                                // bindMatrices and shifted back into an index for bones.
                                int idx = instance.indexOfBone(node.name) << 4;
                                Matrix.multiplyMM(scratch, 0, instance.bindMatrices, idx, instance.bones[idx >> 4].inverseMatrix, 0);
                                float[] matrix = computeWorldMatrix(nodes[i], frame, null, 0, scratch);
                                if (maxScale > 0) {
                                    Matrix.translateM(scratch, 0, matrix, 0, nodes[i].boundingBox[0], nodes[i].boundingBox[1], nodes[i].boundingBox[2]);
                                    if (!MatrixUtil.isSphereInFrustum(context.frustumVerts, scratch[12], scratch[13], scratch[14], nodes[i].boundingBox[3] * maxScale)) {
                                        continue;
                                    }
                                }

                                // The node is stamped only after passing culling, so a culled node
                                // leaves attached models undrawn for this frame.
                                nodes[i].gridIndex = frameStamp;
                                if (blendWeight > 0) {
                                    // dst and a are the same array at the same offset, which blend
                                    // allows because each element is read before it is written.
                                    blend(matrix, 0, matrix, 0, boneScratch, i << 4, 16, blendWeight);
                                }

                                for (int j = 0; j < 16; j++) {
                                    // cachedMatrix now holds the node's world matrix, which the
                                    // rigid shader path multiplies into the MVP and model
                                    // uniforms. The same matrix fills both bone arrays at the
                                    // node's own index.
                                    cachedMatrix[j] = matrix[j];
                                    matrixOut[(i << 4) + j] = matrixBuffer[(i << 4) + j] = matrix[j];
                                }
                            }
                        } else if (skinRequired) {
                            // For an unattached skinned node the steps match the attached case,
                            // except that bones are evaluated on the model base with no external
                            // parent, so instance is not used.
                            if (maxScale > 0) {
                                float[] matrix = computeWorldMatrix(nodes[i], frame, null, 0, cachedMatrix);
                                Matrix.translateM(scratch, 0, matrix, 0, nodes[i].boundingBox[0], nodes[i].boundingBox[1], nodes[i].boundingBox[2]);
                                nodes[i].initialized = false;
                                if (!MatrixUtil.isSphereInFrustum(context.frustumVerts, scratch[12], scratch[13], scratch[14], nodes[i].boundingBox[3] * maxScale)) {
                                    continue;
                                }
                            }

                            for (int idx = 0; idx < nodes[i].usedBoneCount; idx++) {
                                if (blendWeight > 0) {
                                    clearVisitFlags();
                                }
                                int bi = nodes[i].usedBones[idx];
                                parentMeshes[bi].gridIndex = frameStamp;
                                float[] bm = computeWorldMatrix(parentMeshes[bi], frame, null, 0, cachedMatrix);
                                if (blendWeight > 0) {
                                    blend(parentMeshes[bi].scratchMatrix, 0, bm, 0, boneScratch, bi << 4, 16, blendWeight);
                                }

                                float[] mm = computeWorldMatrix(nodes[i], frame, parentMeshes[bi], frame, null);
                                nodes[i].initialized = false;
                                for (int j = 0; j < 16; j++) {
                                    matrixOut[(bi << 4) + j] = mm[j];
                                    matrixBuffer[(bi << 4) + j] = parentMeshes[bi].scratchMatrix[j];
                                }
                            }
                        } else {
                            // For an unattached rigid node, the world matrix is computed on the
                            // model base before culling. Unlike the skinned case, its flag stays
                            // set and the matrix is reused below.
                            float[] matrix = computeWorldMatrix(nodes[i], frame, null, 0, cachedMatrix);
                            if (maxScale > 0) {
                                Matrix.translateM(scratch, 0, matrix, 0, nodes[i].boundingBox[0], nodes[i].boundingBox[1], nodes[i].boundingBox[2]);
                                if (!MatrixUtil.isSphereInFrustum(context.frustumVerts, scratch[12], scratch[13], scratch[14], nodes[i].boundingBox[3] * maxScale)) {
                                    continue;
                                }
                            }

                            nodes[i].gridIndex = frameStamp;
                            if (blendWeight > 0) {
                                blend(matrix, 0, matrix, 0, boneScratch, i << 4, 16, blendWeight);
                            }

                            for (int j = 0; j < 16; j++) {
                                cachedMatrix[j] = matrix[j];
                                matrixOut[(i << 4) + j] = matrixBuffer[(i << 4) + j] = matrix[j];
                            }
                        }

                        // A node faded to zero alpha is neither textured nor drawn, but its
                        // matrices have already been written for skinning and attachments.
                        if (context.colorMulVec[3] == 0) {
                            continue;
                        }

                        // Textures go to fixed units that match the sampler uniforms set later:
                        // textureA to unit 0 (uTexture), textureB to 1 (uTextureSpec), textureD to
                        // 2 (uTextureNormal) and textureC to 3 (uTextureSub). A texture whose
                        // mainTextureId is -1 is loaded on first use, and the other three are
                        // bound only when textureA is present.
                        if (currentNode.textureA != null) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                            nodes[i].textureA.bindWithWrap(nodes[i].uvWrapped, context);
                            if (nodes[i].textureA.mainTextureId == -1) {
                                nodes[i].textureA.loadBitmap();
                            }
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nodes[i].textureA.mainTextureId);

                            if (nodes[i].textureB != null) {
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                nodes[i].textureB.bindWithWrap(nodes[i].uvWrapped, context);
                                if (nodes[i].textureB.mainTextureId == -1) {
                                    nodes[i].textureB.loadBitmap();
                                }
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nodes[i].textureB.mainTextureId);
                            }

                            if (nodes[i].textureD != null) {
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                                nodes[i].textureD.bindWithWrap(nodes[i].uvWrapped, context);
                                if (nodes[i].textureD.mainTextureId == -1) {
                                    nodes[i].textureD.loadBitmap();
                                }
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nodes[i].textureD.mainTextureId);
                            }

                            if (nodes[i].textureC != null) {
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                                nodes[i].textureC.bindWithWrap(nodes[i].uvWrapped, context);
                                if (nodes[i].textureC.mainTextureId == -1) {
                                    nodes[i].textureC.loadBitmap();
                                }
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nodes[i].textureC.mainTextureId);
                            }
                        }
                    }

                    // Programs are chosen in this priority: a pending glow, flash or outline pass,
                    // then the context's pendingSlot, then the node's renderLayer, and otherwise a
                    // program picked from the node's buffers. The pendingSlot and renderLayer
                    // cases also notify their callbacks with the chosen program.
                    int shaderId;
                    if (skinRequired) {
                        if (lightMetal) {
                            shaderId = ShaderHandles.skinGlowProgram;
                            useProgram(shaderId);
                        } else if (morphDone) {
                            shaderId = ShaderHandles.skinFlashProgram;
                            useProgram(shaderId);
                        } else if (animEnd) {
                            shaderId = ShaderHandles.skinOutlineProgram;
                            useProgram(shaderId);
                        } else if (context.pendingSlot != -1) {
                            shaderId = context.pendingSlot;
                            useProgram(shaderId);
                            if (context.pendingCallback != null) {
                                context.pendingCallback.onFrameChanged(shaderId);
                            }
                        } else if (nodes[i].renderLayer != -1) {
                            shaderId = nodes[i].renderLayer;
                            useProgram(shaderId);
                            if (nodes[i].renderState != null) {
                                nodes[i].renderState.onFrameChanged(shaderId);
                            }
                        } else {
                            // In the default skinned choice with normals, textureD plus tangent
                            // and binormal buffers picks the spec-normal program, else textureB
                            // picks the normal program, else the textured one. Without normals the
                            // base skinned program is used.
                            shaderId = ShaderHandles.skinnedProgram;
                            if (nodes[i].normalBuffer != null) {
                                if (nodes[i].textureD != null && nodes[i].tangentBuffer != null && nodes[i].binormalBuffer != null) {
                                    shaderId = ShaderHandles.skinnedSpecNormalProgram;
                                } else if (nodes[i].textureB != null) {
                                    shaderId = ShaderHandles.skinnedNormalProgram;
                                } else {
                                    shaderId = ShaderHandles.skinnedTexProgram;
                                }
                            }
                            useProgram(shaderId);
                        }

                        // Locations are queried again only when the program changed since the
                        // previous useProgram. They are kept in fields across nodes and draw
                        // calls, so every program change must go through useProgram for this
                        // comparison to hold.
                        if (previousProgram != shaderId) {
                            mvpLoc = GLES20.glGetUniformLocation(shaderId, "uMVPMatrix");
                            viewLoc = GLES20.glGetUniformLocation(shaderId, "uViewMatrix");
                            projLoc = GLES20.glGetUniformLocation(shaderId, "uProjectionMatrix");
                            positionLoc = GLES20.glGetAttribLocation(shaderId, "aPosition");
                            modelViewLoc = GLES20.glGetUniformLocation(shaderId, "uModelView");
                            boneWeightLoc = GLES20.glGetAttribLocation(shaderId, "aBoneWeight");
                            boneIdxLoc = GLES20.glGetAttribLocation(shaderId, "aBoneIdx");
                        }

                        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, nodes[i].vertexBuffer);
                        GLES20.glEnableVertexAttribArray(positionLoc);
                        // For skinned meshes the MVP uniform gets viewProjMatrix with no model
                        // matrix, because the matrices in matrixOut were built on the model base
                        // and already carry the world transform.
                        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, context.viewProjMatrix, 0);
                        GLES20.glUniformMatrix4fv(viewLoc, 1, false, context.modelViewMatrix, 0);
                        GLES20.glUniformMatrix4fv(projLoc, 1, false, context.viewMatrix, 0);
                        // 55 matrices are uploaded from the start of matrixOut, so it needs at
                        // least 55 * 16 = 880 floats, and bone indices in the vertex data must
                        // stay below 55.
                        GLES20.glUniformMatrix4fv(modelViewLoc, 55, false, matrixOut, 0);

                        if (nodes[i].boneWeightBuffer != null) {
                            GLES20.glVertexAttribPointer(boneWeightLoc, 4, GLES20.GL_FLOAT, false, 0, nodes[i].boneWeightBuffer);
                            GLES20.glEnableVertexAttribArray(boneWeightLoc);
                        }
                        if (nodes[i].boneIndexBuffer != null) {
                            // Bone indices are four non-normalized GL_SHORT values per vertex and
                            // bone weights are four floats, both tightly packed.
                            GLES20.glVertexAttribPointer(boneIdxLoc, 4, GLES20.GL_SHORT, false, 0, nodes[i].boneIndexBuffer);
                            GLES20.glEnableVertexAttribArray(boneIdxLoc);
                        }
                    } else {
                        if (lightMetal) {
                            shaderId = ShaderHandles.glowProgram;
                            useProgram(shaderId);
                        } else if (morphDone) {
                            shaderId = ShaderHandles.flashProgram;
                            useProgram(shaderId);
                        } else if (animEnd) {
                            shaderId = ShaderHandles.outlineProgram;
                            useProgram(shaderId);
                        } else if (context.pendingSlot != -1) {
                            shaderId = context.pendingSlot;
                            useProgram(shaderId);
                            if (context.pendingCallback != null) {
                                context.pendingCallback.onFrameChanged(shaderId);
                            }
                        } else if (nodes[i].renderLayer != -1) {
                            shaderId = nodes[i].renderLayer;
                            useProgram(shaderId);
                            if (nodes[i].renderState != null) {
                                nodes[i].renderState.onFrameChanged(shaderId);
                            }
                        } else {
                            shaderId = ShaderHandles.plainProgram;
                            // The shadowed programs are chosen when depth is enabled and the node
                            // has both a second coordinate buffer and textureC. With normals the
                            // normal variant is used; with tintColor 0xffffff and alpha and
                            // opacity both 255 the white variant is used; otherwise the plain
                            // shadowed one. The same three-part condition later decides how the
                            // second coordinate buffer is bound.
                            if (context.depthEnabled && nodes[i].texCoord2Buffer != null && nodes[i].textureC != null) {
                                if (nodes[i].normalBuffer != null) {
                                    shaderId = ShaderHandles.shadowedNormalProgram;
                                } else if (context.tintColor == 0xffffff && context.alpha == 255 && context.opacity == 255) {
                                    shaderId = ShaderHandles.shadowedWhiteProgram;
                                } else {
                                    shaderId = ShaderHandles.shadowedProgram;
                                }
                            } else if (nodes[i].normalBuffer != null) {
                                if (nodes[i].textureD != null && nodes[i].tangentBuffer != null && nodes[i].binormalBuffer != null) {
                                    shaderId = ShaderHandles.normalSpecProgram;
                                } else if (nodes[i].textureB != null) {
                                    shaderId = ShaderHandles.normalProgram;
                                } else {
                                    shaderId = ShaderHandles.litProgram;
                                }
                            }
                            useProgram(shaderId);
                        }

                        if (previousProgram != shaderId) {
                            mvpLoc = GLES20.glGetUniformLocation(shaderId, "uMVPMatrix");
                            viewLoc = GLES20.glGetUniformLocation(shaderId, "uViewMatrix");
                            projLoc = GLES20.glGetUniformLocation(shaderId, "uProjectionMatrix");
                            modelLoc = GLES20.glGetUniformLocation(shaderId, "uModelMatrix");
                            positionLoc = GLES20.glGetAttribLocation(shaderId, "aPosition");
                        }

                        // Morphing nodes take positions from the buffer for the current frame.
                        // prepareMeshes loads that frame for every morphing node, and a node whose
                        // frame buffer is still null is skipped. frame must lie within each node's
                        // morphFrameBuffers.
                        if (nodes[i].morphFrameCount == 0) {
                            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, nodes[i].vertexBuffer);
                            GLES20.glEnableVertexAttribArray(positionLoc);
                        } else {
                            prepareMeshes(frame);
                            if (nodes[i].morphFrameBuffers[frame] == null) {
                                continue;
                            }
                            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, nodes[i].morphFrameBuffers[frame]);
                            GLES20.glEnableVertexAttribArray(positionLoc);
                        }

                        // Rigid meshes get an MVP of viewProjMatrix times the node's world matrix,
                        // and the world matrix alone as the model uniform.
                        Matrix.multiplyMM(scratch, 0, context.viewProjMatrix, 0, cachedMatrix, 0);
                        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, scratch, 0);
                        GLES20.glUniformMatrix4fv(viewLoc, 1, false, context.modelViewMatrix, 0);
                        GLES20.glUniformMatrix4fv(projLoc, 1, false, context.viewMatrix, 0);
                        GLES20.glUniformMatrix4fv(modelLoc, 1, false, cachedMatrix, 0);
                    }

                    // The lighting and material locations are refreshed under the same
                    // program-change test, after the branch-specific queries above, and serve both
                    // skinned and rigid programs.
                    if (previousProgram != shaderId) {
                        lightPosLoc = GLES20.glGetUniformLocation(shaderId, "uLightPos");
                        lightDiffLoc = GLES20.glGetUniformLocation(shaderId, "uLightDiff");
                        lightSpecLoc = GLES20.glGetUniformLocation(shaderId, "uLightSpec");
                        lightAmbiLoc = GLES20.glGetUniformLocation(shaderId, "uLightAmbi");
                        lightIntensityLoc = GLES20.glGetUniformLocation(shaderId, "uLightIntensity");
                        lightCountLoc = GLES20.glGetUniformLocation(shaderId, "uLightCount");
                        cameraPosLoc = GLES20.glGetUniformLocation(shaderId, "uCameraPos");
                        colorLoc = GLES20.glGetUniformLocation(shaderId, "uColor");
                        colorAddLoc = GLES20.glGetUniformLocation(shaderId, "uColorAdd");
                        colorAlphaLoc = GLES20.glGetUniformLocation(shaderId, "uColorAlpha");
                        texCoordLoc = GLES20.glGetAttribLocation(shaderId, "aTexCoord");
                        texCoordSubLoc = GLES20.glGetAttribLocation(shaderId, "aTexCoordSub");
                        textureLoc = GLES20.glGetUniformLocation(shaderId, "uTexture");
                        textureSpecLoc = GLES20.glGetUniformLocation(shaderId, "uTextureSpec");
                        textureNormalLoc = GLES20.glGetUniformLocation(shaderId, "uTextureNormal");
                        textureSubLoc = GLES20.glGetUniformLocation(shaderId, "uTextureSub");
                        normalLoc = GLES20.glGetAttribLocation(shaderId, "aNormal");
                        tangentLoc = GLES20.glGetAttribLocation(shaderId, "aTangent");
                        binormalLoc = GLES20.glGetAttribLocation(shaderId, "aBinormal");
                    }

                    // Each light array holds four entries, so the three-component arrays need at
                    // least 12 floats and vertexScales at least 4. lightCount is passed separately
                    // as uLightCount.
                    GLES20.glUniform3fv(lightPosLoc, 4, context.positions, 0);
                    GLES20.glUniform3fv(lightDiffLoc, 4, context.normals, 0);
                    GLES20.glUniform3fv(lightSpecLoc, 4, context.texCoords, 0);
                    GLES20.glUniform3fv(lightAmbiLoc, 4, context.colors, 0);
                    GLES20.glUniform1fv(lightIntensityLoc, 4, context.vertexScales, 0);
                    GLES20.glUniform1i(lightCountLoc, context.lightCount);
                    GLES20.glUniform3fv(cameraPosLoc, 1, context.cameraPos, 0);

                    // This test is repeated here because the pass revisits bypass the zero-alpha
                    // check above.
                    if (context.colorMulVec[3] != 0) {
                        if (nodes[i].texCoordBuffer != null) {
                            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, nodes[i].texCoordBuffer);
                            GLES20.glEnableVertexAttribArray(texCoordLoc);
                        }
                        if (nodes[i].normalBuffer != null) {
                            GLES20.glVertexAttribPointer(normalLoc, 3, GLES20.GL_FLOAT, false, 0, nodes[i].normalBuffer);
                            GLES20.glEnableVertexAttribArray(normalLoc);
                        }
                        if (nodes[i].tangentBuffer != null) {
                            GLES20.glVertexAttribPointer(tangentLoc, 3, GLES20.GL_FLOAT, false, 0, nodes[i].tangentBuffer);
                            GLES20.glEnableVertexAttribArray(tangentLoc);
                        }
                        if (nodes[i].binormalBuffer != null) {
                            GLES20.glVertexAttribPointer(binormalLoc, 3, GLES20.GL_FLOAT, false, 0, nodes[i].binormalBuffer);
                            GLES20.glEnableVertexAttribArray(binormalLoc);
                        }

                        GLES20.glUniform4fv(colorLoc, 1, context.colorMulVec, 0);
                        GLES20.glUniform4fv(colorAddLoc, 1, context.fogColor, 0);
                        GLES20.glUniform4fv(colorAlphaLoc, 1, context.glowColor, 0);

                        GLES20.glUniform1i(textureLoc, 0);
                        GLES20.glUniform1i(textureSpecLoc, 1);
                        GLES20.glUniform1i(textureNormalLoc, 2);
                        GLES20.glUniform1i(textureSubLoc, 3);

                        // With shadingComputed set, the second buffer is bound as one float per
                        // vertex; otherwise it is bound as two floats, under the same condition
                        // that selects the shadowed programs.
                        if (nodes[i].shadingComputed) {
                            GLES20.glVertexAttribPointer(texCoordSubLoc, 1, GLES20.GL_FLOAT, false, 0, nodes[i].texCoord2Buffer);
                            GLES20.glEnableVertexAttribArray(texCoordSubLoc);
                        } else if (context.depthEnabled && nodes[i].texCoord2Buffer != null && nodes[i].textureC != null) {
                            GLES20.glVertexAttribPointer(texCoordSubLoc, 2, GLES20.GL_FLOAT, false, 0, nodes[i].texCoord2Buffer);
                            GLES20.glEnableVertexAttribArray(texCoordSubLoc);
                        }

                        // The glow pass draws in context.clearColorVec with back faces culled,
                        // then sets the cull face to GL_FRONT. Passes run in a fixed order: glow,
                        // then flash, then outline. With glow and outline both on, the main draw
                        // steps i back; the revisit draws the glow and steps back again for the
                        // outline; the third visit clears animEnd and moves on.
                        if (lightMetal) {
                            GLES20.glUniform4fv(colorLoc, 1, context.clearColorVec, 0);
                            GLES20.glEnable(GLES20.GL_CULL_FACE);
                            GLES20.glCullFace(GLES20.GL_BACK);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, nodes[i].triangleCount * 3);
                            GLES20.glCullFace(GLES20.GL_FRONT);
                            lightMetal = false;
                            if (morphDone || animEnd) {
                                i--;
                            }
                        } else if (morphDone) {
                            // In the flash pass, fragments pass only where the stencil is not 2
                            // and write 2 there, so overlapping triangles of this pass add their
                            // colour to a pixel once. Blending is additive and depth writes are
                            // off; afterwards the blend returns to the context's last factors and
                            // depth writes are turned back on.
                            GLES20.glUniform4fv(colorLoc, 1, context.flashColorVec, 0);
                            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
                            GLES20.glStencilFunc(GLES20.GL_NOTEQUAL, 2, 0xFFFFFFFF);
                            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
                            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                            GLES20.glDepthMask(false);
                            GLES20.glEnable(GLES20.GL_CULL_FACE);
                            GLES20.glCullFace(GLES20.GL_BACK);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, nodes[i].triangleCount * 3);
                            GLES20.glCullFace(GLES20.GL_FRONT);
                            GLES20.glBlendFunc(context.lastBlendSrc, context.lastBlendDst);
                            GLES20.glDepthMask(true);
                            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
                            morphDone = false;
                            if (lightMetal || animEnd) {
                                i--;
                            }
                        } else if (animEnd) {
                            // The outline pass uses the stencil as the flash pass does, but with
                            // reference 1. The MVP is replaced by viewProjMatrix times a shadow
                            // matrix built from context.triangleVerts and the first light's
                            // position taken as a point (w = 1). This overwrites identityMatrix
                            // and localMatrix, which computeWorldMatrix resets or rebuilds on its
                            // next call.
                            GLES20.glUniform4fv(colorLoc, 1, context.outlineColorVec, 0);
                            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
                            GLES20.glStencilFunc(GLES20.GL_NOTEQUAL, 1, 0xffffffff);
                            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
                            GLES20.glDepthMask(false);
                            GLES20.glEnable(GLES20.GL_CULL_FACE);
                            tintScratch[0] = context.positions[0];
                            tintScratch[1] = context.positions[1];
                            tintScratch[2] = context.positions[2];
                            tintScratch[3] = 1;
                            VecMath.planeShadowMatrix(context.triangleVerts, tintScratch, identityMatrix);
                            Matrix.multiplyMM(localMatrix, 0, context.viewProjMatrix, 0, identityMatrix, 0);
                            GLES20.glUniformMatrix4fv(mvpLoc, 1, false, localMatrix, 0);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, nodes[i].triangleCount * 3);
                            GLES20.glDepthMask(true);
                            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
                            animEnd = false;
                            if (lightMetal || morphDone) {
                                i--;
                            }
                        } else {
                            // In the main pass, hidden nodes are drawn with culling off so both
                            // faces show, and nodes with speed below 1 are drawn without depth
                            // writes. Each triangle takes three consecutive vertices from the
                            // unindexed buffers.
                            if (nodes[i].hidden) {
                                GLES20.glDisable(GLES20.GL_CULL_FACE);
                            } else {
                                GLES20.glEnable(GLES20.GL_CULL_FACE);
                            }
                            if (nodes[i].speed < 1.0f) {
                                GLES20.glDepthMask(false);
                            }
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, nodes[i].triangleCount * 3);
                            if (nodes[i].speed < 1.0f) {
                                GLES20.glDepthMask(true);
                            }
                            // glow and flash are tested only for being above zero, so any positive
                            // value enables the pass.
                            if (glow > 0) {
                                lightMetal = true;
                            }
                            if (flash > 0) {
                                morphDone = true;
                            }
                            if (outline) {
                                animEnd = true;
                            }
                            if (lightMetal || morphDone || animEnd) {
                                i--;
                            }
                        }
                    }
                } else if (node != null) {
                    // For a matrix-only node with a skeleton, the counterpart mesh is evaluated
                    // with the attachment node as external parent, optionally blended, and written
                    // into cachedMatrix and both bone arrays at index i.
                    float[] matrix = computeWorldMatrix(parentMeshes[i], frame, node, instance.drawFrame, cachedMatrix);
                    if (blendWeight > 0) {
                        blend(matrix, 0, matrix, 0, boneScratch, i << 4, 16, blendWeight);
                    }
                    for (int j = 0; j < 16; j++) {
                        cachedMatrix[j] = matrix[j];
                        matrixOut[(i << 4) + j] = matrixBuffer[(i << 4) + j] = matrix[j];
                    }
                } else {
                    // Without a skeleton, the counterpart mesh sits directly on the model base,
                    // with the same blending and output as above.
                    float[] matrix = computeWorldMatrix(parentMeshes[i], frame, null, 0, cachedMatrix);
                    if (blendWeight > 0) {
                        blend(matrix, 0, matrix, 0, boneScratch, i << 4, 16, blendWeight);
                    }
                    for (int j = 0; j < 16; j++) {
                        cachedMatrix[j] = matrix[j];
                        matrixOut[(i << 4) + j] = matrixBuffer[(i << 4) + j] = matrix[j];
                    }
                }
            }
        } else {
            // In the fixed-function path, each drawable node gets its own pushed matrix, with the
            // model transform rebuilt for it. No culling is done and the bone arrays are not
            // written.
            GL10 gl = context.gl;
            // airFlag follows the same rule as horiz in the shader path: it is true when flipX and
            // the instance's mirrored flag agree.
            boolean flip = !flipX;
            boolean airFlag = flip != (instance != null && instance.mirrored);

            for (int i = 0; i < nodes.length; i++) {
                if (!nodes[i].renderable) {
                    // Visit flags are cleared for each node so its matrix is rebuilt for this
                    // frame rather than reused from an earlier computation.
                    clearVisitFlags();
                    // context.textureEnabled tracks the GL_TEXTURE_2D state, so the capability is
                    // toggled only when it has to change.
                    if (nodes[i].textureA != null) {
                        nodes[i].textureA.bindWithWrap(nodes[i].uvWrapped, context);
                        if (nodes[i].textureA.mainTextureId == -1) {
                            nodes[i].textureA.loadBitmapGl(gl);
                        }
                        if (!context.textureEnabled) {
                            context.textureEnabled = true;
                            gl.glEnable(GL10.GL_TEXTURE_2D);
                        }
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, nodes[i].textureA.mainTextureId);
                    } else if (context.textureEnabled) {
                        context.textureEnabled = false;
                        gl.glDisable(GL10.GL_TEXTURE_2D);
                    }
                    // Every path that leaves this node pops the matrix again, including the
                    // skipped morph frame below, which keeps the GL10 stack balanced.
                    gl.glPushMatrix();
                    if (translation.x != 0 || translation.y != 0 || translation.z != 0) {
                        gl.glTranslatef(translation.x, translation.y, translation.z);
                    }
                    float sx = scale.x;
                    if (airFlag) {
                        sx = -sx;
                    }
                    if (sx != 1 || scale.y != 1 || scale.z != 1) {
                        sx = scale.x;
                        if (airFlag) {
                            sx = -sx;
                        }
                        gl.glScalef(sx, scale.y, scale.z);
                    }
                    if (rotationMatrix != null) {
                        gl.glMultMatrixf(rotationMatrix, 0);
                    }
                    // As in the shader path, an attachment node requires a non-null instance.
                    if (node != null) {
                        jx = instance.position.x;
                        jy = instance.position.y;
                        jz = instance.position.z;
                        if (jx != 0 || jy != 0 || jz != 0) {
                            if (airFlag) {
                                gl.glTranslatef(-jx, jy, jz);
                            } else {
                                gl.glTranslatef(jx, jy, jz);
                            }
                        }
                        gl.glMultMatrixf(instance.rotationMatrix, 0);
                        if (instance.scale.x != 1 || instance.scale.y != 1 || instance.scale.z != 1) {
                            gl.glScalef(instance.scale.x, instance.scale.y, instance.scale.z);
                        }
                    }
                    if (nodes[i].renderable) {
                        gl.glTranslatef(50, 0, 0);
                        if (context.textureEnabled) {
                            context.textureEnabled = false;
                            gl.glDisable(GL10.GL_TEXTURE_2D);
                        }
                        gl.glVertexPointer(3, GLES20.GL_FLOAT, 12, nodes[i].vertexBuffer);
                    } else if (nodes[i].morphFrameCount == 0) {
                        gl.glVertexPointer(3, GLES20.GL_FLOAT, 12, nodes[i].vertexBuffer);
                    } else {
                        // As in the shader path, morph frames are loaded on demand, and a frame
                        // buffer that is still missing skips the node after its matrix is popped.
                        prepareMeshes(frame);
                        if (nodes[i].morphFrameBuffers[frame] == null) {
                            gl.glPopMatrix();
                            continue;
                        } else {
                            gl.glVertexPointer(3, GLES20.GL_FLOAT, 12, nodes[i].morphFrameBuffers[frame]);
                        }
                    }

                    // The node's world matrix is computed with a null parentMatrix, so it is
                    // relative to the model transform already on the stack and is multiplied onto
                    // it.
                    if (node != null) {
                        gl.glMultMatrixf(computeWorldMatrix(nodes[i], frame, node, instance.drawFrame, null), 0);
                    } else {
                        gl.glMultMatrixf(computeWorldMatrix(nodes[i], frame, null, 0, null), 0);
                    }

                    if (nodes[i].hidden) {
                        gl.glDisable(GL10.GL_CULL_FACE);
                    } else {
                        gl.glEnable(GL10.GL_CULL_FACE);
                    }

                    // Both passes draw the unindexed triangle list, three vertices per triangle.
                    gl.glTexCoordPointer(2, GLES20.GL_FLOAT, 0, nodes[i].texCoordBuffer);
                    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, nodes[i].triangleCount * 3);

                    // A second pass with textureC and the second coordinate set runs under the
                    // same condition as the shadowed programs. The blend factors give source times
                    // destination plus destination times (1 - source alpha), so the texture
                    // modulates what the first pass drew; the context's last blend factors are
                    // restored afterwards.
                    if (context.depthEnabled && nodes[i].texCoord2Buffer != null && nodes[i].textureC != null) {
                        nodes[i].textureC.bindWithWrap(nodes[i].uv2Wrapped, context);
                        if (nodes[i].textureC.mainTextureId == -1) {
                            nodes[i].textureC.loadBitmapGl(gl);
                        }
                        if (!context.textureEnabled) {
                            context.textureEnabled = true;
                            gl.glEnable(GL10.GL_TEXTURE_2D);
                        }
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, nodes[i].textureC.mainTextureId);
                        gl.glTexCoordPointer(2, GLES20.GL_FLOAT, 0, nodes[i].texCoord2Buffer);
                        gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, nodes[i].triangleCount * 3);
                        gl.glBlendFunc(context.lastBlendSrc, context.lastBlendDst);
                    }
                    gl.glPopMatrix();
                }
            }
        }
    }

    /**
     * Finds a node with the supplied name.
     *
     * @param name         node name
     * @param useRoot      whether to search the parent hierarchy
     * @param occurrence   number of matches to skip
     * @param partialMatch whether the node name only has to contain {@code name}
     * @return mesh or null if not found
     */
    public ModelMesh findNode(String name, boolean useRoot, int occurrence, boolean partialMatch) {
        // The list is loaded first. With useRoot and a parent, the parent's meshes are searched,
        // and the mesh returned belongs to the parent.
        if (nodes == null) {
            loadNodes();
        }
        ModelMesh[] list;
        if (useRoot && parent != null) {
            if (parent.nodes == null) {
                parent.loadNodes();
            }
            list = parent.nodes;
        } else {
            list = nodes;
        }
        // This is null when loading could not run.
        if (list == null) {
            return null;
        }
        // occurrence counts matches to skip: 0 returns the first match and 1 the second. Partial
        // matching uses case-sensitive String.indexOf on the node name, while exact matching
        // ignores case.
        if (partialMatch) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].name.indexOf(name) != -1) {
                    if (occurrence == 0) {
                        return list[i];
                    }
                    occurrence--;
                }
            }
        } else {
            for (int i = 0; i < list.length; i++) {
                if (name.equalsIgnoreCase(list[i].name)) {
                    if (occurrence == 0) {
                        return list[i];
                    }
                    occurrence--;
                }
            }
        }
        return null;
    }

    /**
     * Finds the index of the node with the given name.
     *
     * @param name node name
     * @return index or -1 if not found
     */
    public int indexOfNode(String name) {
        // Only this model's own nodes are searched, case-insensitively, and the first match is
        // returned; the second null test covers a load that could not run.
        if (nodes == null) {
            loadNodes();
        }
        if (nodes == null) {
            return -1;
        }
        for (int i = 0; i < nodes.length; i++) {
            if (name.equalsIgnoreCase(nodes[i].name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the frame count for the model, delegating to parent if defined.
     *
     * @return frame count
     */
    public int getDepth() {
        if (nodes == null) {
            loadNodes();
        }
        // With a parent, the count comes from the top of the parent chain. Otherwise it is the
        // first node's frameCount, so the model needs at least one node.
        return parent != null ? parent.getDepth() : nodes[0].frameCount;
    }

    /**
     * Picks the first collidable node that intersects the supplied ray.
     *
     * @param ray world-space ray
     * @return matched mesh or null
     */
    public ModelMesh pickNode(Ray ray, float[] fallbackMatrixStorage, float[] nodeTransformStorage) {
        // This model's own meshes must already be loaded, since only the parent's are loaded on
        // demand here. When a parent is set, the ray is tested against the parent's meshes, and
        // the result is this model's node at the same index; each test gets a storage offset of
        // the index times 16.
        ModelMesh[] list = nodes;
        if (list == null) {
            return null;
        }
        if (parent != null) {
            if (parent.nodes == null) {
                parent.loadNodes();
            }
            list = parent.nodes;
        }
        // The first collision mesh hit in array order wins, which is not necessarily the nearest
        // one.
        for (int i = 0; i < list.length; i++) {
            if (list[i].isCollision && list[i].hitTest(ray, fallbackMatrixStorage, nodeTransformStorage, i << 4)) {
                return nodes[i];
            }
        }
        return null;
    }

    /**
     * Loads and initializes all nodes from the source archive.
     */
    public void loadNodes() {
        // Nothing is read while nodes exist, so a reload needs releaseNodes first. A missing name
        // or loader also returns silently and leaves the arrays null.
        if (nodes != null || name == null || loader == null) {
            return;
        }
        // The bytes parsed below are taken from loader.buffer after these calls, once the asset is
        // closed.
        loader.openAsset(name);
        loader.skip(id);
        loader.readLength();
        loader.close();

        int version = 0;
        // The layout is a count, or -1 followed by a version and a count, then for each node a
        // 4-byte size and that many bytes. With a header of -1, 3, 2 the version is 3, two nodes
        // follow and the first size is read at offset 12. Without the -1 the first size is at
        // offset 4.
        int nodeCount = MathUtils.readInt(loader.buffer, 0);
        int offset = 4;
        // A leading -1 marks a header with a version before the node count.
        if (nodeCount == -1) {
            version = MathUtils.readInt(loader.buffer, 4);
            nodeCount = MathUtils.readInt(loader.buffer, 8);
            offset = 12;
        }

        nodes = new ModelMesh[nodeCount];
        allNodes = new ModelMesh[nodeCount];
        for (int i = 0; i < nodeCount; i++) {
            int size = MathUtils.readInt(loader.buffer, offset);
            offset += 4;
            // Each mesh parses its own slice of the shared buffer. legacyFormat selects format 2
            // instead of 1, and the header version is passed through.
            nodes[i] = new ModelMesh(loader.buffer, offset, size, legacyFormat ? 2 : 1, version);
            offset += size;
            // materialId links a node to its parent mesh by index. The target must come earlier in
            // the record, because later slots are still null at this point and would leave
            // parentMesh null.
            if (nodes[i].materialId != -1) {
                nodes[i].parentMesh = nodes[nodes[i].materialId];
            }
            // allNodes receives the same mesh objects, so both arrays share meshes until setNodes
            // replaces entries of nodes.
            allNodes[i] = nodes[i];
        }
    }

    /**
     * Ensures morph-target buffers exist for the requested frame.
     *
     * @param frame animation frame
     */
    public void prepareMeshes(int frame) {
        // Every morphing node gets its buffer for frame loaded, not only the node being drawn.
        // frame must be a valid index into each morphFrameBuffers array.
        if (nodes == null) {
            loadNodes();
        }
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].morphFrameBuffers != null && nodes[i].morphFrameBuffers[frame] == null) {
                nodes[i].loadMorphFrame(frame);
            }
        }
    }

    /**
     * Reorders a mesh within the node array.
     *
     * @param name        source node name
     * @param name2       target node name
     * @param destination 0 = place before the target node, 1 = place after the target node
     */
    public void moveNode(String name, String name2, int destination) {
        // Indices are found in nodes and applied to allNodes, which relies on the two arrays
        // holding the same order. The target index is adjusted for the gap left by removing the
        // source. Moving A (0) before C (2) in [A, B, C, D] sets j to 1 and yields [B, A, C, D];
        // moving D (3) after A (0) sets j to 1 and yields [A, D, B, C]. Any other destination puts
        // the node at the target's original index.
        int i = indexOfNode(name);
        int j = indexOfNode(name2);
        if (i == -1 || j == -1) {
            return;
        }
        if (destination == 0) {
            if (i < j) {
                j--;
            }
        } else if (destination == 1) {
            if (i > j) {
                j++;
            }
        }
        ModelMesh[] temp = new ModelMesh[allNodes.length];
        for (int i2 = 0; i2 < temp.length; i2++) {
            temp[i2] = allNodes[i2];
        }
        int k = 0;
        // k walks the old order and skips the source index. Position j takes the source node, all
        // other positions are filled from k in turn, and nodes is rewritten to match.
        for (int i2 = 0; i2 < allNodes.length; i2++) {
            if (k == i) {
                k++;
            }
            if (i2 == j) {
                allNodes[i2] = temp[i];
                temp[i] = null;
            } else {
                allNodes[i2] = temp[k];
                temp[k] = null;
                k++;
            }
            nodes[i2] = allNodes[i2];
        }
    }

    /**
     * Passes the given values to {@link ModelMesh#rotate} of the named mesh.
     *
     * @param name    mesh name
     * @param r       first value
     * @param g       second value
     * @param b       third value
     * @param mapping mode passed along
     */
    public void tintNode(String name, float r, float g, float b, int mapping) {
        // The search uses the root hierarchy, so with a parent set it changes the parent's first
        // case-insensitive match, not this model's.
        ModelMesh mesh = findNode(name, true, 0, false);
        if (mesh != null) {
            mesh.rotate(r, g, b, mapping);
        }
    }

    /**
     * Assigns the shared loader used to stream mesh data.
     *
     * @param reader loader
     */
    public static void setLoader(AssetBitmapReader reader) {
        // The loader is static and shared by every instance. It must be set before any model loads
        // its nodes, and replacing it affects every later load.
        loader = reader;
    }

    /**
     * Linearly blends two arrays together.
     *
     * @param dst       destination array
     * @param dstOffset destination offset
     * @param a         first source array
     * @param aOffset   offset in {@code a}
     * @param b         second source array
     * @param bOffset   offset in {@code b}
     * @param length    number of elements to blend
     * @param weight    blend factor
     */
    public static void blend(float[] dst, int dstOffset, float[] a, int aOffset, float[] b, int bOffset, int length, float weight) {
        // Each element is a times (1 - weight) plus b times weight: weight 0.25 with a = 4 and b =
        // 8 gives 5. Weight 0 copies a and weight 1 copies b. dst may be the same array as a at
        // the same offset, since each element is read before it is written.
        float omw = 1 - weight;
        for (int i = 0; i < length; i++) {
            dst[dstOffset + i] = a[aOffset + i] * omw + b[bOffset + i] * weight;
        }
    }

    /**
     * Enables the flash state on this model.
     */
    public void flashOn() {
        flash = 1;
    }

    /**
     * Enables the glow state on this model.
     */
    public void glowOn() {
        glow = 1;
    }

    /**
     * Enables the outline state on this model.
     */
    public void outlineOn() {
        outline = true;
    }

    /**
     * Sets the parent model.
     *
     * @param parent parent model
     */
    public void setParent(SkinnedModel parent) {
        // draw and pickNode read the parent's meshes at this model's node indices, so the parent
        // needs at least as many nodes; releaseNodes clears this link.
        this.parent = parent;
    }

    /**
     * Assigns textures starting at the first entry of the list.
     *
     * @param textures     available textures or null
     * @param extraTexture texture passed to every node
     */
    public void render(Sprite[] textures, Sprite extraTexture) {
        // This is equivalent to drawNodes with an offset of 0, so each node's layerMask indexes
        // the list directly.
        drawNodes(textures, 0, extraTexture);
    }

    /**
     * Finds the first node with the given name.
     *
     * @param name     node name
     * @param useRoot  whether to search the parent hierarchy
     * @return matching node or null
     */
    public ModelMesh getNode(String name, boolean useRoot) {
        // Returns the first exact, case-insensitive match.
        return findNode(name, useRoot, 0, false);
    }

    /**
     * Disables the flash state.
     */
    public void flashOff() {
        flash = 0;
    }

    /**
     * Disables the glow state.
     */
    public void glowOff() {
        glow = 0;
    }

    /**
     * Disables the outline state.
     */
    public void outlineOff() {
        outline = false;
    }

    /**
     * Releases nodes and clears cached matrices.
     */
    public void reset() {
        // After the meshes are released, the name and matrix buffers are dropped. Only the
        // constructor allocates the buffers, so this instance cannot be drawn again, even after
        // setNameAndId.
        releaseNodes();
        name = null;
        id = 0;
        parent = null;
        identityMatrix = null;
        localMatrix = null;
        tempMatrix = null;
        cachedMatrix = null;
        scratchMatrix = null;
        blendMatrix = null;
    }

    /**
     * Replaces the entire node set with pre-built meshes.
     *
     * @param updated replacement nodes
     */
    public void setNodes(ModelMesh[] updated) {
        // Only nodes is replaced, entry by entry, while allNodes keeps the loaded meshes, so
        // getNodes, moveNode and releaseNodes still work on those. updated needs at least as many
        // entries as the model has nodes.
        if (nodes == null) {
            loadNodes();
        }
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = updated[i];
        }
    }
}
