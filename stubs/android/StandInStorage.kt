// Stand-in for the device's storage service, for runs under Robolectric (test sources). Robolectric's
// storage service knows no volume, so StorageManager.getUuidForPath fails for the app's own files.
// install() gives the device one private volume that holds the app's files, whose allocatable space
// is the free space of the machine's disk; allocateBytes (freeing cache) has nothing to free.
package com.bravirex.stubs.android

import android.app.Application
import android.content.Context
import android.os.storage.StorageManager
import java.io.File
import java.lang.reflect.Proxy

object StandInStorage {

    fun install(app: Application) {
        val manager = app.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val service = Class.forName("android.os.storage.IStorageManager")
        val volumeClass = Class.forName("android.os.storage.VolumeInfo")
        val root = app.dataDir
        // TYPE_PRIVATE (1); a null fsUuid is the internal storage (StorageManager.UUID_DEFAULT)
        val volume = volumeClass.getConstructor(String::class.java, Int::class.java, Class.forName("android.os.storage.DiskInfo"), String::class.java)
            .newInstance("private", 1, null, null)
        volumeClass.getField("path").set(volume, root.path)
        val volumes = java.lang.reflect.Array.newInstance(volumeClass, 1).also { java.lang.reflect.Array.set(it, 0, volume) }
        val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
            when (method.name) {
                "getVolumes" -> volumes
                "getAllocatableBytes" -> File(root.path).usableSpace
                else -> defaultOf(method.returnType)
            }
        }
        StorageManager::class.java.getDeclaredField("mStorageManager").apply { isAccessible = true }.set(manager, proxy)
    }

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        Boolean::class.javaPrimitiveType -> false
        Long::class.javaPrimitiveType -> 0L
        Int::class.javaPrimitiveType -> 0
        else -> null
    }
}
