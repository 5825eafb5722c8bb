/*
 * An empty React Native native module that exposes only its name.
 */
package com.melvotra;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class IamportModule extends ReactContextBaseJavaModule {

	public IamportModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		// JavaScript finds the module under this name.
		return "Iamport";
	}
}
