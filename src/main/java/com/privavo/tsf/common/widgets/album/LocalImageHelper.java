package com.privavo.tsf.common.widgets.album;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择的共享状态: the pictures picked so far, the file the camera writes to, and whether
 * the picking ended with OK.
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;

    private final List<LocalFile> checkedItems = new ArrayList<>();
    private String cameraImgPath;
    private boolean resultOk;

    private LocalImageHelper() {
    }

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    /**
     * Picks a new file for the camera's next photo (hongbao/Community/camera/&lt;time&gt;.jpg on
     * external storage) and returns its path; "" when external storage is not mounted.
     */
    public String setCameraImgPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cameraImgPath = "";
            return cameraImgPath;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "hongbao/Community/camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraImgPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return cameraImgPath;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * 一张图片: its path (a local path or a URL), original and thumbnail URIs, and its rotation in
     * degrees.
     */
    public static class LocalFile {
        private String path;
        private String originalUri;
        private String thumbnailUri;
        private int orientation;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
