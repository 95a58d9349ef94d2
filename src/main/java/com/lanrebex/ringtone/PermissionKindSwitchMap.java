/*
 * Maps each PermissionKind ordinal to a switch case number: WRITE_SETTINGS 1, RW_STORAGE 2,
 * RW_CONTACTS 3, while INTERNET keeps the default 0.
 */
package com.lanrebex.ringtone;

class PermissionKindSwitchMap {
    static final int[] caseNumbers = new int[PermissionKind.values().length];

    static {
        // Each guarded assignment leaves its slot at 0 if the constant is absent.
        try {
            caseNumbers[PermissionKind.WRITE_SETTINGS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}

        try {
            caseNumbers[PermissionKind.RW_STORAGE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}

        try {
            caseNumbers[PermissionKind.RW_CONTACTS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
    }
}
