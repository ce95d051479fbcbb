/*
 * Buffers items from an upstream that is asked for everything, then hands them to the downstream
 * only as fast as it requests. When the buffer holds bufferSize items, the configured strategy
 * either discards one buffered item and runs the onOverflow action, or cancels upstream and fails
 * with MissingBackpressureException. request, the terminal signals and an item added without
 * overflow call drain; the subscriber itself is an AtomicInteger used as a work counter so only
 * one thread runs the drain loop, and the deque is locked on each access because producer and
 * drain may run on different threads.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableOnBackpressureBufferStrategy<T> extends AbstractFlowableWithUpstream<T, T> {
    final long bufferSize;
    final Action onOverflow;
    final BackpressureOverflowStrategy overflowStrategy;

    public FlowableOnBackpressureBufferStrategy(Publisher<T> source, long bufferSize, Action onOverflow, BackpressureOverflowStrategy overflowStrategy) {
        super(source);
        this.bufferSize = bufferSize;
        this.onOverflow = onOverflow;
        this.overflowStrategy = overflowStrategy;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        this.source.subscribe(new OnBackpressureBufferStrategySubscriber<T>(s, this.onOverflow, this.overflowStrategy, this.bufferSize));
    }

    /**
     * Acts as both the upstream's subscriber and the downstream's subscription.
     */
    static final class OnBackpressureBufferStrategySubscriber<T> extends AtomicInteger implements Subscriber<T>, Subscription {
        private static final long serialVersionUID = 3240706908776709697L;
        final long bufferSize;
        volatile boolean cancelled;
        final Subscriber<? super T> downstream;
        volatile boolean done;
        Throwable error;
        final Action onOverflow;
        final BackpressureOverflowStrategy overflowStrategy;
        final Deque<T> queue;
        final AtomicLong requested;
        Subscription upstream;

        OnBackpressureBufferStrategySubscriber(Subscriber<? super T> actual, Action onOverflow, BackpressureOverflowStrategy overflowStrategy, long bufferSize) {
            this.downstream = actual;
            this.onOverflow = onOverflow;
            this.overflowStrategy = overflowStrategy;
            this.bufferSize = bufferSize;
            this.requested = new AtomicLong();
            this.queue = new ArrayDeque<>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // Upstream is never throttled; the deque absorbs any gap between what arrives and
                // what downstream has requested.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            boolean callError;
            // Items arriving after a terminal signal are ignored.
            if (!this.done) {
                boolean callOverflow = false;
                callError = true;
                Deque<T> queue = this.queue;
                synchronized (queue) {
                    // Example with bufferSize 2 and buffer [a, b] when c arrives: DROP_LATEST
                    // gives [a, c], DROP_OLDEST gives [b, c], and any other strategy leaves
                    // callError true.
                    if (((long) queue.size()) == this.bufferSize) {
                        // a full buffer is an error unless the strategy drops an item
                        switch (this.overflowStrategy) {
                            case DROP_LATEST:
                                queue.pollLast();
                                queue.offer(t);
                                callOverflow = true;
                                callError = false;
                                break;
                            case DROP_OLDEST:
                                queue.poll();
                                queue.offer(t);
                                callOverflow = true;
                                callError = false;
                                break;
                            default:
                                break;
                        }
                    } else {
                        queue.offer(t);
                        callError = false;
                    }
                }
                // The overflow path replaces an item without changing the buffer size and does not
                // call drain; a failing onOverflow action cancels upstream and ends the stream
                // with its exception.
                if (callOverflow) {
                    if (this.onOverflow != null) {
                        try {
                            this.onOverflow.run();
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            this.upstream.cancel();
                            onError(ex);
                        }
                    }
                } else if (callError) {
                    this.upstream.cancel();
                    onError(new MissingBackpressureException());
                } else {
                    drain();
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // A second error after termination goes to the global RxJavaPlugins handler instead of
            // downstream.
            if (this.done) {
                RxJavaPlugins.onError(t);
                return;
            }
            // error is written before the volatile done, so a drain that sees done also sees the
            // error.
            this.error = t;
            this.done = true;
            drain();
        }

        @Override
        public void onComplete() {
            this.done = true;
            drain();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Requests accumulate, capped at Long.MAX_VALUE; validate rejects n of zero or
                // less.
                BackpressureHelper.add(this.requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            this.cancelled = true;
            this.upstream.cancel();
            // Returning 0 means no drain is running, so the queue is cleared here and the counter
            // stays raised, keeping later drain calls out of the loop; otherwise the running drain
            // sees cancelled and clears it.
            if (getAndIncrement() == 0) {
                clearQueue(this.queue);
            }
        }

        void clearQueue(Deque<T> q) {
            synchronized (q) {
                q.clear();
            }
        }

        void drain() {
            // Only the caller that moves the counter from 0 runs the loop; others just increment
            // it so the owner loops again.
            if (getAndIncrement() == 0) {
                Deque<T> q = this.queue;
                Subscriber<? super T> downstream = this.downstream;
                int missed = 1;
                while (true) {
                    long n = this.requested.get();
                    long e = 0;
                    while (e != n) {
                        if (this.cancelled) {
                            clearQueue(q);
                            return;
                        }
                        // done is read before polling, so an empty poll after seeing done means no
                        // buffered item is left to deliver.
                        boolean d = this.done;
                        T v = null;
                        boolean empty = false;
                        synchronized (q) {
                            v = q.poll();
                        }
                        empty = v == null;
                        if (d) {
                            Throwable ex = this.error;
                            // An error is delivered at once, discarding any still-buffered items,
                            // whereas completion waits until the buffer is empty.
                            if (ex != null) {
                                clearQueue(q);
                                downstream.onError(ex);
                                return;
                            } else if (empty) {
                                downstream.onComplete();
                                return;
                            }
                        }
                        if (empty) {
                            break;
                        }
                        downstream.onNext(v);
                        e++;
                    }
                    // With requests used up, terminal signals are still checked so completion or
                    // error is not held back waiting for a new request.
                    if (e == n) {
                        if (this.cancelled) {
                            clearQueue(q);
                            return;
                        }
                        boolean d = this.done;
                        boolean empty2;
                        synchronized (q) {
                            empty2 = q.isEmpty();
                        }
                        if (d) {
                            Throwable ex2 = this.error;
                            if (ex2 != null) {
                                clearQueue(q);
                                downstream.onError(ex2);
                                return;
                            }
                            if (empty2) {
                                downstream.onComplete();
                                return;
                            }
                        }
                    }
                    // Example: requested 2 and buffer [a, b, c] emits a and b, then subtracts 2,
                    // leaving c for the next request.
                    if (e != 0) {
                        BackpressureHelper.produced(this.requested, e);
                    }
                    // Subtracts the passes accounted for; a non-zero result means drain was called
                    // again meanwhile and the loop repeats.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                }
            }
        }
    }
}
