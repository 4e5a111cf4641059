/*
 * Carries one LocalEvidenceInfo in a public, mutable field; the reference is passed on as it is,
 * without copying.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

/**
 * 本地证据的信息有了修改。
 */
public class LocalEvidenceEvent {

    public LocalEvidenceInfo evidence;

    public LocalEvidenceEvent(LocalEvidenceInfo evidence) {
        this.evidence = evidence;
    }
}
