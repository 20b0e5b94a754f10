// Stand-in for the open-source licences screen (com.google.android.gms:play-services-oss-licenses),
// which no registry here serves: an empty activity, since the build collects no licence list.
package com.google.android.gms.oss.licenses

import android.app.Activity

class OssLicensesMenuActivity : Activity()
