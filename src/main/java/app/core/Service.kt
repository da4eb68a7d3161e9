package app.core

class Service(val dependency: Any?, val extra: Any?)
