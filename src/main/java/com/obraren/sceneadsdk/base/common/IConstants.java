/*
 * Constant storage paths of the SDK under external storage, computed once when the interface is
 * first loaded.
 */
package com.obraren.sceneadsdk.base.common;

import android.os.Environment;

/** Storage places of the SDK. */
public interface IConstants {

    interface Path {
        /** The SDK's folder on external storage. */
        String STORAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/sceneadsdk";
        /** The download folder, relative to external storage. */
        String DOWNLOAD_DIR = "sceneadsdk/download";
    }

    interface FilePath {
        /** The download folder as a full path. */
        String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/" + Path.DOWNLOAD_DIR;
    }
}
