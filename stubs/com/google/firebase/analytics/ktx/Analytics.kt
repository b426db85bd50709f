// Stand-in for Firebase Analytics ktx (com.google.firebase.analytics.ktx.analytics), which no
// registry here serves. Gives the one log-only FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val analyticsInstance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = analyticsInstance
