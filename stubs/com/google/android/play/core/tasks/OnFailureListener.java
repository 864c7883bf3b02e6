// Stand-in for Play Core's OnFailureListener (no registry serves Play Core).
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
