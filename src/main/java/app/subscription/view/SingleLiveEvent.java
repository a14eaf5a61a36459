package app.subscription.view;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each value passed to i reaches the observer at most once, because the first wrapped callback to
 * clear pending consumes it.
 */
public class SingleLiveEvent<T> extends d.r.p<T>
{
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void e(d.r.j_2 owner, d.r.q<? super T> observer)
    {
        if (c_4 > 0)
        {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.e(owner , t -> {
            if (pending.compareAndSet(true, false))
                observer.a(t);
        });
    }

    @Override
    public void i(T value) {
        // The flag must be raised before super.i so that the delivery it triggers finds it set.
        pending.set(true);
        super.i(value);
    }

}
