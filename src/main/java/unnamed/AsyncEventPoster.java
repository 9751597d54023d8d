/*
 * Delivers each posted event on the bus's executor. post queues one pending item and submits this
 * runnable once for it, and each run takes one queued item and hands it to the bus to invoke the
 * subscriber.
 */
package unnamed;

/**
 * Asychronous poster.
 */
class AsyncEventPoster implements Runnable {
    
    private final EventBus eventBus;
    private final PostQueue queue;

    AsyncEventPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PostQueue();
    }
    
    public void post(EventSubscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        queue.enqueue(pendingPost);
        // Each post pairs one enqueue with one execute, so runs and queued items match one to one
        // and a run normally finds an item to poll.
        eventBus.getExecutor().execute(this);
    }

    public void run() {
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }
    
}
