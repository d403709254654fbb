// Stand-in for the LiveKit Android SDK (not served here): connect options (defaults only).
package io.livekit.android;

public class ConnectOptions {
}
