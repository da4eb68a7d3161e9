package app.core

class ComponentModule
