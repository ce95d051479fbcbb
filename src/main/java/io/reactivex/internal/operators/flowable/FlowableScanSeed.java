/*
 * Emits a running fold of the upstream that starts with a seed, the seed being fetched from
 * seedSupplier once per subscriber. Each item emits the value held before it and stores the new
 * accumulation; the final value goes out on completion through the base class's complete. With
 * seed 0, addition and items 1, 2, 3 the output is 0, 1, 3, 6; an empty upstream emits only the
 * seed.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscribers.SinglePostCompleteSubscriber;
import io.reactivex.internal.subscriptions.EmptySubscription;

import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {
    final BiFunction<R, ? super T, R> accumulator;
    final Callable<R> seedSupplier;

    static final class ScanSeedSubscriber<T, R> extends SinglePostCompleteSubscriber<T, R> {
        private static final long serialVersionUID = -1776795561228106469L;
        final BiFunction<R, ? super T, R> accumulator;

        ScanSeedSubscriber(Subscriber<? super R> actual, BiFunction<R, ? super T, R> accumulator, R seed) {
            super(actual);
            this.accumulator = accumulator;
            this.value = seed;
        }

        @Override
        public void onNext(T t) {
            R v = this.value;
            R u;
            try {
                // A null accumulator result becomes an exception here, so it takes the same
                // cancel-and-error path as a throwing accumulator.
                u = ObjectHelper.requireNonNull(this.accumulator.apply(v, t), "The accumulator returned a null value");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                this.upstream.cancel();
                onError(ex);
                return;
            }
            this.value = u;
            this.produced++;
            this.downstream.onNext(v);
        }

        @Override
        public void onError(Throwable t) {
            // Drops the accumulated value so it is not held after failure.
            this.value = null;
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            complete(this.value);
        }
    }

    public FlowableScanSeed(Publisher<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        super(source);
        this.accumulator = accumulator;
        this.seedSupplier = seedSupplier;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> subscriber) {
        R u;
        try {
            u = ObjectHelper.requireNonNull(this.seedSupplier.call(), "The seed supplied is null");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // A failing or null seed ends the subscriber with the error before upstream is
            // subscribed; u is reset so the check below skips subscribing.
            EmptySubscription.error(e, subscriber);
            u = null;
        }
        if (u != null) {
            this.source.subscribe(new ScanSeedSubscriber<T, R>(subscriber, this.accumulator, u));
        }
    }
}
