/*
 * Each event class keeps one shared map of subscriber callbacks in its companion object. Subscribe
 * and emit are therefore called on the class itself, and emit on any instance reaches the same
 * callbacks. The five classes never share subscribers.
 */
package lorsalio.spendcontrol.events

/**
 * Callbacks by subscriber key: a later subscribe under the same key replaces the earlier one.
 * emit runs them on the emitting thread.
 */
open class EventSubscribers {
    /**
     * Insertion order is kept, and subscribing again under a key already present keeps that key's
     * place, so callbacks run in first-subscription order.
     */
    private val callbacks = LinkedHashMap<String, () -> Unit>()

    @Synchronized
    fun subscribe(key: String, callback: () -> Unit) {
        callbacks[key] = callback
    }

    fun emit() {
        // The callbacks are copied under the lock and run after it is released. A callback that
        // subscribes meanwhile changes the map, not the list being run.
        synchronized(this) { callbacks.values.toList() }.forEach { it() }
    }
}

/** The statistics must be recalculated. */
class StatOutDateEvent {
    fun emit() = Companion.emit()

    companion object : EventSubscribers()
}

/** A wallet balance was written to its history. */
class WalletUpdatedEvent {
    fun emit() = Companion.emit()

    companion object : EventSubscribers()
}

/** Statistics or transfers were written. */
class DataUpdateEvent {
    fun emit() = Companion.emit()

    companion object : EventSubscribers()
}

/** The number format settings changed. */
class FormatChangeEvent {
    fun emit() = Companion.emit()

    companion object : EventSubscribers()
}

/** The widget settings changed. */
class WidgetUpdateEvent {
    fun emit() = Companion.emit()

    companion object : EventSubscribers()
}
