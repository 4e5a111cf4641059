/*
 * AspectJ around-closure for VideoEvidenceActivity clicks: run unpacks the constructor's array as
 * activity, view and join point, passes them to handleRecordClick and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoEvidenceClickHandler extends AroundClosure {
    public VideoEvidenceClickHandler(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] state) {
        Object[] args = this.state;
        VideoEvidenceActivity.handleRecordClick((VideoEvidenceActivity) args[0], (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
