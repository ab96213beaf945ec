/*
 * Stores the backed-up copy of the identifier in a private SharedPreferences file.
 */
package com.bravevan.myapplication.mangers.muid

import android.content.Context
import android.content.SharedPreferences

object MUIDPrefs {

    private const val MUID_PREFS = "muid_prefs"
    private const val MUID = "muid"

    /**
     * Null until initializePref runs; before that, saveMUID does nothing and getMUID returns null.
     */
    private var sharedPrefs: SharedPreferences? = null

    fun initializePref(context: Context) {
      sharedPrefs = context.getSharedPreferences(MUID_PREFS, Context.MODE_PRIVATE)
    }

    fun saveMUID(id: String) {
      sharedPrefs?.edit()?.putString(MUID, id)?.apply()
    }

    fun getMUID(): String? {
      return sharedPrefs?.getString(MUID, null)
    }

}
