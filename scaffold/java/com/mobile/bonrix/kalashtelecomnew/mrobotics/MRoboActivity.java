package com.mobile.bonrix.kalashtelecomnew.mrobotics;

/** Scaffold: stands for the screen until its issue brings the real one into the build. */
public class MRoboActivity extends android.app.Activity {
}
