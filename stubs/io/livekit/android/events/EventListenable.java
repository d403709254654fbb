// Stand-in for the LiveKit Android SDK (not served here): the holder of a room's event stream.
package io.livekit.android.events;

public class EventListenable<T> {

    private final EventFlow<T> events = new EventFlow<>();

    public EventFlow<T> getEvents() {
        return events;
    }
}
