package com.elmeno.app.gmfilemanager.models;

/**
 * Has no members; instances carry no state.
 */
public class UserInfo {
}
