/*
 * Kinds of permission the app tells apart: storage, system settings, contacts, internet.
 */
package com.lanrebex.ringtone;

enum PermissionKind {
    RW_STORAGE,
    WRITE_SETTINGS,
    RW_CONTACTS,
    INTERNET,
}
