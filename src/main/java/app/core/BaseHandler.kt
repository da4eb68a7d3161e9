/*
 * Abstract class that combines BaseElement and Handler and adds no members of its own.
 */
package app.core

abstract class BaseHandler : BaseElement(), Handler
