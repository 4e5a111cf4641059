package app.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注方法中需要防抖动的控件ID
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DebounceExempt {
    /**
     * 控件id名单,默认不对任何控件防抖动
     * 控件ID不在名单中时不进行防抖动,控件ID在名单中时才进行防抖动
     * @return 需要防抖动的控件ID名单
     */
    int[] ids() default -1;
}
