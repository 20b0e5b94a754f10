/*
 * Exposes a coroutine Job as a ListenableFuture by delegating every Future call to a
 * SettableFuture that setResult fills. The job's completion keeps the two in step: cancellation
 * cancels the future, and failure stores the exception in it. A job that finishes normally must
 * already have had setResult called.
 */
package util.concurrent

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class JobListenableFuture<R> constructor(
    private val job: Job,
    private val delegate: SettableFuture<R> =
        SettableFuture.create(),
) : ListenableFuture<R> {
    init {
        job.invokeOnCompletion { throwable: Throwable? ->
            if (throwable == null) {
                // Normal completion without a prior setResult fails this require with
                // IllegalArgumentException.
                require(delegate.isDone())
            } else if (throwable is CancellationException) {
                delegate.cancel(true)
            } else {
                // The failure's cause is stored when it has one; otherwise the failure itself is
                // stored.
                val cause = throwable.cause
                delegate.setException(cause ?: throwable)
            }
            Unit
        }
    }

    override fun addListener(
        listener: Runnable,
        executor: Executor,
    ) {
        delegate.addListener(listener, executor)
    }

    fun setResult(result: R) {
        delegate.set(result)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = delegate.cancel(mayInterruptIfRunning)

    override fun get(): R? = delegate.get()

    override fun isCancelled(): Boolean = delegate.isCancelled()

    override fun isDone(): Boolean = delegate.isDone()

    override fun get(
        timeout: Long,
        unit: TimeUnit,
    ): R? = delegate.get(timeout, unit)
}
