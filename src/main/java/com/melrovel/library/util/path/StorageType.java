/*
 * Each constant carries a relative subdirectory name ending in a slash, so getStoragePath can be
 * appended directly to a base directory path. One constant is defined.
 */
package com.melrovel.library.util.path;

/**
 * 存储目录类型，每种类型对应基础目录下的一个子目录
 */
public enum StorageType {
    TYPE_TEMP("temp/");

    private final String storageDirectoryPath;

    StorageType(String storageDirectoryPath) {
        this.storageDirectoryPath = storageDirectoryPath;
    }

    public String getStoragePath() {
        return storageDirectoryPath;
    }
}
