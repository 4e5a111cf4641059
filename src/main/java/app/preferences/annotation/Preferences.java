/*
 * A runtime-retained annotation for types only that carries a file name; it does nothing by itself
 * and must be read through reflection.
 */
package app.preferences.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明一组设置所在的偏好设置文件名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Preferences {
    String name();
}
