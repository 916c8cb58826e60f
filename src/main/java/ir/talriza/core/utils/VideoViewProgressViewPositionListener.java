/*
 * A one-method callback interface; implementers receive onViewPositionReached with no arguments.
 */
package ir.talriza.core.utils;

public interface VideoViewProgressViewPositionListener {
    void onViewPositionReached();
}
