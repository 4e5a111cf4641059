/*
 * The same shape as LocalEvidenceEvent; subscribers tell the two apart only by their event class.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

/**
 * 新记录了一条本地证据。
 */
public class LocalEvidenceUpdateEvent {

    public LocalEvidenceInfo evidence;

    public LocalEvidenceUpdateEvent(LocalEvidenceInfo evidence) {
        this.evidence = evidence;
    }
}
