package app.core

abstract class BaseElement
