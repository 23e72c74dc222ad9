package com.basic.common.base

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's themed screens; the theme comes from the manifest. */
abstract class LsThemedActivity : AppCompatActivity()
