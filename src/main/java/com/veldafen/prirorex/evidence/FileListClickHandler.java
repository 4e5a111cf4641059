/*
 * AspectJ around-closure for FileListActivity clicks: run reads the constructor's array as
 * activity, view and join point, calls the click body and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FileListClickHandler extends AroundClosure {
    public FileListClickHandler(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] state) {
        Object[] args = this.state;
        FileListActivity._onClick_aroundBody0((FileListActivity) args[0], (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
