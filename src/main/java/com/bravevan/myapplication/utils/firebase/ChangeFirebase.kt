/*
 * Holds one method, changeCampian, whose body is empty, so calling it has no effect.
 */
package com.bravevan.myapplication.utils.firebase

class ChangeFirebase{
    fun changeCampian() {
    }
}
