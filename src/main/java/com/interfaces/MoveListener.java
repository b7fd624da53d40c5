package com.interfaces;

/**
 * Called with the destination path once a move is done.
 */
public interface MoveListener {
    void onMoved(String dstPath);
}
