/*
 * Toast display lengths, SHORT or LONG, as named constants for callers.
 */
package com.lanrebex.ringtone;

enum ToastDuration {
    SHORT,
    LONG,
}
