/*
 * setValue raises a pending flag, and the first wrapped observer to be called lowers it. Each
 * value therefore reaches one observer and is never replayed to one that starts observing later.
 */
package lorsalio.spendcontrol.events

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each new value to one observer only once, so an observer that starts
 * observing later does not receive an event already handled.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag goes up before super.setValue, because the dispatch inside that call is what
        // checks and clears it.
        pending.set(true)
        super.setValue(t)
    }
}
