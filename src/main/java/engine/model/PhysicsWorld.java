/*
 * Keeps a linked list of physics bodies inside a widget and drives them each frame: update runs
 * stepPhysics, which drops dead bodies, gathers collidable bodies into visibleBodies, then
 * advances each body through its owed timer steps with overlap checks, collision resolution and
 * update2. draw aims a perspective camera from the car (the first body whose index is 1),
 * registers up to four vertex arrays from sliding bodies, draws bodies in mass order through
 * processBodyQueue and then switches to orthographic drawing. A body counts as live when its
 * typeId or its index is not -1. After reset the list is null and the list-based queries return
 * null, zero or false.
 */
package engine.model;

import app.render.Gl2dDraw;
import app.media.MathUtils;

public class PhysicsWorld extends Widget {
    private static float[] matrixBuffer = new float[16];
    private static float[] vectorBuffer = new float[4];
    private static float[] scratchVector = new float[4];

    protected NodeList bodies = new NodeList();
    /**
     * Snapshot of live bodies whose shape type is not 0, 2 or 3, rebuilt by each stepPhysics call;
     * only the first visibleCount entries are current, and the array grows but never shrinks.
     */
    private PhysicsBody[] visibleBodies;
    private int visibleCount;
    private PhysicsBody[] sortedBodies;
    private int[] sortIndices;
    private float[] sortKeys;
    /**
     * Bodies hit in the last broad pass of resolveCollisions; there are 20 slots and further
     * contacts are not stored.
     */
    private PhysicsBody[] contactBodies = new PhysicsBody[20];
    /**
     * Scratch body that holds the state saved at the start of a collision pass, which is restored
     * when a contact forces a rollback.
     */
    private PhysicsBody activeList = new PhysicsBody();
    /**
     * 0 breaks mass ties by depth; any other value breaks them by distance from the car.
     */
    private int sortMode = 0;

    public PhysicsWorld(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    /**
     * Matches on index, not typeId, counting from zero; for example, occurrence 1 skips the first
     * body with that index and returns the second, or null if there is none.
     */
    private PhysicsBody findBodyByType(int typeId, int occurrence) {
        if (bodies == null) return null;
        PhysicsBody b = bodies.getHead();
        while (b != null) {
            if (b.index == typeId) {
                if (occurrence == 0) return b;
                occurrence--;
            }
            b = b.linked;
        }
        return null;
    }

    public void resetBodies() {
        if (bodies == null) return;
        for (PhysicsBody body = bodies.getHead(); body != null; body = body.linked) {
            if (body.typeId != -1 || body.index != -1) {
                body.wake();
            }
        }
    }

    /**
     * Reuses the car already in the list; otherwise it creates one, and if the world has no list
     * to join it destroys that car and returns null. In both cases the car is then moved to the
     * given pose with the given force.
     */
    public TweenedModel3D spawnCar(float x, float y, float z, float rx, float ry, float rz, float pivotx, float pivoty, float pivotz, float force) {
        TweenedModel3D car = getCar();
        if (car == null) {
            car = new TweenedModel3D(x, y, z, rx, ry, rz, pivotx, pivoty, pivotz);
            if (!addBody(car)) {
                car.destroy();
                return null;
            }
        }
        car.moveTo(x, y, z, rx, ry, rz, pivotx, pivoty, pivotz, force);
        return car;
    }

    /**
     * Does nothing without a car; the y components of the car's position, angle plus pivot, and
     * scale are negated before being passed to the look-at.
     */
    public void drawCarView(boolean clear, float near, float far, float fov, Gl2dDraw draw) {
        TweenedModel3D car = getCar();
        if (car == null) return;

        draw.setPerspective(clear, near, far, fov);
        draw.setLookAt(
            car.position.x,
            -car.position.y,
            car.position.z,
            car.angleX + car.pivotX,
            -car.angleY - car.pivotY,
            car.angleZ,
            car.scaleX,
            -car.scaleY,
            car.scaleZ);
    }

    /**
     * Same as spawnCar with force 1.0, discarding the returned car.
     */
    public void createCar(float x, float y, float z, float rx, float ry, float rz, float pivotx, float pivoty, float pivotz) {
        spawnCar(x, y, z, rx, ry, rz, pivotx, pivoty, pivotz, 1.0f);
    }

    public void stepPhysics() {
        if (bodies == null) return;
        // Dead bodies are removed first, so the count below and both passes see only the surviving
        // list.
        bodies.removeDead();
        // Allocated on first use and reallocated whenever the list has outgrown it.
        if (visibleBodies == null) {
            visibleBodies = new PhysicsBody[countBodies()];
        }
        if (visibleBodies.length < countBodies()) {
            visibleBodies = new PhysicsBody[countBodies()];
        }

        PhysicsBody body = bodies.getHead();
        visibleCount = 0;
        while (body != null) {
            if (body.typeId != -1 || body.index != -1) {
                if (body.shapeType != 0 && body.shapeType != 2 && body.shapeType != 3) {
                    visibleBodies[visibleCount++] = body;
                }
            }
            body = body.linked;
        }

        body = bodies.getHead();
        while (body != null) {
            // advanceTimer gives the number of steps this body owes for the frame, and each step
            // runs the full body update, so a body may update zero or several times per call.
            int loops = body.advanceTimer();
            while (loops > 0) {
                loops--;
                body.startTime = body.timeAccum;
                // Only awake live bodies act; a positive sleepState instead counts down once per
                // step. For example, sleepState 2 with 3 owed steps skips two steps, counting down
                // to 0, and runs on the third.
                if ((body.typeId != -1 || body.index != -1) && body.sleepState == 0) {
                    // A shape type 2 body tests overlap against every other live body whose shape
                    // type is not 0, and stops as soon as it dies.
                    if (body.shapeType == 2) {
                        PhysicsBody other = bodies.getHead();
                        while (other != null && !body.dead) {
                            if (body != other && (other.typeId != -1 || other.index != -1) && other.shapeType != 0 && !body.dead) {
                                body.checkOverlap(other);
                            }
                            other = other.linked;
                        }
                    }
                    // Each stage checks dead again, because an earlier stage may have killed the
                    // body.
                    if (!body.dead) {
                        resolveCollisions(body);
                    }
                    if (!body.dead) {
                        body.update2();
                    }
                }
                if (!body.dead && body.sleepState > 0) {
                    body.sleepState--;
                }
            }
            body = body.linked;
        }
    }

    @Override
    public void reset() {
        // Drops every list and buffer; afterwards the list-based methods fall back to their empty
        // results.
        if (bodies != null) {
            bodies.clear();
            bodies = null;
        }
        contactBodies = null;
        sortedBodies = null;
        sortIndices = null;
        sortKeys = null;
        if (visibleBodies != null) {
            for (int i = 0; i < visibleBodies.length; ++i) {
                visibleBodies[i] = null;
            }
            visibleBodies = null;
        }
        if (activeList != null) {
            activeList.destroy();
            activeList = null;
        }
        super.reset();
    }

    @Override
    public int update() {
        // Physics runs before the widget's own update, so the inherited update sees the stepped
        // bodies.
        stepPhysics();
        int res = super.update();
        return res;
    }

    @Override
    public void draw(Gl2dDraw canvas) {
        TweenedModel3D car = getCar();
        if (car != null) {
            int vertexArrayCount = 0;
            PhysicsBody firstVa = null;
            // The camera is placed on the car, without clearing, before the vertex arrays are
            // collected.
            drawCamera(false, canvas);
            canvas.clearVertices();
            PhysicsBody b = bodies.getHead();
            // The first body that slides on both x and y is registered first and remembered, so
            // the second pass skips it.
            while (b != null) {
                if (b.slideX && b.slideY) {
                    canvas.addVertexArrays(b.position.x, -b.position.y, b.position.z, b.lowLimits, b.highLimits, b.stiffness, b.damping);
                    vertexArrayCount = 1;
                    firstVa = b;
                    break;
                }
                b = b.linked;
            }
            // At most four vertex arrays in total
            b = bodies.getHead();
            // The remaining x-sliding bodies fill the other slots in list order; with no both-axes
            // body the count starts at 0, so up to four x-sliders are added.
            while (b != null) {
                if (b.slideX && b != firstVa) {
                    if (vertexArrayCount >= 4) break;
                    vertexArrayCount++;
                    canvas.addVertexArrays(b.position.x, -b.position.y, b.position.z, b.lowLimits, b.highLimits, b.stiffness, b.damping);
                }
                b = b.linked;
            }
        }
        // Bodies are drawn even without a car; only the camera and the vertex arrays depend on it.
        processBodyQueue(canvas);

        // Orthographic projection is set before the widget's own drawing, which runs after the 3D
        // pass.
        canvas.applyOrtho();

        super.draw(canvas);
    }

    /**
     * Binds the body to this world through setGroup and then appends it; returns false for a null
     * body or after reset has dropped the list.
     */
    public boolean addBody(PhysicsBody body) {
        if (bodies == null) return false;
        if (body != null) {
            body.setGroup(this);
            bodies.add(body);
            return true;
        }
        return false;
    }

    // Draws each active body once, lowest mass first; ties go by depth or by distance from the car
    public void processBodyQueue(Gl2dDraw canvas) {
        PhysicsBody car = getCar();
        PhysicsBody bestBody = null;
        if (bodies == null) return;
        // Each pass scans the whole list for the undrawn active body with the lowest mass, marks
        // it with kind3 = 1 and draws it, so n bodies take about n squared checks.
        do {
            bestBody = null;
            // Bodies heavier than 10000 are never chosen and so never drawn; a mass of exactly
            // 10000 can still qualify through the tie test.
            float bestMass = 10000;
            float bestZ = 100000000;
            float sortVal = 0;
            PhysicsBody b = bodies.getHead();
            while (b != null) {
                if ((b.typeId != -1 || b.index != -1) && b.kind3 == 0 && b.active) {
                    // For example, two bodies of mass 1 at z 5 and z 2 are drawn z 2 first.
                    if (sortMode == 0) {
                        if (b.mass < bestMass || (b.mass == bestMass && b.position.z < bestZ)) {
                            bestZ = b.position.z;
                            bestBody = b;
                            bestMass = b.mass;
                        }
                    } else if (car != null) {
                        float sortVal2 = MathUtils.distance(b.position.x, b.position.z, car.position.x, car.position.z);
                        if (b.mass < bestMass || (b.mass == bestMass && sortVal2 > sortVal)) {
                            sortVal = sortVal2;
                            bestBody = b;
                            bestMass = b.mass;
                        }
                    }
                }
                b = b.linked;
            }
            if (bestBody != null) {
                bestBody.kind3 = 1;
                bestBody.draw2(canvas);
            }
        } while (bestBody != null);
        // The scan treats a nonzero kind3 as already drawn, so the marks must be cleared here
        // before the next call.
        PhysicsBody body = bodies.getHead();
        while (body != null) {
            body.kind3 = 0;
            body = body.linked;
        }
    }

    /**
     * Returns the occurrence-th body, counting from zero, that has a typeId but index -1.
     */
    public PhysicsBody findNthSingleBody(int occurrence) {
        if (bodies == null) return null;
        PhysicsBody b = bodies.getHead();
        while (b != null) {
            if (b.typeId != -1 && b.index == -1) {
                if (occurrence == 0) return b;
                occurrence--;
            }
            b = b.linked;
        }
        return null;
    }

    /**
     * Like findNthSingleBody, but the typeId must also match.
     */
    public PhysicsBody findNthBodyOfType(int typeId, int occurrence) {
        if (bodies == null) return null;
        PhysicsBody b = bodies.getHead();
        while (b != null) {
            if (b.typeId == typeId && b.index == -1) {
                if (occurrence == 0) return b;
                occurrence--;
            }
            b = b.linked;
        }
        return null;
    }

    public int countBodies() {
        if (bodies == null) return 0;
        return bodies.size();
    }

    /**
     * Counts by typeId alone, whatever the index.
     */
    public int countBodiesOfType(int typeId) {
        if (bodies == null) return 0;
        int count = 0;
        PhysicsBody b = bodies.getHead();
        while (b != null) {
            if (b.typeId == typeId) {
                count++;
            }
            b = b.linked;
        }
        return count;
    }

    public void setSortMode(int mode) {
        sortMode = mode;
    }

    /**
     * Modes 1 and 2 sort by z and modes 3 and 4 by y, ascending except for modes 2 and 4; any
     * other mode leaves every key at 0. Only bodies whose typeId is not -1 are included, packed at
     * the front of a fresh array as long as the whole list, and the rest is filled with null.
     */
    public PhysicsBody[] getSortedBodies(int mode) {
        if (bodies == null) return null;
        int activeCount = 0;
        boolean ascending = (mode != 2 && mode != 4);
        sortedBodies = null;
        sortIndices = null;
        sortKeys = null;
        sortedBodies = new PhysicsBody[bodies.size()];
        sortIndices = new int[bodies.size()];
        sortKeys = new float[bodies.size()];
        PhysicsBody body = bodies.getHead();
        int i = 0;
        int idx = 0;
        while (body != null) {
            if (body.typeId != -1) {
                // The list position is kept so bodies.get can fetch the body after sorting; for
                // example, list positions 0 and 2 with z 7 and 3 in mode 1 come out as 2, 0.
                sortIndices[idx] = i;
                if (mode == 1 || mode == 2) {
                    sortKeys[idx] = body.position.z;
                } else if (mode == 3 || mode == 4) {
                    sortKeys[idx] = body.position.y;
                }
                idx++;
            }
            i++;
            body = body.linked;
        }
        activeCount = idx;
        // The range is inclusive; with no qualifying bodies it is passed as 0 to -1.
        MathUtils.sortRangeByKey(sortKeys, sortIndices, 0, activeCount - 1, ascending);
        for (i = 0; i < sortedBodies.length; ++i) {
            if (i < activeCount) {
                sortedBodies[i] = bodies.get(sortIndices[i]);
            } else {
                sortedBodies[i] = null;
            }
        }
        return sortedBodies;
    }

    /**
     * Moves a body through its interpolation sub-steps, testing each one against visibleBodies,
     * which stepPhysics must have filled. On the first sub-step with contacts, the body is rolled
     * back to its snapshot with bounciness 1, and later sub-steps test only those contacts. If one
     * of them resolves, the whole pass restarts from a fresh snapshot. The method returns at once
     * if the body dies.
     */
    public void resolveCollisions(PhysicsBody body) {
        body.applyAccumulated();
        // The flags are cleared before the snapshot, so a rollback to activeList cannot restore
        // flags from an earlier call.
        body.collidedX = false;
        body.collidedY = false;
        body.collidedZ = false;
        // The snapshot is taken after applyAccumulated, so a rollback keeps the accumulated
        // changes.
        activeList.copyFrom(body);

        restart:
        while (true) {
            int contactCount = 0;
            while (body.currentStep < body.totalSteps) {
                int remaining;
                do {
                    remaining = body.stepInterpolation();
                    // Shape types 0 and 2 skip all tests; continue inside a do-while jumps to the
                    // remaining != 0 check, so stepping goes on until stepInterpolation returns 0.
                    if (body.shapeType == 0 || body.shapeType == 2) {
                        continue;
                    }
                    if (contactCount != 0) {
                        // Only the bodies found in the last contact pass are tested again
                        boolean rewind = false;
                        for (int i = 0; i < contactCount; ++i) {
                            if (body.dead) return;
                            PhysicsBody other = contactBodies[i];
                            if (other != body && (other.typeId != -1 || other.index != -1)) {
                                if (other.shapeType != 0 && other.shapeType != 2 && other.shapeType != 3
                                        && body.resolveCollision(other, true)) {
                                    if (body.dead) return;
                                    rewind = true;
                                    break;
                                }
                            }
                        }
                        if (rewind) {
                            // A resolved contact keeps the body's new state but restores the saved
                            // bounciness, reapplies the velocity and retakes the snapshot before
                            // the pass restarts with an empty contact list.
                            body.setBounciness(activeList.bounciness);
                            body.setVelocity(body.velocity.x, body.velocity.y, body.velocity.z);
                            activeList.copyFrom(body);
                            continue restart;
                        }
                        // With no resolution the sub-step is finished, and the same contacts are
                        // tested again on the next sub-step.
                        continue;
                    }
                    // Broad pass over the snapshot from stepPhysics, skipping dead bodies and the
                    // body itself.
                    for (int i = 0; i < visibleCount; ++i) {
                        if (body.dead) return;

                        PhysicsBody other = visibleBodies[i];
                        if (!other.dead && other != body && body.resolveCollision(other, false)) {
                            if (body.dead) return;
                            // A contact beyond the 20 slots was still resolved by the call, but it
                            // is not kept for later sub-steps.
                            if (contactCount < contactBodies.length) {
                                contactBodies[contactCount++] = other;
                            }
                        }
                    }
                    if (contactCount > 0) {
                        // The body goes back to the snapshot and leaves the inner loop; the outer
                        // while loop then carries on stepping, now in contact-only mode.
                        body.copyFrom(activeList);
                        body.setBounciness(1.0f);
                        body.setVelocity(body.velocity.x, body.velocity.y, body.velocity.z);
                        break;
                    }
                } while (remaining != 0);
            }
            // Once every step is used, the snapshot's bounciness is restored.
            body.setBounciness(activeList.bounciness);
            return;
        }
    }

    /**
     * Calls sleep on every live body; resetBodies wakes them again.
     */
    public void prepareBodies() {
        if (bodies == null) return;
        for (PhysicsBody body = bodies.getHead(); body != null; body = body.linked) {
            if (body.typeId != -1 || body.index != -1) {
                body.sleep();
            }
        }
    }

    /**
     * The car is the first body whose index is 1; the cast throws if that body is not a
     * TweenedModel3D.
     */
    public TweenedModel3D getCar() {
        return (TweenedModel3D) findBodyByType(1, 0);
    }

    public void drawCamera(boolean clear, Gl2dDraw canvas) {
        // Near plane 10, far plane 100000 and field of view 25, without clearing.
        drawCarView(clear, 10, 0x186a0, 25, canvas);
    }
}
