/*
 * Adapts a handler to Executor: each task is posted to it and later runs on that handler's looper
 * thread.
 */
package app.connect;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor
{
    public final Handler handler;
    
    public HandlerExecutor(final handlers.MainThreadHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void execute(final Runnable r) {
        this.handler.post(r);
    }
}
