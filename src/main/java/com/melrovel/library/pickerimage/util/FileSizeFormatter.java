/*
 * Turns a byte count into a bare number string scaled by powers of 1024, with no unit appended.
 */
package com.melrovel.library.pickerimage.util;

import java.math.BigDecimal;

public class FileSizeFormatter {
    /**
     * 格式化文件大小   B(Byte)，KB(KiloByte)，MB(MegaByte)，GB(GigaByte) 1(B)=(1/1024)千字节
     * 1K=1024Byte
     */
    public static String formatFileSize(long fileSize) {
        double fileSizeDouble;
        String fileSizeStr = "";
        // Zero or negative sizes give an empty string; under 1024 the raw count is returned, so
        // 500 gives "500".
        if (fileSize <= 0) {
            return fileSizeStr;
        } else if (fileSize < 1024) {
            fileSizeStr = fileSize + "";
        } else if (fileSize >= 1024 && fileSize < 1024 * 1024) {
            // 换算成KB
            fileSizeDouble = fileSize * 1.0 / 1024;
            // Whole KB, half up: 1536 bytes is 1.5 KB and gives "2".
            fileSizeStr = (int) (new BigDecimal(fileSizeDouble).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()) + "";
        } else if (fileSize >= 1024 * 1024 && fileSize < 1024 * 1024 * 1024) {
            // 换算成MB
            fileSizeDouble = fileSize * 1.0 / (1024 * 1024);
            // One decimal: 5,000,000 bytes is about 4.77 MB and gives "4.8"; exactly 2 MB gives
            // "2.0".
            fileSizeStr = new BigDecimal(fileSizeDouble).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        } else {
            // 换算成GB
            fileSizeDouble = fileSize * 1.0 / (1024 * 1024 * 1024);
            // Two decimals, but doubleValue drops trailing zeros, so 1.5 GB gives "1.5".
            fileSizeStr = new BigDecimal(fileSizeDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        }
        return fileSizeStr;
    }
}
