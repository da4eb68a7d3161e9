package app.core

/**
 * A handler for results that need no action. It accepts any Result and ignores it.
 */
val IgnoreEventLambda = { _: Result2 ->
    //Do nothing
}
