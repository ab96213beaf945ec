// Stands in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served here):
// one JSON tree, kept across starts of the app in a file under the default FirebaseApp's files directory;
// reads and writes answer through play-services Tasks.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.io.File

class FirebaseDatabase private constructor(private val file: File) {

    internal val root: MutableMap<String, Any?> =
        if (file.exists()) read(JSONObject(file.readText())) else mutableMapOf()

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    internal fun save() {
        file.parentFile?.mkdirs()
        file.writeText(JSONObject(root).toString())
    }

    private fun read(json: JSONObject): MutableMap<String, Any?> = json.keys().asSequence()
        .associateWithTo(mutableMapOf()) { key -> json.get(key).let { if (it is JSONObject) read(it) else it } }

    companion object {
        /** Like the real client, this needs the default FirebaseApp. */
        private val shared by lazy {
            FirebaseDatabase(File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-database.json"))
        }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {
    /** A "/" in pathString goes down several levels, as in the real client. */
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })

    fun get(): Task<DataSnapshot> = synchronized(database.root) {
        var node: Any? = database.root
        for (name in path) node = (node as? Map<*, *>)?.get(name)
        Tasks.forResult(DataSnapshot(copy(node)))
    }

    /** Stores value here (integers as Long, maps as children); null removes the node and empty parents. */
    fun setValue(value: Any?): Task<Void> = synchronized(database.root) {
        require(path.isNotEmpty()) { "The stand-in writes below the root only" }
        val parents = mutableListOf<MutableMap<String, Any?>>(database.root)
        for (name in path.dropLast(1)) {
            @Suppress("UNCHECKED_CAST")
            val next = parents.last()[name] as? MutableMap<String, Any?> ?: mutableMapOf()
            parents.last()[name] = next
            parents += next
        }
        val stored = copy(value)
        if (stored == null) {
            parents.last().remove(path.last())
            for (i in parents.indices.reversed().drop(1)) {
                if (parents[i + 1].isEmpty()) parents[i].remove(path[i])
            }
        } else {
            parents.last()[path.last()] = stored
        }
        database.save()
        Tasks.forResult(null)
    }

    private fun copy(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.mapNotNull { (k, v) -> copy(v)?.let { k.toString() to it } }
            .toMap(mutableMapOf<String, Any?>()).takeIf { it.isNotEmpty() }
        is Int -> value.toLong()
        is Short -> value.toLong()
        is Byte -> value.toLong()
        is Float -> value.toDouble()
        else -> value
    }
}

class DataSnapshot internal constructor(val value: Any?) {
    fun exists(): Boolean = value != null
}
