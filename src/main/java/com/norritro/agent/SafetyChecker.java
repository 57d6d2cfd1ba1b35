package com.norritro.agent;

import android.content.Context;

import com.norritro.agent.android.admin.AdminService;

/**
 * Answers whether the admin policy allows a package, as WrappedAppsCheckTask asks it.
 */
public class SafetyChecker {

	private final Context context;

	public SafetyChecker(Context context) {
		this.context = context;
	}

	public boolean isAllowed(String packageName) {
		return AdminService.getInstance().getSettings().isAllowed(packageName);
	}
}
