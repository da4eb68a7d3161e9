package app.core

typealias ScopedElement<S> = kotlinx.coroutines.ThreadContextElement<S>
