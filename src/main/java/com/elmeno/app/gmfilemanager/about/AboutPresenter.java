/*
 * Empty presenter implementing IAboutPresenter, with no state or behaviour.
 */
package com.elmeno.app.gmfilemanager.about;

public class AboutPresenter implements IAboutPresenter {

}
