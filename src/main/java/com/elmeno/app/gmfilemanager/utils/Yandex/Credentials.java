/*
 * Declares an empty public class that holds no data or behavior.
 */
package com.elmeno.app.gmfilemanager.utils.Yandex;

public class Credentials {
}
