package ibw.sid.com.ibw

import android.app.Application

import io.paperdb.Paper

/**
 * Initialises Paper once when the app's process starts, so that every screen finds it ready.
 */
class IbwApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Paper.init(this)
    }
}
