// Stand-in for Play Core's review request token (no registry serves Play Core).
package com.google.android.play.core.review;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReviewInfo implements Parcelable {
    ReviewInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
