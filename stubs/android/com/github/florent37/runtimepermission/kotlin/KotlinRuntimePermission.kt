// Stand-in for the runtime-permission library (not served here): a small working replacement of
// askPermission(...) { }.onDeclined { }, on Android's own permission request.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class PermissionResult(val declined: List<String>)

class KotlinRuntimePermission internal constructor(private val accepted: (PermissionResult) -> Unit) {
    private var declinedBlock: ((PermissionResult) -> Unit)? = null
    private var declinedResult: PermissionResult? = null

    fun onDeclined(block: (PermissionResult) -> Unit): KotlinRuntimePermission {
        declinedBlock = block
        declinedResult?.let(block)
        return this
    }

    internal fun deliver(declined: List<String>) {
        val result = PermissionResult(declined)
        if (declined.isEmpty()) accepted(result)
        else {
            declinedResult = result
            declinedBlock?.invoke(result)
        }
    }
}

/**
 * Runs acceptedBlock when every permission is granted (at once if it already is), else the block
 * given to onDeclined.
 */
fun FragmentActivity.askPermission(
    vararg permissions: String,
    acceptedBlock: (PermissionResult) -> Unit
): KotlinRuntimePermission {
    val request = KotlinRuntimePermission(acceptedBlock)
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        request.deliver(emptyList())
    } else {
        activityResultRegistry.register("askPermission", ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            request.deliver(missing.filter { granted[it] != true })
        }.launch(missing.toTypedArray())
    }
    return request
}
