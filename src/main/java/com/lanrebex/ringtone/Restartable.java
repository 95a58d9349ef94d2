/*
 * Single-method restart callback, run by RestartRunnable and implemented by RestartAction.
 */
package com.lanrebex.ringtone;

public interface Restartable {
    void restart();
}
