/*
 * Callback the presenter uses to make the screen redraw its trash-can section.
 */
package com.elmeno.app.gmfilemanager.analyse;

public interface IAnalyseView {

    void showTrashCan();
}
