package net.sydalor.sdk.video

/** Finds a video's media and hands it to its state's player. */
interface AdPreparationInterface {
    fun prepareAsync()
}
