/*
 * An exception that carries only a message and no cause.
 */
package net.sydalor.sdk.exception

class LargeImageSizeDownloadException(message: String) : Exception(message)
