/*
 * Hosts the three main tabs, swapping HomeFragment, SearchFragment or FavouritesFragment into
 * R.id.frame as the bottom bar changes, and setting the action bar title to match. Every tab
 * switch builds a new fragment through the inTransaction helper, which begins, fills and commits
 * one transaction. onCreate always puts the Home tab in place, and the info menu item opens
 * AboutUsActivity.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : AppCompatActivity() {
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val navigation: BottomNavigationView get() = findViewById(R.id.navigation)

    /**
     * Returning true lets the bar mark the tapped item as selected; an unknown id returns false
     * and leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    supportFragmentManager.inTransaction { replace(R.id.frame, HomeFragment()) }
                    supportActionBar?.title = "  Home"
                    supportActionBar?.show()
                    return true
                }
                R.id.navigation_search -> {
                    supportFragmentManager.inTransaction { replace(R.id.frame, SearchFragment()) }
                    supportActionBar?.title = "  Search"
                    // Search runs with the action bar hidden, which is why Home and Favorites call
                    // show again when chosen.
                    supportActionBar?.hide()
                    return true
                }
                R.id.navigation_favorites -> {
                    supportFragmentManager.inTransaction { replace(R.id.frame, FavouritesFragment()) }
                    supportActionBar?.title = "  Favorites"
                    supportActionBar?.show()
                    return true
                }
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black))
        toolbar.setLogo(R.mipmap.ic_launcher)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The bar keeps no saved tab, so a recreated activity marks Home, as it shows below.
        navigation.isSaveEnabled = false
        // This runs on every creation, so after recreation a fresh HomeFragment replaces whatever
        // fragment the manager restored.
        supportFragmentManager.inTransaction { replace(R.id.frame, HomeFragment()) }
        supportActionBar?.title = "  Home"

    }

    /**
     * commit schedules the transaction to run later on the main thread rather than applying it at
     * once.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction: FragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_splash, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item!=null) {
            // The info item is not consumed here, so the call still falls through to the
            // superclass and returns its result.
            if (item.itemId == R.id.action_info) {

                startActivity(Intent(this, AboutUsActivity::class.java))
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
