/*
 * An action run through a single execute method that takes no input and returns nothing.
 */
package com.bravevan.command.processor

interface Command {
    fun execute()
}
