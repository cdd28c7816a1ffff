/*
 * Relays socket events through one PublishSubject: send pushes an event in, toObservable hands out
 * that same subject, and subscribers get only events sent after they subscribe.
 */
package co.valmera.app.data.model.chatV2.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class SocketEventRxBus {
    private final PublishSubject<BaseSocketEvent> bus = PublishSubject.create();

    public void send(BaseSocketEvent event) {
        bus.onNext(event);
    }

    public Observable<BaseSocketEvent> toObservable() {
        return bus;
    }
}
