/*
 * Wraps a PublishSubject serialized so that emits from several threads are delivered one at a
 * time; observers only get events emitted after they subscribe.
 */
package co.valmera.app.ui.common.attachment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A small event bus for one upload dialog: uploads emit, the dialog observes. */
class UploadSubject {

    private val subject = PublishSubject.create<Any>().toSerialized()

    fun emit(event: Any) = subject.onNext(event)

    fun toObservable(): Observable<Any> = subject
}
