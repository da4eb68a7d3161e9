package app.core

/**
 * A handler for results that need no action. It accepts any RequestState and ignores it.
 */
val IgnoreEventLambda = { _: RequestState ->
    //Do nothing
}
