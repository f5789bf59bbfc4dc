/*
 * An Activity with no members of its own; the list's tests expect mota 3 exercises to open it.
 */
package com.skura.euskera_ikasiz.habepl1beta;

import android.app.Activity;

public class IdazmenekoAriketakActivity extends Activity {
}
