package bb;

import ab.b1_2;
import ab.e2_2;
import ab.t0_2;

import pa.g_2;

public abstract class e_2 extends e2_2 implements t0_2 {
    private e_2() {}

    /**
     * The argument is not used.
     */
    public e_2(g_2 marker) {
        this();
    }

    // Delegates to the default implementation of t0_2.
    @Override // ab.t0_2
    public b1_2 W(long time, Runnable block, ha.g_2 context) {
        return t0_2.a_2.a(this, time, block, context);
    }
}
