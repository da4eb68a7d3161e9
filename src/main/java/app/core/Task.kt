package app.core

interface Task<T> {
    fun run()
}
