/*
 * Callbacks a fragment uses to start or end its host's selection mode and to report how many items
 * are selected.
 */
package com.veldafen.prirorex.evidence.base;

public interface SelectionController {
    void exitSelectMode();

    void enterSelectMode();

    void onSelectionCountChanged(int size);
}
