/*
 * Holds the evidence types as FilterKeyValue pairs; the list is null when the key is absent.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 证据类型返回数据
 */
public class EvidenceTypeResult {

    private List<FilterKeyValue> evidenceType;

    public List<FilterKeyValue> getEvidenceType() {
        return evidenceType;
    }
}
