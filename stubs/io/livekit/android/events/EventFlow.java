// Stand-in for the LiveKit Android SDK (not served here): a room's event stream (a shared flow in the SDK). Collectors
// are the real kotlinx FlowCollector; each event reaches them at once, on the thread that caused it.
package io.livekit.android.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

public class EventFlow<T> {

    // Passed to each emit; collectors here take an event at once, so nothing resumes it.
    private static final Continuation<Unit> DONE = new Continuation<Unit>() {

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
        }
    };

    private final List<FlowCollector<? super T>> collectors = new CopyOnWriteArrayList<>();

    /**
     * Registers the collector for every later event and returns at once.
     */
    public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        // Unlike the SDK's collect, which suspends until cancelled, this returns at once and never
        // removes a collector.
        collectors.add(collector);
        return Unit.INSTANCE;
    }

    /**
     * Stand-in only: hands the event to every collector.
     */
    public void emit(T value) {
        for (FlowCollector<? super T> collector : collectors) {
            collector.emit(value, DONE);
        }
    }
}
