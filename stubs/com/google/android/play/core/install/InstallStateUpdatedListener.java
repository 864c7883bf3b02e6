// Stand-in for Play Core's install state listener (no registry serves Play Core).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
