// Stand-in for Firebase ktx (com.google.firebase.ktx.Firebase), which no registry here serves.
// Only the members the app calls.
package com.google.firebase.ktx

object Firebase
