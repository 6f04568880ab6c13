/*
 * GLSurfaceView that connects a GameRenderer, chooses the GL ES version and colour format, and
 * turns Android MotionEvents into slot-numbered touch calls on the renderer. Android pointer ids
 * are mapped to slots 0 to 9 in pointerIds, where -1 marks a free slot; all slots are cleared on
 * pause, on resume and when a single pointer lifts. When enabled, the first sensor of type 3 is
 * registered on resume and unregistered on pause, though the sensor callbacks are empty. Pause and
 * resume pass to the renderer's lifecycle methods before the superclass runs.
 */
package engine.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.List;

public class GlTouchView extends GLSurfaceView implements SensorEventListener {
    private boolean allowGlEs2;
    private int[] pointerIds;
    private GameRenderer renderer;
    private SensorManager sensorManager;
    private boolean multiTouch = false;
    private boolean useSensors = false;

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * GLSurfaceView needs setEGLConfigChooser and setEGLContextClientVersion to be called before
     * setRenderer, which is why the renderer is attached last, after its context, activity and
     * back-reference are filled in.
     */
    public GlTouchView(Context context, Activity activity, boolean allowGlEs2, boolean useSensors, boolean useRgba8888, GameRenderer gameRenderer) {
        super(context);
        if (useRgba8888) {
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        if (context != null) {
            this.sensorManager = (SensorManager) context.getSystemService("sensor");
        }
        this.useSensors = useSensors;
        this.allowGlEs2 = allowGlEs2;
        if (supportsGlEs2(context)) {
            setEGLContextClientVersion(2);
        }
        // Ten slots, all set to -1 by resetPointers; multi-touch starts enabled.
        this.pointerIds = new int[10];
        resetPointers();
        enableMultiTouch();
        this.renderer = gameRenderer;
        GameRenderer current = this.renderer;
        if (current != null) {
            current.context = context;
            this.renderer.activity = activity;
            this.renderer.glView = this;
            setRenderer(this.renderer);
        }
    }

    private void unregisterSensors() {
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    private void registerSensors() {
        List<Sensor> sensorList;
        if (!this.useSensors || this.sensorManager == null || (sensorList = this.sensorManager.getSensorList(3)) == null || sensorList.isEmpty()) {
            return;
        }
        // Registers only the first sensor in the list, using delay value 0, the fastest rate
        // SensorManager defines.
        this.sensorManager.registerListener(this, sensorList.get(0), 0);
    }

    public boolean supportsGlEs2(Context ctx) {
        // ES 2 is used only when the caller allowed it and a context is available for checking the
        // device configuration.
        if (!this.allowGlEs2) {
            return false;
        }
        if (ctx == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService("activity");
        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0
        return configurationInfo.reqGlEsVersion >= 131072;
    }

    /**
     * After release, onTouchEvent only passes events to the superclass, and the dispatch methods
     * do nothing.
     */
    public void release() {
        if (this.renderer != null) {
            this.renderer.reset();
            this.renderer = null;
        }
        this.pointerIds = null;
    }

    /**
     * Returns the existing slot for id first, so repeated calls for the same pointer are stable,
     * and otherwise takes the lowest free slot. Example: slots [5, -1, ...] give 0 for id 5 and
     * slot 1 for a new id 7, while -1 means all ten are taken.
     */
    public int allocatePointer(int id) {
        for (int i = 0; i < this.pointerIds.length; i++) {
            if (this.pointerIds[i] == id) {
                return i;
            }
        }
        for (int j = 0; j < this.pointerIds.length; j++) {
            if (this.pointerIds[j] == -1) {
                this.pointerIds[j] = id;
                return j;
            }
        }
        return -1;
    }

    /**
     * Frees every slot that holds id.
     */
    public void releasePointer(int id) {
        for (int i = 0; i < this.pointerIds.length; i++) {
            if (this.pointerIds[i] == id) {
                this.pointerIds[i] = -1;
            }
        }
    }

    /**
     * Returns the lowest occupied slot, or -1 when none is in use.
     */
    public int firstActivePointer() {
        for (int i = 0; i < this.pointerIds.length; i++) {
            if (this.pointerIds[i] != -1) {
                return i;
            }
        }
        return -1;
    }

    public void resetPointers() {
        if (this.pointerIds == null) {
            return;
        }
        for (int i = 0; i < this.pointerIds.length; i++) {
            this.pointerIds[i] = -1;
        }
    }

    public void dispatchFrame() {
        if (this.renderer != null) {
            this.renderer.queueStep();
        }
    }

    public void dispatchTouch(int action, int pointerId, float x, float y, float rawX, float rawY) {
        if (this.renderer != null) {
            this.renderer.addSprite(action, pointerId, x, y, rawX, rawY);
        }
    }

    /**
     * Left empty so the superclass layout does not run.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override // android.opengl.GLSurfaceView
    public void onPause() {
        unregisterSensors();
        // Clearing slots here keeps a gesture cut off by a pause from leaving pointers stuck in
        // their slots.
        resetPointers();
        if (this.renderer != null) {
            this.renderer.invalidateChildren();
        }
        super.onPause();
    }

    @Override // android.opengl.GLSurfaceView
    public void onResume() {
        registerSensors();
        resetPointers();
        if (this.renderer != null) {
            this.renderer.finishChildren();
        }
        super.onResume();
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent e) {
        if (this.pointerIds == null) {
            super.onTouchEvent(e);
            return true;
        }
        int numPointers = e.getPointerCount();
        // Splits getAction into the action code in the low 8 bits and the pointer index in bits 8
        // to 15.
        int action = e.getAction() & 255;
        int actionIndex = (e.getAction() & 65280) >> 8;
        // A single pointer keeps the lowest occupied slot from an earlier event; only when none
        // exists does it allocate one, using the action index, which is 0 here, as the id.
        if (numPointers == 1) {
            int index = firstActivePointer();
            if (index == -1) {
                index = allocatePointer(actionIndex);
            }
            if (index != -1) {
                dispatchTouch(action, index, e.getX(), e.getY(), e.getRawX(), e.getRawY());
                // Lifting the last pointer frees all slots, so the next gesture starts again at
                // slot 0.
                if (action == 1) {
                    resetPointers();
                }
            }
        } else {
            // With several pointers, the slot is looked up for the pointer that the action index
            // names.
            int index2 = allocatePointer(e.getPointerId(actionIndex));
            if (index2 != -1) {
                switch (action) {
                    case 0:
                        dispatchTouch(0, index2, e.getX(), e.getY(), e.getRawX(), e.getRawY());
                        break;
                    case 1:
                        dispatchTouch(1, index2, e.getX(), e.getY(), e.getRawX(), e.getRawY());
                        releasePointer(actionIndex);
                        break;
                    case 2:
                        // Sends one move per pointer, each to its own slot, with raw coordinates
                        // set to 0; with multi-touch off, only pointer 0 is sent, and any
                        // exception ends the loop.
                        for (int i = 0; i < numPointers; i++) {
                            try {
                                int pointerId = e.getPointerId(i);
                                int index3 = allocatePointer(pointerId);
                                if (!this.multiTouch && i > 0) {
                                    break;
                                } else {
                                    dispatchTouch(2, index3, e.getX(i), e.getY(i), 0.0f, 0.0f);
                                }
                            } catch (Exception ex) {
                                break;
                            }
                        }
                        break;
                    // Actions 5 and 6 are extra pointers going down or up, sent to the renderer as
                    // plain down (0) and up (1) for their slot, and only when multi-touch is on.
                    case 5:
                        if (this.multiTouch) {
                            dispatchTouch(0, index2, e.getX(actionIndex), e.getY(actionIndex), 0.0f, 0.0f);
                            break;
                        }
                        break;
                    case 6:
                        if (this.multiTouch) {
                            dispatchTouch(1, index2, e.getX(actionIndex), e.getY(actionIndex), 0.0f, 0.0f);
                            releasePointer(e.getPointerId(actionIndex));
                            break;
                        }
                        break;
                }
            }
        }
        // Always returns true, so this view consumes every touch sequence.
        super.onTouchEvent(e);
        return true;
    }

    public void disableMultiTouch() {
        this.multiTouch = false;
    }

    public void enableMultiTouch() {
        this.multiTouch = true;
    }
}
