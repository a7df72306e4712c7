/*
 * Installs multidex support with the incoming base context before the framework's own attach step
 * runs.
 */
package com.norvazo.citypointrestaurant

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

class MyApplication : Application() {

    override fun attachBaseContext(base : Context) {
        MultiDex.install(base)
        super.attachBaseContext(base)
    }
}
