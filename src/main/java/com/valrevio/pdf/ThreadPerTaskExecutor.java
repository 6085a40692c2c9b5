/*
 * Executor with no queue or pool; execute returns once the thread is started.
 */
package com.valrevio.pdf;

import java.util.concurrent.Executor;

// 每个任务开启一个新线程执行
class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
