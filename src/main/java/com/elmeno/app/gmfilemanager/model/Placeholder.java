package com.elmeno.app.gmfilemanager.model;

/**
 * Has no members; instances carry no state.
 */
public class Placeholder {
}
