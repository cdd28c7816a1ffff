/*
 * Hands out the three RxJava schedulers, so that code using them never names them directly.
 */
package co.valmera.app.utils.rx;

import io.reactivex.Scheduler;

/**
 * Where Rx work runs and where its results are observed; tests may supply immediate schedulers.
 */
public interface SchedulerProvider {

    Scheduler ui();

    Scheduler computation();

    Scheduler io();
}
