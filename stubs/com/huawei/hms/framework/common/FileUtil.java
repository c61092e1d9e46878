// Stand-in for the Huawei HMS framework's file helper: whether a file exists at a path.
package com.huawei.hms.framework.common;

import java.io.File;

public final class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
