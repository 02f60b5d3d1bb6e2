package core.events.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus: whatever is posted reaches every current subscriber of events().
 */
public final class RxBus {
    private static final RxBus instance = new RxBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus instance() {
        return instance;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> events() {
        return subject;
    }
}
