/*
 * Adds appDataPath, built by appending appdata/ to the inherited rootPath.
 */
package app.storage;

/**
 * StoragePaths 读取的目录：即 {@link StoragePaths2} 的各个路径，另加应用数据目录。
 */
class StorageDirectories extends StoragePaths2 {

    static final String appDataPath = rootPath + "appdata/";
}
