/*
 * On resume, asks the server whether the class has been migrated and, if it has, sends the user to
 * the login screen and finishes this activity. The time of the last check lives in the companion
 * object, so all instances in the process share one throttle.
 */
package iclass.mathflat.parent.student.util

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import iclass.mathflat.parent.student.LoginActivity
import iclass.mathflat.parent.student.MathflatApplication

open class BaseFragmentActivity : FragmentActivity() {

    private val migrationChecker = Post()

    override fun onResume() {
        super.onResume()
        // A positive system property, for example 5000, checks every 5 seconds and shows a toast.
        // Zero or an unreadable property gives the 30-minute default.
        val debugInterval = getSystemPropInt("debug.migcheck_interval.iclass.mathflat.parent.student")
        val debug = debugInterval > 0
        // a positive debug system property overrides the default interval
        var checkInterval = if (debug) debugInterval else 1800000 // 1000 * 60 * 30 - 30 minutes
        if (System.currentTimeMillis() - lastMigrationChecked > checkInterval) {
            // last migration check is older than the interval,
            // check again
            val classID = MathflatApplication.instance.preferenceUser.classID
            if (!classID.isNullOrBlank()) {
                // if we have classID set.
                lastMigrationChecked = System.currentTimeMillis()
                if (debug) {
                    Toast.makeText(this, "Checking migration", Toast.LENGTH_SHORT).show()
                }
                migrationChecker.newPost("check_migrated.php?ClassId=$classID&") { json, e ->
                    if (
                            e == null
                            && json != null
                            && json.getString("is_migrated") == "1"
                    ) {
                        // if we successfully know we are migrated, go to login in.
                        val myIntent = Intent(this, LoginActivity::class.java)
                        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(myIntent)
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        private var lastMigrationChecked = 0L
        /**
         * Get integer system property
         */
        fun getSystemPropInt(key: String, def: Int = 0): Int {
            // Calls the hidden SystemProperties.getInt through reflection; any failure in the
            // class lookup, method lookup or call yields def.
            return try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                get.invoke(c, key, def) as? Int ?: def
            } catch (e: Exception) {
                e.printStackTrace()
                def
            }
        }
    }

}
