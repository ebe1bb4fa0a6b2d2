/*
 * Stand-in for React Native's ReactContextBaseJavaModule: a native module that keeps the React
 * context it was made for.
 */
package com.facebook.react.bridge

abstract class ReactContextBaseJavaModule(
  protected val reactApplicationContext: ReactApplicationContext
) : NativeModule {
  override fun invalidate() {}
}
