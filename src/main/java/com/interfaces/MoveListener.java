package com.interfaces;

/**
 * Called with the destination path once a move is done, or with null when a file could not be
 * moved.
 */
public interface MoveListener {
    void onMoved(String dstPath);
}
