package com.mellatro;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset listing as a device gives it: AssetManager.list(folder) names the folder's own
 * files and folders (Robolectric's lists every file below it, with its path).
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager14.nativeList(ptr, path);
        if (files == null) return null;
        Set<String> names = new LinkedHashSet<>();
        for (String file : files) names.add(file.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
