// Stand-in for AppCompat's TwilightManager.TwilightState (the cached twilight result).
package androidx.appcompat.app

/**
 * Holds no state, unlike AppCompat's, which keeps isNight and the next update time.
 */
class TwilightState
