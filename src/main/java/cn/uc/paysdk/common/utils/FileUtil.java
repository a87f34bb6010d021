/*
 * Computes MD5 digests as 32-character lowercase hex strings, either from a path or from an open
 * stream. The path variant opens the file and hands it to the stream variant, and any failure
 * yields "" instead of an exception.
 */
package cn.uc.paysdk.common.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * 文件的MD5(小写十六进制), 读取失败时返回""
     */
    public static String fileToMD5(String filePath) {
        try {
            // The stream opened here is closed by inputStreamToMD5's try-with-resources; if
            // opening fails, the catch below returns "".
            return inputStreamToMD5(new FileInputStream(filePath));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 流的MD5(小写十六进制), 读取失败时返回""; 流在返回前关闭
     */
    public static String inputStreamToMD5(InputStream in) {
        try (InputStream stream = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros and prints a negative byte as unsigned, so byte -1
                // gives "ff", and the 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
