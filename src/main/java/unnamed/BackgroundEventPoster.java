/*
 * Delivers events in order on a single executor task at a time. post queues the item and submits
 * this runnable only when no drain task is active. run keeps polling and invoking subscribers
 * until the queue stays empty. The running flag, set under this object's lock, ties the two
 * methods together.
 */
package unnamed;

import android.util.Log;

/**
 * Poster of events in the background thread.
 */
final class BackgroundEventPoster implements Runnable {
    
    private final EventBus eventBus;
    private final PostQueue queue;
    /**
     * True from the moment a drain task is submitted until it stops, so concurrent posts add to
     * the queue of the active task instead of starting another.
     */
    private volatile boolean running;

    BackgroundEventPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PostQueue();
    }
    
    public void post(EventSubscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // Only the first post after the drainer stopped submits a task; later posts just
            // enqueue for the running loop to pick up.
            if (!running) {
                running = true;
                eventBus.getExecutor().execute(this);
            }
        }
    }

    public void run() {
        try {
            while (true) {
                // A timed wait lets the loop serve posts that arrive shortly after the queue
                // empties, without resubmitting the task.
                PendingPost pendingPost = queue.poll(1000);
                if (pendingPost == null) {
                    // queue looks exhausted: check again under the lock
                    // so that a post enqueued "just" now is not missed.
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            running = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
            }
        } catch (InterruptedException e) {
            Log.w("Event", Thread.currentThread().getName()
                    + " was interruppted", e);
        } finally {
            // Also reached when a subscriber throws or the thread is interrupted, so the next post
            // starts a fresh drain task instead of queuing behind a dead one.
            running = false;
        }
    }

}
