/*
 * Holds one intercepted click on a FileEditActivity for AspectJ around advice. run casts the saved
 * activity, view and join point, calls handleClick and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FileEditClickInvoker extends AroundClosure {
    public FileEditClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FileEditActivity.handleClick((FileEditActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
