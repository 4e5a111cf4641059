package app.storage.base;

/**
 * 偏好设置存储的基类。
 */
public abstract class BasePreferences {
}
