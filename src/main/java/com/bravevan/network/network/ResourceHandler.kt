package com.bravevan.network.network

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ResourceHandler {

    /**
     * Runs block on collection and emits ShowLoading, then Success with its result or Error with
     * the exception it threw, then HideLoading.
     */
    fun <T> tryResource(block: suspend () -> T): Flow<Resource<T>> = flow {
        emit(Resource.ShowLoading)
        val result = try {
            Resource.Success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Resource.Error(e)
        }
        emit(result)
        emit(Resource.HideLoading)
    }
}
