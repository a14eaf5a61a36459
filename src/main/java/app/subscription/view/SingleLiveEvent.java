package app.subscription.view;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each value passed to setValue reaches the observer at most once, because the first wrapped callback to
 * clear pending consumes it.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T>
{
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer)
    {
        if (hasActiveObservers())
        {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner , t -> {
            if (pending.compareAndSet(true, false))
                observer.onChanged(t);
        });
    }

    @Override
    public void setValue(T value) {
        // The flag must be raised before super.setValue so that the delivery it triggers finds it set.
        pending.set(true);
        super.setValue(value);
    }

}
