package com.zenrolio.foundation.android.components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** The library's screens' main button. */
class RedistButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs)
