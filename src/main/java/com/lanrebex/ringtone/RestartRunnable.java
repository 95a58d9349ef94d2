/*
 * Adapts a Restartable to a Runnable so a Handler can call restart later.
 */
package com.lanrebex.ringtone;

final class RestartRunnable implements Runnable {
    final Restartable restartable;

    RestartRunnable(Restartable restartable) {
        this.restartable = restartable;
    }

    @Override
    public void run() {
        restartable.restart();
    }
}
