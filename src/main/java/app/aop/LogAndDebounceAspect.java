/*
 * Throttles repeated taps around woven onClick(View) handlers and Activity.onOptionsItemSelected.
 * Each advice reads the int ids from a DebounceExempt annotation on the intercepted method and
 * takes the view or menu item id. Only when that id is in the list does it ask ClickThrottle
 * whether the tap is a repeat; otherwise it proceeds through proceedStatic. A single instance is
 * built in the static initializer and handed to woven code by aspectOf, and its constructor asks
 * the app's Dagger component to fill the context field.
 */
package app.aop;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import app.media.util.ClickThrottle;

import com.veldafen.prirorex.PrirorexApplicationLike;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * 防止重复点击的测点,防抖测点,切面
 */
@Aspect
public class LogAndDebounceAspect {
    /**
     * Set only by createInstance during class initialization; getInstance and aspectOf throw while
     * it is still null.
     */
    public static LogAndDebounceAspect instance = null;
    /**
     * Kept so the NoAspectBoundException thrown later carries the real cause.
     */
    private static Throwable initError = null;
    private String tag;
    @Inject
    Context context;

    static {
        // Construction reaches the Dagger component, so a failure there is stored here instead of
        // escaping as an ExceptionInInitializerError.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * 避免重复点击,仅对注解名单中的控件ID防抖动
     */
    @Around("execution(* *.onClick(android.view.View))")
    public void aroundOnClick(ProceedingJoinPoint joinPoint) throws Throwable {
        final int[] ids = getMethodIds(this, joinPoint);
        Object[] args = joinPoint.getArgs();
        if (!(args[0] instanceof View)) {
            return;
        }
        View view = (View) args[0];
        int viewId = view.getId();
        // Example: with ids {5}, a view with id 5 is checked by ClickThrottle and id 7 proceeds at
        // once. An unannotated handler gets an empty list, so it never throttles. An annotation
        // without ids gives {-1}, which equals View.NO_ID, so only views without an id are
        // throttled.
        if (containsId(ids, viewId)) {
            boolean repeated = ClickThrottle.isRepeatedKey(viewId);
            if (repeated) {
                return; // 抛弃本次小于间隔设置的点击事件
            }
        }
        proceedStatic(this, joinPoint, viewId);
    }

    private Object proceed(ProceedingJoinPoint joinPoint, int viewId) throws Throwable {
        return joinPoint.proceed();
    }

    /**
     * 防止菜单项多次点击,防抖切面
     *
     * @param joinPoint 连接点
     * @return 原方法的返回值,重复点击时返回true
     * @throws Throwable 异常
     */
    @Around("execution(* android.app.Activity.onOptionsItemSelected(..))")
    public Object aroundOptionsItemSelected(ProceedingJoinPoint joinPoint) throws Throwable {
        final int[] ids = getMethodIds(this, joinPoint);
        Object[] args = joinPoint.getArgs();
        if (args[0] instanceof MenuItem) {
            int viewId = ((MenuItem) args[0]).getItemId();
            // This is the same membership test that containsId applies to clicks, reached through
            // the static bridge.
            if (isExcludedId(this, ids, viewId)) {
                boolean repeated = ClickThrottle.isRepeatedKey(viewId);
                if (!repeated) {
                    return proceedStatic(this, joinPoint, viewId);
                } else {
                    return true; // 消费掉此点击事件
                }
            }
            return proceedStatic(this, joinPoint, viewId);
        }
        return true;
    }

    private static void createInstance() {
        instance = new LogAndDebounceAspect();
    }

    public static LogAndDebounceAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.veldafen.components.aop.LogFileAndAvoidDoubleClickAOP", initError);
        }
        return instance;
    }

    /**
     * 织入代码取切面实例的入口，同 getInstance
     */
    public static LogAndDebounceAspect aspectOf() {
        return getInstance();
    }

    /**
     * 织入代码对点击通知的其他叫法，都交给 aroundOnClick
     */
    public void aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        aroundOnClick(joinPoint);
    }

    public void onClick(ProceedingJoinPoint joinPoint) throws Throwable {
        aroundOnClick(joinPoint);
    }

    public void aroundViewClick(ProceedingJoinPoint joinPoint) throws Throwable {
        aroundOnClick(joinPoint);
    }

    /**
     * 织入代码对菜单通知的叫法，交给 aroundOptionsItemSelected
     */
    public Object aroundMenuItemClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundOptionsItemSelected(joinPoint);
    }

    public static boolean isInstanceCreated() {
        return (instance != null);
    }

    /**
     * These static forms take the aspect as their first argument, and the advice bodies route
     * through them instead of calling the private methods directly.
     */
    public static Object proceedStatic(LogAndDebounceAspect ajc$this, ProceedingJoinPoint joinPoint, int viewId) throws Throwable {
        return ajc$this.proceed(joinPoint, viewId);
    }

    public static int[] getMethodIds(LogAndDebounceAspect ajc$this, ProceedingJoinPoint joinPoint) {
        int[] ids = ajc$this.readMethodIds(joinPoint);
        return ids;
    }

    public static boolean isExcludedId(LogAndDebounceAspect ajc$this, int[] ids, int viewId) {
        return ajc$this.containsId(ids, viewId);
    }

    /**
     * 检查控件ID是否在名单中
     */
    private boolean containsId(int[] ids, int viewId) {
        final int len = ids.length;
        for (int i = 0; i < len; i++) {
            if (ids[i] == viewId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取DebounceExempt注解对应函数中的id名单
     */
    private int[] readMethodIds(ProceedingJoinPoint joinPoint) {
        // The empty default is what leaves unannotated methods unthrottled.
        int[] ret = new int[0];
        Class<?> clazz = joinPoint.getTarget().getClass();
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        try {
            // getDeclaredMethod looks only at methods declared by the target's own runtime class.
            // A handler inherited from a superclass therefore lands in the catch and yields the
            // empty list.
            Method method = clazz.getDeclaredMethod(methodSignature.getName(), methodSignature.getParameterTypes());
            if (method.isAnnotationPresent(DebounceExempt.class)) {
                DebounceExempt wrap = method.getAnnotation(DebounceExempt.class);
                ret = wrap.ids();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * In the shown code this is reached only from createInstance, and the inject call is what
     * fills context.
     */
    public LogAndDebounceAspect() {
        PrirorexApplicationLike.getDaggerComponent().inject(this);
    }


}
