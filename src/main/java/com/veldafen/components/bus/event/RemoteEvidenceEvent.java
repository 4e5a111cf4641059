/*
 * Carries one RemoteEvidenceInfo in a public, mutable field; subscribers receive the sender's
 * object itself.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.RemoteEvidenceInfo;

/**
 * 云端证据的信息有了修改。
 */
public class RemoteEvidenceEvent {

    public RemoteEvidenceInfo evidence;

    public RemoteEvidenceEvent(RemoteEvidenceInfo evidence) {
        this.evidence = evidence;
    }
}
