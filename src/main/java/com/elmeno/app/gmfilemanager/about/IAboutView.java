/*
 * Declares no methods, so implementing it requires nothing of a view.
 */
package com.elmeno.app.gmfilemanager.about;

public interface IAboutView {
}
