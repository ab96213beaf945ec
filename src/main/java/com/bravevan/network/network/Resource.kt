package com.bravevan.network.network

/**
 * The states of one network call, as ResourceHandler emits them.
 */
sealed class Resource<out T> {
    data class Success<out T>(val response: T) : Resource<T>()
    data class Error(val networkException: Exception) : Resource<Nothing>()
    object ShowLoading : Resource<Nothing>()
    object HideLoading : Resource<Nothing>()
}
