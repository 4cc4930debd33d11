/*
 * Declares an empty public class with no fields or methods.
 */
package com.elmeno.app.gmfilemanager.explorer.interactor;

public class ExplorerInteractor {
}
