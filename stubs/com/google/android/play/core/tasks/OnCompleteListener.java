// Stand-in for Play Core's OnCompleteListener (no registry serves Play Core).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
