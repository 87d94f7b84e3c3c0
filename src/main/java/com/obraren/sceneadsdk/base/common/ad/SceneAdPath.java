/*
 * Mutable pair of page type and union id that travels between screens as a Parcelable extra, for
 * example through PageLauncher. writeToParcel and CREATOR must stay in step: both handle pageType
 * first and unionId second.
 */
package com.obraren.sceneadsdk.base.common.ad;

import android.os.Parcel;
import android.os.Parcelable;

/** Where an ad or page was reached from: the page type and the union id, handed on in intents. */
public class SceneAdPath implements Parcelable {

    private String pageType;
    private String unionId;

    public SceneAdPath() {
    }

    public SceneAdPath(String pageType, String unionId) {
        this.pageType = pageType;
        this.unionId = unionId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageType);
        dest.writeString(unionId);
    }

    public static final Creator<SceneAdPath> CREATOR = new Creator<SceneAdPath>() {
        @Override
        public SceneAdPath createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString becomes pageType and
            // the second becomes unionId, matching writeToParcel.
            return new SceneAdPath(in.readString(), in.readString());
        }

        @Override
        public SceneAdPath[] newArray(int size) {
            return new SceneAdPath[size];
        }
    };
}
