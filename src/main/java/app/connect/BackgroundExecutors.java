/*
 * Provides one shared background pool of two threads with an unbounded queue, wrapped so callers
 * cannot reconfigure it.
 */
package app.connect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundExecutors
{
    public static final ExecutorService executor;
    
    static {
        final threads.NamedThreadFactory threadFactory = new threads.NamedThreadFactory();
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Idle core threads exit after 60 seconds, so the pool can shrink to zero threads between
        // bursts of work.
        pool.allowCoreThreadTimeOut(true);
        executor = Executors.unconfigurableExecutorService(pool);
    }
}
