package com.privavo.tsf.common.data.volley.toolbox;

import com.privavo.tsf.common.data.volley.Cache;

import java.io.File;

/**
 * The served Volley's disk cache, as a Cache of this package.
 */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache implements Cache {
    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }
}
