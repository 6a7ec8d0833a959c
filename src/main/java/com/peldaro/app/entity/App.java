/*
 * Static registry of open screens, used to close the app at once.
 */
package com.peldaro.app.entity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Every screen adds itself to activityList in onCreate; exit() finishes them all.
 */
public class App {

	public static List<Activity> activityList = new LinkedList<Activity>();

	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Emptied so later calls do not revisit finished screens.
		activityList.clear();
	}
}
