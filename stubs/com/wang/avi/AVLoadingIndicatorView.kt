// Stand-in for AVLoadingIndicatorView (com.wang.avi:library), which no registry here serves: the
// layouts place it as a loading indicator, and the app calls nothing on it, so a plain view.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
