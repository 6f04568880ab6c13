/*
 * Holds the state of one box- or circle-shaped body in a stepped simulation, and moves and
 * collides it. update2 decays spin and momentum, adds gravity and runs the progress and delay
 * counters. applyAccumulated turns momentum plus the one-shot force into a velocity, which
 * setVelocity splits into steps that stepInterpolation walks from origin, saving lastPosition
 * before each move. resolveCollision tests this body against a target and rolls solid axes back to
 * lastPosition. It then rewrites velocity and momentum by resolveMode and asks the onCollide hooks
 * whether to keep the result, restoring the snapshot body when they refuse.
 */
package engine.model;

import app.media.MathUtils;
import app.render.Gl2dDraw;

public class PhysicsBody {
    /**
     * Shared by every body, and each allocate call takes the next value. A body built with the
     * seven-argument constructor therefore uses two ids, one for itself and one for its snapshot,
     * which is allocated after it.
     */
    private static int nextId = 1;

    /**
     * sleepState values: sleep and wake switch between them, and both clearState and resetDefaults
     * return a body to awake.
     */
    public static final int STATE_AWAKE = 0;
    public static final int STATE_SLEEPING = -1;

    /**
     * Values for mode. MODE_SHAPES hands the whole collision to the onCollide hooks, and
     * MODE_CIRCLE applies only when both bodies have it. Any other value takes the edge-and-box
     * path in resolveCollision.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SHAPES = 99;
    public static final int MODE_CIRCLE = 1;

    /**
     * Values for resolveMode, read by resolveCollision after the rollback. NONE zeroes blocked
     * axes and damps momentum by friction, and FREEZE clears all motion. BOUNCE reverses and damps
     * momentum on blocked axes, and REALISTIC only trims the remaining velocity.
     */
    public static final int RESOLVE_NONE = 0;
    public static final int RESOLVE_FREEZE = 1;
    public static final int RESOLVE_BOUNCE = 2;
    public static final int RESOLVE_REALISTIC = 3;

    /**
     * Holds -1 after construction or clearState until setIndex gives it a value.
     */
    public int index;
    public int typeId;
    public int instanceId;
    /**
     * Centre of the body: collision boxes extend half of size or baseSize to each side of it.
     */
    public Vec3 position;
    /**
     * Current extents, used by resolveCollision when useOldPosition is true and always by
     * checkOverlap.
     */
    public Vec3 size;

    /**
     * Copy of this body that resolveCollision fills before changing position, velocity and
     * momentum, and copies back to undo them. Only bodies that went through allocate(true) have
     * one.
     */
    protected PhysicsBody snapshot;

    // Stepped movement from origin towards origin + velocity:
    public int currentStep;
    /**
     * Step count chosen by setVelocity, where 0 means no movement is pending; currentStep runs
     * from 0 up to it.
     */
    public int totalSteps;
    /**
     * Position at the last setVelocity call. Each step is computed from here, so rounding does not
     * build up from step to step.
     */
    public Vec3 origin;
    /**
     * Position before the most recent step. resolveCollision rolls solid axes back to it and
     * measures per-axis movement from it.
     */
    public Vec3 lastPosition;

    // Progress counter, advanced once per update up to duration:
    public float duration;
    public float progress;

    // Physics and collision:
    public float drag;
    /**
     * setVelocity multiplies the largest velocity component by this to get the step count.
     * setBounciness clamps it to 0 to 1, and clearState sets it to 0.1.
     */
    public float bounciness;
    /**
     * Extents used by resolveCollision when useOldPosition is false.
     */
    public Vec3 baseSize;
    /**
     * Displacement to cover over totalSteps steps. Setting it through setVelocity keeps totalSteps
     * and origin in line with it; writing the field directly does not.
     */
    public Vec3 velocity;
    /**
     * Motion carried from tick to tick: spin, drag and gravity act on it in update2, and
     * applyAccumulated turns it into velocity.
     */
    public Vec3 momentum;
    /**
     * One-shot addition: applyAccumulated adds it to momentum for the new velocity and then zeroes
     * it.
     */
    public Vec3 force;
    /**
     * The x part feeds momentum.x and the y part feeds momentum.z through applySpin.
     */
    public Vec2 spin;
    public Vec3 offset;
    /**
     * Set by resolveCollision for each blocked axis when the hooks accept a collision. Within this
     * class only copyFrom resets them.
     */
    public boolean collidedX;
    public boolean collidedY;
    public boolean collidedZ;
    /**
     * An axis takes part in collision if either body is solid on it; resetDefaults makes all three
     * solid.
     */
    public boolean solidX;
    public boolean solidY;
    public boolean solidZ;
    /**
     * Each collision averages this body's and the target's value per axis and scales the surviving
     * velocity or momentum by one minus that average.
     */
    public float frictionX;
    public float frictionY;
    public float frictionZ;
    public float gravity;
    /**
     * Types 0 and 2 take no part in resolveCollision and make setVelocity use a single step; type
     * 3 is skipped only as a target.
     */
    public int shapeType;
    public int resolveMode;
    public int kind3;
    public float mass;
    public int mode;
    /**
     * Entries for x, y and z, written by setLimits and copied element by element by copyFrom.
     */
    public float[] lowLimits;
    public float[] highLimits;
    public float[] stiffness;
    public float damping;
    public boolean slideX;
    public boolean slideY;
    public boolean dead;
    public boolean active;
    /**
     * Countdown in update2 calls: going from 1 to 0 destroys the body, and 0 means no countdown.
     */
    public int delay;
    public int sleepState;
    // Edges, relative to the body's position, that other bodies test against in box collision:
    private Segment boundsA;
    private Segment boundsB;

    /**
     * advanceTimer adds timeRate to timeAccum, and elapsed is timeAccum minus startTime.
     */
    public float timeAccum;
    public float startTime;
    public float timeRate;
    public float elapsed;

    // Group and linking:
    public PhysicsWorld group;
    public PhysicsBody parent2;
    public PhysicsBody linked;

    /**
     * Builds a live body with its own snapshot. The order matters: clearState sets typeId to -1
     * and active to false, so the typeId, position and size writes must come after it.
     * resetDefaults runs last to mark the body active, awake and solid on all axes.
     */
    public PhysicsBody(int typeId, float x, float y, float z, float sx, float sy, float sz) {
        // Allocation must come first, because clearState only zeroes vectors that already exist.
        this.allocateWithChild();
        this.clearState();
        this.index = -1;
        this.typeId = typeId;

        this.position.x = x;
        this.position.y = y;
        this.position.z = z;
        this.size.x = sx;
        this.size.y = sy;
        this.size.z = sz;
        // baseSize starts equal to size, so both collision extents agree until one of them is
        // changed.
        this.baseSize.x = sx;
        this.baseSize.y = sy;
        this.baseSize.z = sz;

        // clearState does not touch mode, so the constructor sets it explicitly.
        this.mode = MODE_NONE;
        this.resetDefaults();
    }

    /**
     * Restores the flags that clearState leaves alone or sets differently: active, awake, all
     * three axes solid, and timers at zero with a rate of 1.
     */
    private void resetDefaults() {
        this.dead = false;
        this.active = true;
        this.sleepState = STATE_AWAKE;
        this.slideX = false;
        this.slideY = false;
        this.solidX = true;
        this.solidY = true;
        this.solidZ = true;
        this.timeAccum = 0.0f;
        this.startTime = 0.0f;
        this.timeRate = 1.0f;
        this.elapsed = 0.0f;
    }

    /**
     * Gives the body a fresh instanceId, new zeroed vectors, three-entry arrays and empty edge
     * segments, replacing any it had. With isRoot true it also builds the snapshot through the
     * no-argument constructor. That constructor calls allocate(false), so a snapshot never gets a
     * snapshot of its own and construction does not recurse.
     */
    private void allocate(boolean isRoot) {
        this.instanceId = nextId++;
        this.position = new Vec3(0.0f, 0.0f, 0.0f);
        this.size = new Vec3(0.0f, 0.0f, 0.0f);
        this.baseSize = new Vec3(0.0f, 0.0f, 0.0f);
        this.velocity = new Vec3(0.0f, 0.0f, 0.0f);
        this.origin = new Vec3(0.0f, 0.0f, 0.0f);
        this.lastPosition = new Vec3(0.0f, 0.0f, 0.0f);
        this.momentum = new Vec3(0.0f, 0.0f, 0.0f);
        this.force = new Vec3(0.0f, 0.0f, 0.0f);
        this.spin = new Vec2(0.0f, 0.0f);
        this.offset = new Vec3(0.0f, 0.0f, 0.0f);
        this.lowLimits = new float[3];
        this.highLimits = new float[3];
        this.stiffness = new float[3];
        this.boundsA = new Segment(0.0f, 0.0f, 0.0f, 0.0f);
        this.boundsB = new Segment(0.0f, 0.0f, 0.0f, 0.0f);

        if (isRoot) {
            this.snapshot = new PhysicsBody();
        }
    }

    /**
     * resolveCollision averages these with the target's values per axis. Friction 1 on both bodies
     * gives a factor of 1 - (1 + 1) / 2 = 0, which stops surviving motion on that axis.
     */
    public void setFriction(float fx, float fy, float fz) {
        this.frictionX = fx;
        this.frictionY = fy;
        this.frictionZ = fz;
    }

    public void setLimits(boolean slideX, boolean slideY, float lx, float ly, float lz, float hx, float hy, float hz,
            float sx, float sy, float sz, float damping) {
        this.slideX = slideX;
        this.slideY = slideY;
        this.lowLimits[0] = lx;
        this.lowLimits[1] = ly;
        this.lowLimits[2] = lz;
        this.highLimits[0] = hx;
        this.highLimits[1] = hy;
        this.highLimits[2] = hz;
        this.stiffness[0] = sx;
        this.stiffness[1] = sy;
        this.stiffness[2] = sz;
        this.damping = damping;
    }

    /**
     * The hook runs after the field is set, so an override sees the new group through getGroup.
     */
    public void setGroup(PhysicsWorld group) {
        this.group = group;
        this.onGroupChanged(group);
    }

    /**
     * Also moves lastPosition, so the next rollback or axis choice sees no step distance. origin
     * is not changed, so a pending stepInterpolation still measures from the old origin.
     */
    public void setPosition(float x, float y, float z) {
        this.position.x = x;
        this.position.y = y;
        this.position.z = z;
        this.lastPosition.x = x;
        this.lastPosition.y = y;
        this.lastPosition.z = z;
    }

    /**
     * Also sets baseSize so both extents used by resolveCollision match; call setBaseSize
     * afterwards to make them differ.
     */
    public void setSize(float sx, float sy, float sz) {
        this.size.x = sx;
        this.size.y = sy;
        this.size.z = sz;
        this.setBaseSize(sx, sy, sz);
    }

    public void setBaseSize(float sx, float sy, float sz) {
        this.baseSize.x = sx;
        this.baseSize.y = sy;
        this.baseSize.z = sz;
    }

    public void setSpin(float x, float y) {
        this.spin.x = x;
        this.spin.y = y;
    }

    /**
     * Moves a fraction of spin into momentum and takes the same amount off the spin. With spin (2,
     * 0) and factor 0.1, momentum.x rises by 0.2 and spin.x drops to 1.8.
     */
    public void applySpin(float factor) {
        float impulseX = this.spin.x * factor;
        float impulseZ = this.spin.y * factor;
        this.spin.x -= impulseX;
        this.spin.y -= impulseZ;
        this.addMomentum(impulseX, 0.0f, impulseZ);
    }

    /**
     * Per-tick update, in this order: 10% of spin bleeds into momentum, drag scales momentum, and
     * values within 0.001 of zero snap to 0. Gravity is then added to momentum.y, progress
     * advances by 1 up to duration, and the delay counts down.
     */
    public void update2() {
        if (this.spin.x != 0.0f || this.spin.y != 0.0f) {
            this.applySpin(0.1f);
        }

        if (this.drag != 0.0f) {
            this.setMomentum(this.momentum.x * (1.0f - this.drag), this.momentum.y * (1.0f - this.drag),
                    this.momentum.z * (1.0f - this.drag));
        }

        // Snapping comes before gravity is added, so a gravity below 0.001 still builds up across
        // ticks instead of being erased.
        if (this.momentum.x < 0.001f && this.momentum.x > -0.001f) {
            this.momentum.x = 0.0f;
        }
        if (this.momentum.y < 0.001f && this.momentum.y > -0.001f) {
            this.momentum.y = 0.0f;
        }
        if (this.momentum.z < 0.001f && this.momentum.z > -0.001f) {
            this.momentum.z = 0.0f;
        }

        if (this.spin.x < 0.001f && this.spin.x > -0.001f) {
            this.spin.x = 0.0f;
        }
        if (this.spin.y < 0.001f && this.spin.y > -0.001f) {
            this.spin.y = 0.0f;
        }

        this.addMomentum(0.0f, this.gravity, 0.0f);

        // With duration 2.5, progress goes 0, 1, 2 and then 3, which is clamped to 2.5; a duration
        // of 0 leaves it untouched.
        if (this.progress < this.duration) {
            this.progress += 1.0f;
            if (this.progress > this.duration) {
                this.progress = this.duration;
            }
        }

        // With delay 3, the third call destroys the body. This step runs last because destroy
        // nulls the vectors the steps above use.
        if (this.delay > 0) {
            this.delay -= 1;
            if (this.delay == 0) {
                this.destroy();
            }
        }
    }

    /**
     * Going through setVelocity also sets totalSteps to 0 and rebases origin and lastPosition on
     * the current position, so any pending stepped movement is dropped.
     */
    public void resetForces() {
        this.setVelocity(0.0f, 0.0f, 0.0f);
        this.setMomentum(0.0f, 0.0f, 0.0f);
        this.setForce(0.0f, 0.0f, 0.0f);
        this.setSpin(0.0f, 0.0f);
    }

    public void addMomentum(float x, float y, float z) {
        this.momentum.x += x;
        this.momentum.y += y;
        this.momentum.z += z;
    }

    public void addForce(float x, float y, float z) {
        this.force.x += x;
        this.force.y += y;
        this.force.z += z;
    }

    /**
     * Collides this moving body with one target and returns true only when the hooks accept a
     * response. It returns false when there is no contact, a shape type is excluded, there is no
     * motion on a solid axis, the response is refused, or this body dies inside a hook. mode
     * selects hook-only, circle or box handling.
     */
    public boolean resolveCollision(PhysicsBody target, boolean useOldPosition) {
        if (this.shapeType == 0 || this.shapeType == 2) {
            return false;
        }
        if (target.shapeType == 0 || target.shapeType == 2 || target.shapeType == 3) {
            return false;
        }

        boolean solidX = this.solidX || target.solidX;
        boolean solidY = this.solidY || target.solidY;
        boolean solidZ = this.solidZ || target.solidZ;

        // A body with no motion on any solid axis returns false before any box is built.
        if (!((this.velocity.x != 0.0f && solidX) || (this.velocity.y != 0.0f && solidY)
                || (this.velocity.z != 0.0f && solidZ))) {
            return false;
        }

        int thisLeft;
        int thisRight;
        int thisTop;
        int thisBottom;
        int thisFront;
        int thisBack;
        int targetLeft;
        int targetRight;
        int targetTop;
        int targetBottom;
        int targetFront;
        int targetBack;

        // Integer boxes with inclusive far faces: left is the truncated value of position minus
        // half the size, and right is left + size - 1. Position.x 10 with size.x 4 gives left 8
        // and right 11, so a target whose left is 11 shares one column and counts as overlapping.
        // The cast truncates toward zero, so negative positions round up: -2.5 becomes -2.
        if (useOldPosition) {
            thisLeft = (int) (this.position.x - this.size.x / 2.0f);
            thisRight = (int) (thisLeft + this.size.x) - 1;
            thisTop = (int) (this.position.y - this.size.y / 2.0f);
            thisBottom = (int) (thisTop + this.size.y) - 1;
            thisFront = (int) (this.position.z - this.size.z / 2.0f);
            thisBack = (int) (thisFront + this.size.z) - 1;

            targetLeft = (int) (target.position.x - target.size.x / 2.0f);
            targetRight = (int) (targetLeft + target.size.x) - 1;
            targetTop = (int) (target.position.y - target.size.y / 2.0f);
            targetBottom = (int) (targetTop + target.size.y) - 1;
            targetFront = (int) (target.position.z - target.size.z / 2.0f);
            targetBack = (int) (targetFront + target.size.z) - 1;
        } else {
            thisLeft = (int) (this.position.x - this.baseSize.x / 2.0f);
            thisRight = (int) (thisLeft + this.baseSize.x) - 1;
            thisTop = (int) (this.position.y - this.baseSize.y / 2.0f);
            thisBottom = (int) (thisTop + this.baseSize.y) - 1;
            thisFront = (int) (this.position.z - this.baseSize.z / 2.0f);
            thisBack = (int) (thisFront + this.baseSize.z) - 1;

            targetLeft = (int) (target.position.x - target.baseSize.x / 2.0f);
            targetRight = (int) (targetLeft + target.baseSize.x) - 1;
            targetTop = (int) (target.position.y - target.baseSize.y / 2.0f);
            targetBottom = (int) (targetTop + target.baseSize.y) - 1;
            targetFront = (int) (target.position.z - target.baseSize.z / 2.0f);
            targetBack = (int) (targetFront + target.baseSize.z) - 1;
        }

        // All six inclusive comparisons must hold; otherwise control drops to the final return
        // false.
        if (thisLeft <= targetRight && targetLeft <= thisRight && thisTop <= targetBottom
                && targetTop <= thisBottom && thisFront <= targetBack && targetFront <= thisBack) {

            boolean resolved = false;
            // Nothing is moved on this path: both hooks receive this body's full velocity, and
            // only this body's return value counts.
            if (this.mode == MODE_SHAPES) {
                resolved = this.onCollide(target, true, this.velocity.x, this.velocity.y, this.velocity.z,
                        useOldPosition);
                // A hook may destroy this body and null its vectors, so dead is checked before
                // anything reads them again.
                if (this.dead) {
                    return false;
                }
                if (!target.dead) {
                    target.onCollide(this, false, this.velocity.x, this.velocity.y, this.velocity.z, useOldPosition);
                    if (this.dead) {
                        return false;
                    }
                }
                // If the hook declines, control leaves the if-else chain and reaches the final
                // return false.
                if (resolved) {
                    return true;
                }
            } else if (this.mode == MODE_CIRCLE && target.mode == MODE_CIRCLE) {
                // Circles lie in the x-z plane, and each radius is half the smaller horizontal
                // extent; size (4, 10, 6) gives radius 2.
                float thisRadius = (this.size.x < this.size.z ? this.size.x : this.size.z) / 2.0f;
                float targetRadius = (target.size.x < target.size.z ? target.size.x : target.size.z) / 2.0f;
                float dx = this.position.x - target.position.x;
                float dz = this.position.z - target.position.z;
                if (dx < 0.0f) {
                    dx = -dx;
                }
                if (dz < 0.0f) {
                    dz = -dz;
                }
                float radiusSum = thisRadius + targetRadius;
                // Example: radii 2 and 3 with centres 4 apart in x and 3 in z give distance 5.
                // That equals the radius sum, so the exact-touch tests below block x and z.
                float distance = (float) Math.sqrt((double) (dx * dx + dz * dz));
                if (radiusSum < distance) {
                    return false;
                }

                float collisionX = 0.0f;
                float collisionY = 0.0f;
                float collisionZ = 0.0f;
                // Exact float equality catches only exact touching; deeper overlaps reach the
                // fallback below. Y uses box faces, since circles have no vertical shape.
                if (radiusSum == distance && this.velocity.x != 0.0f) {
                    collisionX = this.velocity.x;
                }
                if ((thisTop == targetBottom && this.velocity.y < 0.0f)
                        || (thisBottom == targetTop && this.velocity.y > 0.0f)) {
                    collisionY = this.velocity.y;
                }
                if (radiusSum == distance && this.velocity.z != 0.0f) {
                    collisionZ = this.velocity.z;
                }

                // Fallback: each axis on which this body moves toward the target's centre is
                // blocked. A body moving away on every axis is not blocked at all.
                if (collisionX == 0.0f && collisionY == 0.0f && collisionZ == 0.0f) {
                    if ((this.position.x > target.position.x && this.velocity.x < 0.0f)
                            || (this.position.x < target.position.x && this.velocity.x > 0.0f)) {
                        collisionX = this.velocity.x;
                    }
                    if ((this.position.y > target.position.y && this.velocity.y < 0.0f)
                            || (this.position.y < target.position.y && this.velocity.y > 0.0f)) {
                        collisionY = this.velocity.y;
                    }
                    if ((this.position.z > target.position.z && this.velocity.z < 0.0f)
                            || (this.position.z < target.position.z && this.velocity.z > 0.0f)) {
                        collisionZ = this.velocity.z;
                    }
                    if (collisionX == 0.0f && collisionY == 0.0f && collisionZ == 0.0f) {
                        return false;
                    }
                }

                // An axis that is not solid cannot block, even if it was picked above.
                if (!solidX) {
                    collisionX = 0.0f;
                }
                if (!solidY) {
                    collisionY = 0.0f;
                }
                if (!solidZ) {
                    collisionZ = 0.0f;
                }
                if (collisionX == 0.0f && collisionY == 0.0f && collisionZ == 0.0f) {
                    return false;
                }

                // The snapshot is taken before the rollback, so a refusal from the hooks, or
                // useOldPosition being false, can undo everything below.
                this.snapshot.copyFrom(this);
                // Every solid axis returns to lastPosition, whether or not it was blocked.
                // setPosition also makes lastPosition equal to the new position.
                this.setPosition((solidX ? this.lastPosition : this.position).x, (solidY ? this.lastPosition : this.position).y, (solidZ ? this.lastPosition : this.position).z);

                if (this.resolveMode != RESOLVE_NONE) {
                    if (this.resolveMode == RESOLVE_FREEZE) {
                        this.resetForces();
                    } else if (this.resolveMode == RESOLVE_BOUNCE) {
                        // Reflect the horizontal motion off the tangent at the contact point
                        float startAngle = MathUtils.angleBetween(0.0f, 0.0f, this.velocity.x, this.velocity.z);
                        // The angle from this centre to the target's centre plus 90, wrapped past
                        // 360, gives the contact tangent that the velocity heading is reflected
                        // across.
                        float endAngle = MathUtils.angleBetween(this.position.x, this.position.z, target.position.x, target.position.z);
                        float reflectAngle = endAngle + 90.0f;
                        if (reflectAngle > 360.0f) {
                            reflectAngle -= 360.0f;
                        }
                        reflectAngle = MathUtils.reflectAngle(startAngle, reflectAngle);
                        // This is the share of velocity still ahead, counting the current step.
                        // Velocity.x 10 with totalSteps 5 and currentStep 3 gives 10 - 2 * 10 / 5
                        // = 6. setVelocity then re-splits it from the rolled-back position and
                        // restarts the step count.
                        float stepVx = this.velocity.x - (this.currentStep - 1) * this.velocity.x / this.totalSteps;
                        float stepVy = this.velocity.y - (this.currentStep - 1) * this.velocity.y / this.totalSteps;
                        float stepVz = this.velocity.z - (this.currentStep - 1) * this.velocity.z / this.totalSteps;
                        // Frictions of 0.2 and 0.4 average 0.3, so the remaining velocity keeps
                        // 70%.
                        stepVx *= 1.0f - (this.frictionX + target.frictionX) / 2.0f;
                        stepVy *= 1.0f - (this.frictionY + target.frictionY) / 2.0f;
                        stepVz *= 1.0f - (this.frictionZ + target.frictionZ) / 2.0f;
                        // The value MathUtils.distance gives for the remaining x and z velocity is
                        // spread back over x and z along reflectAngle. Blocked axes are then
                        // zeroed.
                        float velocityAngle = MathUtils.distance(0.0f, 0.0f, stepVx, stepVz);
                        stepVx = MathUtils.scaledSin(reflectAngle, velocityAngle);
                        stepVz = MathUtils.scaledCos(reflectAngle, velocityAngle);
                        if (collisionX != 0.0f) {
                            stepVx = 0.0f;
                        }
                        if (collisionY != 0.0f) {
                            stepVy = 0.0f;
                        }
                        if (collisionZ != 0.0f) {
                            stepVz = 0.0f;
                        }
                        this.setVelocity(stepVx, stepVy, stepVz);

                        // A blocked axis reverses momentum and keeps 80% of the friction-scaled
                        // amount, so momentum.x 5 with factor 0.7 becomes -2.8. A free axis is
                        // only scaled by the friction factor.
                        float impulseX = collisionX != 0.0f
                                ? -this.momentum.x * (1.0f - (this.frictionX + target.frictionX) / 2.0f) * 0.8f
                                : this.momentum.x * (1.0f - (this.frictionX + target.frictionX) / 2.0f);
                        float impulseY = collisionY != 0.0f
                                ? -this.momentum.y * (1.0f - (this.frictionY + target.frictionY) / 2.0f) * 0.8f
                                : this.momentum.y * (1.0f - (this.frictionY + target.frictionY) / 2.0f);
                        float impulseZ = collisionZ != 0.0f
                                ? -this.momentum.z * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f) * 0.8f
                                : this.momentum.z * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f);
                        // The x and z results are then replaced along reflectAngle, so their signs
                        // come from the angle; y keeps the value computed above.
                        float momentumAngle = MathUtils.distance(0.0f, 0.0f, impulseX, impulseZ);
                        impulseX = MathUtils.scaledSin(reflectAngle, momentumAngle);
                        impulseZ = MathUtils.scaledCos(reflectAngle, momentumAngle);
                        this.setMomentum(impulseX, impulseY, impulseZ);
                        // Half of the spin is added after the new momentum is set, so friction
                        // does not scale it.
                        this.applySpin(0.5f);
                    } else if (this.resolveMode == RESOLVE_REALISTIC) {
                        // Only the remaining velocity changes, with blocked axes zeroed; momentum
                        // and spin are left untouched.
                        float stepVx = this.velocity.x - (this.currentStep - 1) * this.velocity.x / this.totalSteps;
                        float stepVy = this.velocity.y - (this.currentStep - 1) * this.velocity.y / this.totalSteps;
                        float stepVz = this.velocity.z - (this.currentStep - 1) * this.velocity.z / this.totalSteps;
                        this.setVelocity(collisionX != 0.0f ? 0.0f : stepVx, collisionY != 0.0f ? 0.0f : stepVy,
                                collisionZ != 0.0f ? 0.0f : stepVz);
                    }
                } else {
                    // A blocked axis loses both its remaining velocity and its momentum. A free
                    // axis keeps its velocity and has its momentum scaled by the friction factor.
                    float stepVx = this.velocity.x - (this.currentStep - 1) * this.velocity.x / this.totalSteps;
                    float stepVy = this.velocity.y - (this.currentStep - 1) * this.velocity.y / this.totalSteps;
                    float stepVz = this.velocity.z - (this.currentStep - 1) * this.velocity.z / this.totalSteps;
                    this.setVelocity(collisionX != 0.0f ? 0.0f : stepVx, collisionY != 0.0f ? 0.0f : stepVy,
                            collisionZ != 0.0f ? 0.0f : stepVz);

                    float impulseX = collisionX != 0.0f ? 0.0f
                            : this.momentum.x * (1.0f - (this.frictionX + target.frictionX) / 2.0f);
                    float impulseY = collisionY != 0.0f ? 0.0f
                            : this.momentum.y * (1.0f - (this.frictionY + target.frictionY) / 2.0f);
                    float impulseZ = collisionZ != 0.0f ? 0.0f
                            : this.momentum.z * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f);
                    this.setMomentum(impulseX, impulseY, impulseZ);
                    this.applySpin(0.5f);
                }

                // The hooks now receive only the blocked components, not the full velocity. This
                // body is the primary, and the target's return value is ignored.
                resolved = this.onCollide(target, true, collisionX, collisionY, collisionZ, useOldPosition);
                if (this.dead) {
                    return false;
                }
                if (!target.dead) {
                    target.onCollide(this, false, collisionX, collisionY, collisionZ, useOldPosition);
                    if (this.dead) {
                        return false;
                    }
                }
                // When accepted, each blocked axis is flagged. With useOldPosition false the
                // snapshot is copied back afterwards, undoing the rollback and the new motion as
                // well as those flags, so only the return value reports the contact.
                if (resolved) {
                    if (collisionX != 0.0f) {
                        this.collidedX = true;
                    }
                    if (collisionY != 0.0f) {
                        this.collidedY = true;
                    }
                    if (collisionZ != 0.0f) {
                        this.collidedZ = true;
                    }
                    if (!useOldPosition) {
                        this.copyFrom(this.snapshot);
                    }
                    return true;
                }
                // When refused, everything changed since the snapshot is undone.
                this.copyFrom(this.snapshot);
                return false;
            } else {
                // Test this body's corners against the target's edges
                int blockedLeft = 0;
                int blockedRight = 0;
                if (target.boundsA.start.x != 0.0f || target.boundsA.start.y != 0.0f || target.boundsA.end.x != 0.0f
                        || target.boundsA.end.y != 0.0f) {
                    // Segment ends are shifted by the target's x and z position, and corners are
                    // taken on the x-z plane. The int cast truncates toward zero, so any result
                    // between -1 and 1 becomes 0 and counts as lying on the edge.
                    int hitFront = (int) MathUtils.planeConstant(target.boundsA.start.x + target.position.x,
                            target.boundsA.start.y + target.position.z, target.boundsA.end.x + target.position.x,
                            target.boundsA.end.y + target.position.z, thisRight, thisFront);
                    int hitBack = (int) MathUtils.planeConstant(target.boundsA.start.x + target.position.x,
                            target.boundsA.start.y + target.position.z, target.boundsA.end.x + target.position.x,
                            target.boundsA.end.y + target.position.z, thisRight, thisBack);
                    // If both right corners give a positive result, the method returns false even
                    // though the boxes overlap.
                    if (hitFront > 0 && hitBack > 0) {
                        return false;
                    }
                    if (hitFront == 0 || hitBack == 0) {
                        blockedLeft = 1;
                    }
                }
                if (target.boundsB.start.x != 0.0f || target.boundsB.start.y != 0.0f || target.boundsB.end.x != 0.0f
                        || target.boundsB.end.y != 0.0f) {
                    int hitFront = (int) MathUtils.planeConstant(target.boundsB.start.x + target.position.x,
                            target.boundsB.start.y + target.position.z, target.boundsB.end.x + target.position.x,
                            target.boundsB.end.y + target.position.z, thisLeft, thisFront);
                    int hitBack = (int) MathUtils.planeConstant(target.boundsB.start.x + target.position.x,
                            target.boundsB.start.y + target.position.z, target.boundsB.end.x + target.position.x,
                            target.boundsB.end.y + target.position.z, thisLeft, thisBack);
                    // For boundsB the negative side is the one that ends the test.
                    if (hitFront < 0 && hitBack < 0) {
                        return false;
                    }
                    if (hitFront == 0 || hitBack == 0) {
                        blockedRight = 1;
                    }
                }

                float collisionX = 0.0f;
                float collisionY = 0.0f;
                float collisionZ = 0.0f;
                // X is blocked when the faces share a column and the body moves into it, or when
                // an edge on the side it moves toward was touched.
                if (((thisLeft == targetRight || blockedRight != 0) && this.velocity.x < 0.0f)
                        || ((thisRight == targetLeft || blockedLeft != 0) && this.velocity.x > 0.0f)) {
                    collisionX = this.velocity.x;
                }
                if ((thisTop == targetBottom && this.velocity.y < 0.0f)
                        || (thisBottom == targetTop && this.velocity.y > 0.0f)) {
                    collisionY = this.velocity.y;
                }
                // Touching either edge blocks z in both directions, until the angle checks below
                // release one direction.
                if (((thisFront == targetBack || blockedLeft != 0 || blockedRight != 0) && this.velocity.z < 0.0f)
                        || ((thisBack == targetFront || blockedLeft != 0 || blockedRight != 0) && this.velocity.z > 0.0f)) {
                    collisionZ = this.velocity.z;
                }

                // The edge direction then releases z for one sign. For boundsA, an angle below 180
                // frees motion toward -z and an angle above 180 frees motion toward +z; boundsB
                // uses the opposite pairing, and exactly 180 frees neither.
                if (blockedLeft != 0) {
                    float angle = MathUtils.angleBetween(target.boundsA.start.x, target.boundsA.start.y, target.boundsA.end.x, target.boundsA.end.y);
                    if ((angle < 180.0f && collisionZ < 0.0f) || (angle > 180.0f && collisionZ > 0.0f)) {
                        collisionZ = 0.0f;
                    }
                }
                if (blockedRight != 0) {
                    float angle = MathUtils.angleBetween(target.boundsB.start.x, target.boundsB.start.y, target.boundsB.end.x, target.boundsB.end.y);
                    if ((angle > 180.0f && collisionZ < 0.0f) || (angle < 180.0f && collisionZ > 0.0f)) {
                        collisionZ = 0.0f;
                    }
                }

                // Absolute movement along each axis during the last step.
                float deltaX = this.position.x - this.lastPosition.x;
                float deltaY = this.position.y - this.lastPosition.y;
                float deltaZ = this.position.z - this.lastPosition.z;
                if (deltaX < 0.0f) {
                    deltaX = -deltaX;
                }
                if (deltaY < 0.0f) {
                    deltaY = -deltaY;
                }
                if (deltaZ < 0.0f) {
                    deltaZ = -deltaZ;
                }

                // When two axes are blocked, the one that moved further in the last step is
                // released and the one that moved less stays blocked. X is decided first and feeds
                // the y and z tests. For example, deltaX 3 and deltaY 1 with both blocked releases
                // x and keeps y.
                if (collisionX != 0.0f && ((collisionY != 0.0f && deltaX > deltaY) || (collisionZ != 0.0f && deltaX > deltaZ))) {
                    collisionX = 0.0f;
                }
                if (collisionY != 0.0f && ((collisionX != 0.0f && deltaY > deltaX) || (collisionZ != 0.0f && deltaY > deltaZ))) {
                    collisionY = 0.0f;
                }
                if (collisionZ != 0.0f && ((collisionX != 0.0f && deltaZ > deltaX) || (collisionY != 0.0f && deltaZ > deltaY))) {
                    collisionZ = 0.0f;
                }

                // The same centre-direction fallback as for circles: used only when no axis
                // survived the face and edge tests.
                if (collisionX == 0.0f && collisionY == 0.0f && collisionZ == 0.0f) {
                    if ((this.position.x > target.position.x && this.velocity.x < 0.0f)
                            || (this.position.x < target.position.x && this.velocity.x > 0.0f)) {
                        collisionX = this.velocity.x;
                    }
                    if ((this.position.y > target.position.y && this.velocity.y < 0.0f)
                            || (this.position.y < target.position.y && this.velocity.y > 0.0f)) {
                        collisionY = this.velocity.y;
                    }
                    if ((this.position.z > target.position.z && this.velocity.z < 0.0f)
                            || (this.position.z < target.position.z && this.velocity.z > 0.0f)) {
                        collisionZ = this.velocity.z;
                    }
                    if (collisionX == 0.0f && collisionY == 0.0f && collisionZ == 0.0f) {
                        return false;
                    }
                }

                if (!solidX) {
                    collisionX = 0.0f;
                }
                if (!solidY) {
                    collisionY = 0.0f;
                }
                if (!solidZ) {
                    collisionZ = 0.0f;
                }
                if (collisionX == 0.0f && collisionY == 0.0f && collisionZ == 0.0f) {
                    return false;
                }

                // The snapshot and the rollback of every solid axis work as on the circle path.
                this.snapshot.copyFrom(this);
                this.setPosition((solidX ? this.lastPosition : this.position).x, (solidY ? this.lastPosition : this.position).y, (solidZ ? this.lastPosition : this.position).z);

                if (this.resolveMode != RESOLVE_NONE) {
                    if (this.resolveMode == RESOLVE_FREEZE) {
                        this.resetForces();
                    } else if (this.resolveMode == RESOLVE_BOUNCE) {
                        // Box bounce scales the remaining velocity by the friction factor and
                        // zeroes blocked axes. Momentum is reversed per axis, with no angle
                        // reflection as on the circle path.
                        float stepVx = (this.velocity.x - (this.currentStep - 1) * this.velocity.x / this.totalSteps) * (1.0f - (this.frictionX + target.frictionX) / 2.0f);
                        float stepVy = (this.velocity.y - (this.currentStep - 1) * this.velocity.y / this.totalSteps) * (1.0f - (this.frictionY + target.frictionY) / 2.0f);
                        float stepVz = (this.velocity.z - (this.currentStep - 1) * this.velocity.z / this.totalSteps) * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f);
                        this.setVelocity(collisionX != 0.0f ? 0.0f : stepVx, collisionY != 0.0f ? 0.0f : stepVy,
                                collisionZ != 0.0f ? 0.0f : stepVz);

                        float impulseX = collisionX != 0.0f
                                ? -this.momentum.x * (1.0f - (this.frictionX + target.frictionX) / 2.0f) * 0.8f
                                : this.momentum.x * (1.0f - (this.frictionX + target.frictionX) / 2.0f);
                        float impulseY = collisionY != 0.0f
                                ? -this.momentum.y * (1.0f - (this.frictionY + target.frictionY) / 2.0f) * 0.8f
                                : this.momentum.y * (1.0f - (this.frictionY + target.frictionY) / 2.0f);
                        float impulseZ = collisionZ != 0.0f
                                ? -this.momentum.z * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f) * 0.8f
                                : this.momentum.z * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f);
                        this.setMomentum(impulseX, impulseY, impulseZ);
                        this.applySpin(0.5f);
                    } else if (this.resolveMode == RESOLVE_REALISTIC) {
                        // Only the remaining velocity changes, with blocked axes zeroed; momentum
                        // and spin are left untouched.
                        float stepVx = this.velocity.x - (this.currentStep - 1) * this.velocity.x / this.totalSteps;
                        float stepVy = this.velocity.y - (this.currentStep - 1) * this.velocity.y / this.totalSteps;
                        float stepVz = this.velocity.z - (this.currentStep - 1) * this.velocity.z / this.totalSteps;
                        this.setVelocity(collisionX != 0.0f ? 0.0f : stepVx, collisionY != 0.0f ? 0.0f : stepVy,
                                collisionZ != 0.0f ? 0.0f : stepVz);
                    }
                } else {
                    // A blocked axis loses both its remaining velocity and its momentum. A free
                    // axis keeps its velocity and has its momentum scaled by the friction factor.
                    float stepVx = this.velocity.x - (this.currentStep - 1) * this.velocity.x / this.totalSteps;
                    float stepVy = this.velocity.y - (this.currentStep - 1) * this.velocity.y / this.totalSteps;
                    float stepVz = this.velocity.z - (this.currentStep - 1) * this.velocity.z / this.totalSteps;
                    this.setVelocity(collisionX != 0.0f ? 0.0f : stepVx, collisionY != 0.0f ? 0.0f : stepVy,
                            collisionZ != 0.0f ? 0.0f : stepVz);

                    float impulseX = collisionX != 0.0f ? 0.0f
                            : this.momentum.x * (1.0f - (this.frictionX + target.frictionX) / 2.0f);
                    float impulseY = collisionY != 0.0f ? 0.0f
                            : this.momentum.y * (1.0f - (this.frictionY + target.frictionY) / 2.0f);
                    float impulseZ = collisionZ != 0.0f ? 0.0f
                            : this.momentum.z * (1.0f - (this.frictionZ + target.frictionZ) / 2.0f);
                    this.setMomentum(impulseX, impulseY, impulseZ);
                    this.applySpin(0.5f);
                }

                // The hooks receive only the blocked components, and only this body's return value
                // decides the outcome.
                resolved = this.onCollide(target, true, collisionX, collisionY, collisionZ, useOldPosition);
                if (this.dead) {
                    return false;
                }
                if (!target.dead) {
                    target.onCollide(this, false, collisionX, collisionY, collisionZ, useOldPosition);
                    if (this.dead) {
                        return false;
                    }
                }
                // When accepted, each blocked axis is flagged, and with useOldPosition false the
                // snapshot is copied back afterwards.
                if (resolved) {
                    if (collisionX != 0.0f) {
                        this.collidedX = true;
                    }
                    if (collisionY != 0.0f) {
                        this.collidedY = true;
                    }
                    if (collisionZ != 0.0f) {
                        this.collidedZ = true;
                    }
                    if (!useOldPosition) {
                        this.copyFrom(this.snapshot);
                    }
                    return true;
                }
                // When refused, everything changed since the snapshot is undone.
                this.copyFrom(this.snapshot);
                return false;
            }
        }

        return false;
    }

    /**
     * Float version of the inclusive box test, using size only, with no shape, solid, mode or
     * motion filter. On overlap both onOverlap hooks run, this body's first. Position.x 10 with
     * size.x 4 spans 8 to 11, so a target starting at 11.5 on x still overlaps.
     */
    public boolean checkOverlap(PhysicsBody target) {
        float thisLeft = this.position.x - this.size.x / 2.0f;
        float thisRight = thisLeft + this.size.x - 1.0f;
        float targetLeft = target.position.x - target.size.x / 2.0f;
        float targetRight = targetLeft + target.size.x - 1.0f;
        float thisTop = this.position.y - this.size.y / 2.0f;
        float targetTop = target.position.y - target.size.y / 2.0f;
        float thisFront = this.position.z - this.size.z / 2.0f;
        float targetFront = target.position.z - target.size.z / 2.0f;
        if (thisLeft <= targetRight && targetLeft <= thisRight && thisTop <= targetTop + target.size.y - 1.0f
                && targetTop <= thisTop + this.size.y - 1.0f && thisFront <= targetFront + target.size.z - 1.0f
                && targetFront <= thisFront + this.size.z - 1.0f) {
            this.onOverlap(target);
            target.onOverlap(this);
            return true;
        }
        return false;
    }

    /**
     * Zeroes motion, geometry, step and tuning fields in place, sets index and typeId to -1, sets
     * active to false and sets bounciness to 0.1. The null checks let it run on a destroyed body.
     * It leaves mode, the solid and collided flags, dead, damping, limits, group and the timer
     * fields unchanged.
     */
    public void clearState() {
        this.index = -1;
        this.typeId = -1;
        if (this.position != null) {
            this.position.x = 0.0f;
            this.position.y = 0.0f;
            this.position.z = 0.0f;
        }
        if (this.size != null) {
            this.size.x = 0.0f;
            this.size.y = 0.0f;
            this.size.z = 0.0f;
        }
        if (this.baseSize != null) {
            this.baseSize.x = 0.0f;
            this.baseSize.y = 0.0f;
            this.baseSize.z = 0.0f;
        }
        if (this.velocity != null) {
            this.velocity.x = 0.0f;
            this.velocity.y = 0.0f;
            this.velocity.z = 0.0f;
        }
        if (this.momentum != null) {
            this.momentum.x = 0.0f;
            this.momentum.y = 0.0f;
            this.momentum.z = 0.0f;
        }
        if (this.force != null) {
            this.force.x = 0.0f;
            this.force.y = 0.0f;
            this.force.z = 0.0f;
        }
        if (this.spin != null) {
            this.spin.x = 0.0f;
            this.spin.y = 0.0f;
        }
        if (this.offset != null) {
            this.offset.x = 0.0f;
            this.offset.y = 0.0f;
            this.offset.z = 0.0f;
        }
        this.progress = 0.0f;
        this.duration = 0.0f;
        this.currentStep = 0;
        this.totalSteps = 0;
        this.gravity = 0.0f;
        this.frictionX = 0.0f;
        this.frictionY = 0.0f;
        this.frictionZ = 0.0f;
        this.drag = 0.0f;
        this.shapeType = 0;
        this.bounciness = 0.1f;
        this.resolveMode = RESOLVE_NONE;
        this.kind3 = 0;
        this.mass = 0.0f;
        this.delay = 0;
        this.active = false;
        this.sleepState = STATE_AWAKE;
        this.slideX = false;
        this.slideY = false;
        if (this.boundsA != null) {
            this.boundsA.set(0.0f, 0.0f, 0.0f, 0.0f);
        }
        if (this.boundsB != null) {
            this.boundsB.set(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }

    /**
     * With timeRate 1.5 and startTime 0, three calls bring timeAccum to 4.5 and return 4, because
     * the cast truncates.
     */
    public int advanceTimer() {
        this.timeAccum += this.timeRate;
        this.elapsed = this.timeAccum - this.startTime;
        return (int) this.elapsed;
    }

    /**
     * Example: origin.x 0, velocity.x 10 and totalSteps 4 give positions 2.5, 5, 7.5 and 10, with
     * return values 3, 2, 1 and 0. Once the steps run out, the method changes nothing and returns
     * 0.
     */
    public int stepInterpolation() {
        if (this.currentStep < this.totalSteps) {
            this.currentStep += 1;
            this.lastPosition.x = this.position.x;
            this.lastPosition.y = this.position.y;
            this.lastPosition.z = this.position.z;
            this.position.x = this.origin.x + this.velocity.x * this.currentStep / this.totalSteps;
            this.position.y = this.origin.y + this.velocity.y * this.currentStep / this.totalSteps;
            this.position.z = this.origin.z + this.velocity.z * this.currentStep / this.totalSteps;
        }
        return this.totalSteps - this.currentStep;
    }

    /**
     * Momentum (3, 0, 0) plus force (1, 2, 0) gives velocity (4, 2, 0) and a new step count. The
     * force is zeroed, but momentum is kept for the next tick.
     */
    public void applyAccumulated() {
        this.setVelocity(this.momentum.x + this.force.x, this.momentum.y + this.force.y, this.momentum.z + this.force.z);
        this.setForce(0.0f, 0.0f, 0.0f);
    }

    /**
     * Stores the velocity and derives the step count from its largest absolute component. It also
     * resets currentStep to 0 and rebases origin and lastPosition on the current position.
     */
    public void setVelocity(float x, float y, float z) {
        this.velocity.x = x;
        this.velocity.y = y;
        this.velocity.z = z;
        if (x <= 0.0f) {
            x = -x;
        }
        if (y <= 0.0f) {
            y = -y;
        }
        if (z <= 0.0f) {
            z = -z;
        }
        // After these two comparisons z holds the largest absolute component: first x becomes
        // max(x, y), then z becomes max(x, z).
        if (x <= y) {
            x = y;
        }
        if (x >= z) {
            z = x;
        }
        this.currentStep = 0;
        // Velocity (6, -8, 2) with bounciness 0.5 gives 8 * 0.5 + 1 = 5 steps; with the default
        // 0.1 it gives 1.8, truncated to 1. A zero velocity gives 0 steps.
        if (z > 0.0f) {
            if (this.shapeType == 0 || this.shapeType == 2) {
                this.totalSteps = 1;
            } else {
                this.totalSteps = (int) (z * this.bounciness + 1.0f);
            }
        } else {
            this.totalSteps = 0;
        }
        this.origin.x = this.position.x;
        this.origin.y = this.position.y;
        this.origin.z = this.position.z;
        this.lastPosition.x = this.position.x;
        this.lastPosition.y = this.position.y;
        this.lastPosition.z = this.position.z;
    }

    /**
     * Clears the state, releases the vectors, arrays, group, snapshot and segments, and marks the
     * body dead. Afterwards, methods that touch the vectors throw NullPointerException, which is
     * why resolveCollision checks dead after each hook. A second call is tolerated by the null
     * checks here and in clearState.
     */
    public void destroy() {
        this.clearState();
        this.position = null;
        this.size = null;
        this.baseSize = null;
        this.velocity = null;
        this.origin = null;
        this.lastPosition = null;
        this.momentum = null;
        this.force = null;
        this.spin = null;
        this.offset = null;
        this.lowLimits = null;
        this.highLimits = null;
        this.stiffness = null;
        this.group = null;
        this.dead = true;
        if (this.snapshot != null) {
            this.snapshot.destroy();
            this.snapshot = null;
        }
        if (this.boundsA != null) {
            this.boundsA.clear();
            this.boundsA = null;
        }
        if (this.boundsB != null) {
            this.boundsB.clear();
            this.boundsB = null;
        }
    }

    /**
     * Copies into this body's existing vectors and arrays in place, so references held elsewhere
     * stay valid; each copy is skipped when this body's own field is null. instanceId, shapeType,
     * snapshot, the timer fields, parent2 and linked keep this body's own values. Arrays are
     * copied up to this body's length, reading the source at the same indices.
     */
    public void copyFrom(PhysicsBody source) {
        this.group = source.group;
        this.index = source.index;
        this.typeId = source.typeId;
        if (this.position != null) {
            this.position.set(source.position);
        }
        if (this.size != null) {
            this.size.set(source.size);
        }
        if (this.baseSize != null) {
            this.baseSize.set(source.baseSize);
        }
        if (this.velocity != null) {
            this.velocity.set(source.velocity);
        }
        this.currentStep = source.currentStep;
        this.totalSteps = source.totalSteps;
        if (this.origin != null) {
            this.origin.set(source.origin);
        }
        if (this.lastPosition != null) {
            this.lastPosition.set(source.lastPosition);
        }
        if (this.momentum != null) {
            this.momentum.set(source.momentum);
        }
        if (this.force != null) {
            this.force.set(source.force);
        }
        if (this.spin != null) {
            this.spin.set(source.spin);
        }
        if (this.offset != null) {
            this.offset.set(source.offset);
        }
        this.progress = source.progress;
        this.duration = source.duration;
        this.gravity = source.gravity;
        this.frictionX = source.frictionX;
        this.frictionY = source.frictionY;
        this.frictionZ = source.frictionZ;
        this.drag = source.drag;
        this.bounciness = source.bounciness;
        this.resolveMode = source.resolveMode;
        this.kind3 = source.kind3;
        this.mass = source.mass;
        this.delay = source.delay;
        this.dead = source.dead;
        this.active = source.active;
        this.sleepState = source.sleepState;
        this.slideX = source.slideX;
        this.slideY = source.slideY;
        if (this.lowLimits != null) {
            for (int i = 0; i < this.lowLimits.length; i++) {
                this.lowLimits[i] = source.lowLimits[i];
            }
        }
        if (this.highLimits != null) {
            for (int i = 0; i < this.highLimits.length; i++) {
                this.highLimits[i] = source.highLimits[i];
            }
        }
        if (this.stiffness != null) {
            for (int i = 0; i < this.stiffness.length; i++) {
                this.stiffness[i] = source.stiffness[i];
            }
        }
        this.damping = source.damping;
        this.mode = source.mode;
        this.collidedX = source.collidedX;
        this.collidedY = source.collidedY;
        this.collidedZ = source.collidedZ;
        this.solidX = source.solidX;
        this.solidY = source.solidY;
        this.solidZ = source.solidZ;
        if (this.boundsA != null) {
            this.boundsA.copyFrom(source.boundsA);
        }
        if (this.boundsB != null) {
            this.boundsB.copyFrom(source.boundsB);
        }
    }

    public void setSolid(boolean x, boolean y, boolean z) {
        this.solidX = x;
        this.solidY = y;
        this.solidZ = z;
    }

    /**
     * Clamps to 0 to 1. Since setVelocity uses this as steps per unit, velocity 20 at bounciness 1
     * gives 21 steps.
     */
    public void setBounciness(float bounciness) {
        this.bounciness = bounciness;
        if (bounciness < 0.0f) {
            this.bounciness = 0.0f;
        }
        if (this.bounciness > 1.0f) {
            this.bounciness = 1.0f;
        }
    }

    /**
     * Clamps to plus or minus 10000; for example, 25000 is stored as 10000.
     */
    public void setMass(float mass) {
        this.mass = mass;
        if (mass > 10000.0f) {
            this.mass = 10000.0f;
        }
        if (this.mass < -10000.0f) {
            this.mass = -10000.0f;
        }
    }

    public void setMomentum(float x, float y, float z) {
        this.momentum.x = x;
        this.momentum.y = y;
        this.momentum.z = z;
    }

    public void setForce(float x, float y, float z) {
        this.force.x = x;
        this.force.y = y;
        this.force.z = z;
    }

    /**
     * Builds a body with no snapshot; allocate(true) uses it to create snapshots. It ends active
     * and solid, with index and typeId at -1.
     */
    public PhysicsBody() {
        this.allocate(false);
        this.clearState();
        this.resetDefaults();
    }

    public void setFrictionAll(float all) {
        this.setFriction(all, all, all);
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    public void setResolveMode(int resolveMode) {
        this.resolveMode = resolveMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * resolveCollision calls this with isPrimary true on the moving body and false on the target.
     * The primary's return decides whether the response is kept, and on the MODE_SHAPES path
     * whether true is returned. Returning true here keeps every response.
     */
    public boolean onCollide(PhysicsBody target, boolean isPrimary, float velX, float velY, float velZ,
            boolean useOldPosition) {
        return true;
    }

    /**
     * Called by setGroup after the group field is assigned.
     */
    public void onGroupChanged(PhysicsWorld group) {
    }

    /**
     * Called by checkOverlap on both bodies when their boxes overlap.
     */
    public void onOverlap(PhysicsBody target) {
    }

    public void draw2(Gl2dDraw draw) {
    }

    public PhysicsWorld getGroup() {
        return this.group;
    }

    /**
     * Calling this on an existing body replaces every vector, array and segment with fresh zeroed
     * ones, takes new instanceIds and builds a new snapshot. References held elsewhere to the old
     * vectors stop tracking this body.
     */
    public void allocateWithChild() {
        this.allocate(true);
    }

    public void sleep() {
        this.sleepState = STATE_SLEEPING;
    }

    public void wake() {
        this.sleepState = STATE_AWAKE;
    }

    public void setDrag(float drag) {
        this.drag = drag;
    }

    /**
     * The step count uses this only on the next setVelocity call; a pending step count is not
     * recomputed.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * Counted down once per update2: 1 destroys the body on the next call, and 0 disables the
     * countdown.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

}
