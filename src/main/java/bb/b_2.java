/*
 * On API levels 26 and 27, passes an exception to the handler returned by
 * Thread.getUncaughtExceptionPreHandler, looked up once by reflection. The lookup result is cached
 * in a volatile field, and no usable method or handler means the exception is ignored.
 */
package bb;

import ab.h0_2;

import android.os.Build;

import ha.g_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class b_2 extends ha.a_2 implements h0_2 {

    // Holds "this" until the pre-handler lookup has run, then the found method or null.
    private volatile Object _preHandler = this;

    /**
     * Returns the cached result after the first call; concurrent first calls may each do the
     * lookup, but they store the same result.
     */
    private Method Y() {
        Object preHandler = _preHandler;
        if (preHandler != this) {
            return (Method) preHandler;
        }
        Method method;
        try {
            Class<?> threadClass = Thread.class;
            method = threadClass.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            boolean usable;
            // Only a public static method is kept, because it is later invoked with a null
            // receiver.
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                usable = true;
            } else {
                usable = false;
            }
            if (!usable) {
                method = null;
            }
        } catch (Throwable th) {
            method = null;
        }
        this._preHandler = method;
        return method;
    }

    @Override // ab.h0_2
    public void handleException(g_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        boolean needsPreHandler;
        Object receiver;
        int sdkInt = Build.VERSION.SDK_INT;
        // Only API levels 26 and 27 pass the exception to the thread's pre-handler.
        if (26 <= sdkInt && sdkInt < 28) {
            needsPreHandler = true;
        } else {
            needsPreHandler = false;
        }
        if (needsPreHandler) {
            Method preHandler = Y();
            Thread.UncaughtExceptionHandler handler = null;
            if (preHandler != null) {
                // A static call with no arguments that yields the current pre-handler, which may
                // be null.
                receiver = preHandler.invoke(null);
            } else {
                receiver = null;
            }
            // Non-handler or null results are dropped without forwarding.
            if (receiver instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) receiver;
            }
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
