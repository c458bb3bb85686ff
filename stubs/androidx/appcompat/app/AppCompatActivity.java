// Stand-in for AndroidX AppCompat's AppCompatActivity: the platform Activity, which is all the screens use of it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
