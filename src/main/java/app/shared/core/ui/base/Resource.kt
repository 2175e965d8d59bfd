package app.shared.core.ui.base

import co.valmera.app.ui.base.Status

/** A value being loaded: its status, the data on success and the error on failure. */
data class Resource<out T>(val status: Status, val data: T?, val error: Throwable?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)
        fun <T> error(error: Throwable?): Resource<T> = Resource(Status.ERROR, null, error)
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)
    }
}
