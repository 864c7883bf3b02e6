// Stand-in for Play Core's update information (no registry serves Play Core).
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateInfo {
    private final int availableVersionCode;
    private final int updateAvailability;

    AppUpdateInfo(int availableVersionCode, int updateAvailability) {
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /**
     * Ignores the type, unlike Play Core, which also checks whether that type is allowed.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{availableVersionCode=" + availableVersionCode + ", updateAvailability=" + updateAvailability + "}";
    }
}
