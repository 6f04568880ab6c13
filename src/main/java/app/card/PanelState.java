/*
 * Carries two ints, kind and variant, fixed at construction and only read back; getKindCopy
 * returns the same field as getKind, and release does nothing.
 */
package app.card;

import app.state.Releasable;

public class PanelState extends Releasable {
    private int kind;
    private int variant;

    @Override
    public void release() {

    }

    public PanelState(int kind, int variant) {
        this.kind = kind;
        this.variant = variant;
    }

    public int getVariant() {
        return variant;
    }

    public int getKindCopy() {
        return kind;
    }

    public int getKind() {
        return kind;
    }
}
