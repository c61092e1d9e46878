/*
 * Groups files by the MD5 digest of their contents and returns the groups holding more than one
 * item, keyed by the lowercase hex digest. findDuplicates calls hashFile for each path and skips
 * entries that are not regular files or could not be hashed.
 */
package app.util;

import com.dravovia.dravovia.bean.DataMultiTypeBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DuplicateFinder {

    public static Map<String, Set<DataMultiTypeBean>> findDuplicates(List<DataMultiTypeBean> fileList) {
        if (AppUtils.isListEmpty(fileList)) {
            System.out.println("没有文件可检查");
            // A list that AppUtils reports as empty yields null, while a list without duplicates
            // yields an empty map, so callers get one of two different results for "nothing
            // found".
            return null;
        }

        Map<String, Set<DataMultiTypeBean>> hashMap = new HashMap<>();

        for (DataMultiTypeBean data : fileList) {
            File file = new File(data.getPath());
            if (!file.isFile()) continue;

            String md5 = hashFile(file, "MD5");
            if (md5 == null) continue;

            if (!hashMap.containsKey(md5)) {
                hashMap.put(md5, new HashSet<>());
            }
            // Items go into a HashSet, so two items equal under DataMultiTypeBean's equals and
            // hashCode collapse into one and may not show up as a duplicate pair.
            hashMap.get(md5).add(data);
        }

        Map<String, Set<DataMultiTypeBean>> duplicates = new HashMap<>();
        for (Map.Entry<String, Set<DataMultiTypeBean>> entry : hashMap.entrySet()) {
            if (entry.getValue().size() > 1) {
                duplicates.put(entry.getKey(), entry.getValue());
            }
        }

        return duplicates;
    }

    public static String hashFile(File file, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            InputStream fis = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // The file is read in 8 KB chunks, so it is never loaded whole, and only the first
                // len bytes of each read are fed to the digest.
                while ((len = fis.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                fis.close();
            }

            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"), and a lone
                // digit such as "a" gets a leading zero, so each byte adds exactly two hex
                // characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
