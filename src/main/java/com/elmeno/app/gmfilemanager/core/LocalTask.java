/*
 * Local file task codes, numbered differently from OperationType's copy and move.
 */
package com.elmeno.app.gmfilemanager.core;

public interface LocalTask {
    int DELETE=3;
    int MOVE=2;
    int COPY=1;
}
