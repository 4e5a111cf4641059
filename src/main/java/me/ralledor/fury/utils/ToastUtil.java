package me.ralledor.fury.utils;

/**
 * {@link ToastUtils} 的另一个名字。
 */
public class ToastUtil extends ToastUtils {
}
