/*
 * Shared AppCompatActivity base; NfcActivity in this package extends it.
 */
package miriren.tnepd.activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
