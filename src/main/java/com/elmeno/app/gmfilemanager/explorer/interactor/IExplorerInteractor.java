/*
 * Declares an empty public interface with no methods for implementers to provide.
 */
package com.elmeno.app.gmfilemanager.explorer.interactor;

public interface IExplorerInteractor {
}
