/*
 * send, post and publish are three names for one emit into a single serialized PublishSubject.
 * toObservable returns that subject as an Observable, and nothing is cached or replayed.
 */
package co.valmera.app.cloudmessaging.handle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An app-wide event bus (logout, deeplink, refresh and state events). ValmeraApplication keeps a
 * primary and a secondary one; subscribers get the events sent after they subscribed.
 */
public class NotificationHandler {

    /**
     * toSerialized lets several threads emit without their onNext calls overlapping at the
     * subscribers.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void send(Object event) {
        bus.onNext(event);
    }

    public void post(Object event) {
        send(event);
    }

    public void publish(Object event) {
        send(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
