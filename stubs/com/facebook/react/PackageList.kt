/*
 * Stand-in for the PackageList that React Native's autolinking generates. No package is
 * autolinked here, so the list starts empty.
 */
package com.facebook.react

import android.app.Application

class PackageList(application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = ArrayList()
}
