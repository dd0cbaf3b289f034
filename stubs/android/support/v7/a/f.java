// Stand-in for the support library's action-bar activity (not rebuilt): the platform activity,
// whose theme gives the action bar.
package android.support.v7.a;

import android.app.Activity;

public class f extends Activity {
}
