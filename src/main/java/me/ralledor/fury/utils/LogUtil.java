package me.ralledor.fury.utils;

/**
 * {@link LogUtils} 的另一个名字。
 */
public class LogUtil extends LogUtils {
}
