package app.callback

/**
 * The first sort a filter bar was given: the component it belongs to and the sort's name.
 */
data class SortSelection(val componentId: String?, val sortName: String?)
